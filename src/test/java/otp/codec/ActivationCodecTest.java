/*
 * Round-trips ActivationData through ActivationEncoder and ActivationDecoder, and pins the return
 * code each gives for bad input. The data helper fixes group, category, secret and payload, so
 * only kind, serial number and signature vary between cases. Success is return code 0, with the
 * hex activation code or the decoded data alongside.
 */
package otp.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import pc.DecodeResult;

public class ActivationCodecTest {

    private static ActivationData data(int kind, String serial, String signature) {
        ActivationData data = new ActivationData();
        data.group = 1;
        data.category = 2;
        data.kind = (byte) kind;
        data.serialNumber = serial;
        data.secret = "0011223344556677";
        data.payload = "ABCD";
        data.signature = signature;
        return data;
    }

    @Test
    public void encodesAndDecodesASignedCode() {
        String code = ActivationEncoder.encode(data(1, "A=B1234567", "8899aabbccddeeff")).getActivationCode();
        // The seven serial digits 1234567 are written as the three bytes 12D687 (0x12D687 =
        // 1234567), and the secret, payload and signature follow as given; the signature's
        // lowercase letters come back uppercase.
        assertEquals("1081" + "4453" + "12D687" + "0011223344556677" + "ABCD" + "8899AABBCCDDEEFF", code);

        DecodeResult result = ActivationDecoder.decode(code);
        assertEquals(0, result.getReturnCode());
        ActivationData decoded = result.getActivationData();
        assertEquals("A=B1234567", decoded.serialNumber);
        assertEquals("0011223344556677", decoded.secret);
        assertEquals("ABCD", decoded.payload);
        assertEquals("8899AABBCCDDEEFF", decoded.signature);
    }

    @Test
    public void onlyKinds1And17CarryASignature() {
        ActivationData unsigned = ActivationDecoder.decode(
                ActivationEncoder.encode(data(2, "&%Z0000255", null)).getActivationCode()).getActivationData();
        assertEquals(2, unsigned.kind);
        // The digits come back zero-padded to seven places: 255 returns as 0000255.
        assertEquals("&%Z0000255", unsigned.serialNumber);
        assertEquals("ABCD", unsigned.payload);
        assertNull(unsigned.signature);

        ActivationData signed = ActivationDecoder.decode(
                ActivationEncoder.encode(data(17, "ZZZ9999999", "0102030405060708")).getActivationCode()).getActivationData();
        assertEquals("ABCD", signed.payload);
        assertEquals("0102030405060708", signed.signature);
    }

    @Test
    public void decodeErrorCodes() {
        assertEquals(-4213, ActivationDecoder.decode(null).getReturnCode());
        assertEquals(-4214, ActivationDecoder.decode("1081 4453").getReturnCode());
        // A space gives -4214 even though the rest is hex, while the eight-character header alone
        // is well formed but too short and gives -4215; FFFFFF below is 16777215, over 9999999.
        assertEquals(-4215, ActivationDecoder.decode("10814453").getReturnCode());
        // Three serial-digit bytes FFFFFF exceed the seven decimal digits.
        assertEquals(-4214, ActivationDecoder.decode("10814453FFFFFF0011223344556677ABCD").getReturnCode());
        // A signed kind needs its 8 signature bytes on top of the category minimum.
        assertEquals(-4215, ActivationDecoder.decode("10814453" + "12D687" + "0011223344556677" + "ABCD").getReturnCode());
    }

    @Test
    public void encodeErrorCodes() {
        assertEquals(-4213, ActivationEncoder.encode(null).getReturnCode());
        // A lowercase first character and a non-digit among the last seven characters both give
        // -4221.
        assertEquals(-4221, ActivationEncoder.encode(data(2, "a=B1234567", null)).getReturnCode());
        assertEquals(-4221, ActivationEncoder.encode(data(2, "A=B12345X7", null)).getReturnCode());
        // Kind 17 without a signature gives -4228, and the three-character payload "ABC", not a
        // whole number of bytes, gives -4226.
        assertEquals(-4228, ActivationEncoder.encode(data(17, "A=B1234567", null)).getReturnCode());
        ActivationData oddPayload = data(2, "A=B1234567", null);
        oddPayload.payload = "ABC";
        assertEquals(-4226, ActivationEncoder.encode(oddPayload).getReturnCode());
    }
}
