package otp.codec;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import app.orchestration.ByteCodec;
import pc.EncodeResult;

/**
 * A class responsible for encoding an Activation Code.
 */
public class ActivationEncoder {

    /**
     * Append the header bits, the serial number and the secret to the string builder.
     * @param activationData
     * @param result
     * @throws UtilitiesSDKException
     */
    public static void appendAll(ActivationData activationData,
                                      StringBuilder result)
            throws UtilitiesSDKException {

        // The order fixes the layout ActivationDecoder reads at fixed offsets: 2 header bytes, 2
        // base-40 bytes, 3 digit bytes and 8 secret bytes, 15 bytes in all.
        appendHeaderBits(activationData, result);
        appendSerial(activationData, result);
        appendSecret(activationData, result);
    }

    /**
     * Append header bits part to the string builder.
     * @param activationData
     * @param result
     * @throws UtilitiesSDKException
     */
    public static void appendHeaderBits(ActivationData activationData,
                                             StringBuilder result)
            throws UtilitiesSDKException {

        // These ranges match the bit widths; 4 + 6 + 6 bits fill exactly two bytes.
        if (activationData.group < 0 || activationData.group > 15) {
            throw new UtilitiesSDKException(-4216);
        }
        if (activationData.category < 0 || activationData.category > 63) {
            throw new UtilitiesSDKException(-4217);
        }

        if (activationData.kind < 0 || activationData.kind > 63) {
            throw new UtilitiesSDKException(-4218);
        }

        int val = 0;
        byte[] array = new byte[2];

        // Group fills bits 15-12, category bits 11-6 and kind bits 5-0, so the additions never
        // overlap. Example: group 1, category 2, kind 1 gives 0x1000 + 0x80 + 0x1 = 0x1081, which
        // appends "1081".
        val += activationData.group << 12;
        val += activationData.category << 6;
        val += activationData.kind;

        array[0] = (byte)((val >> 8) & 0xff);
        array[1] = (byte)(val & 0xff);

        // Add the header bits to the result string
        result.append(ByteCodec.bytesToHex(array));
    }

    /**
     * Append the serial number to the string builder.
     * @param activationData
     * @param result
     * @throws UtilitiesSDKException
     */
    public static void appendSerial(ActivationData activationData,
                                         StringBuilder result) throws UtilitiesSDKException {

        if (activationData.serialNumber == null) {
            throw new UtilitiesSDKException(-4219);
        }
        // The serial has exactly 10 characters: 3 base-40 characters followed by 7 decimal digits.
        if (activationData.serialNumber.length() != 10) {
            throw new UtilitiesSDKException(-4220);
        }

        appendBase40(activationData.serialNumber, result);
        appendSerialDigits(activationData.serialNumber, result);
    }

    /**
     * Append the secret to the string builder. As the secret is already
     * hex-encoded, simply append it after verifications.
     * @param activationData
     * @param result
     * @throws UtilitiesSDKException
     */
    public static void appendSecret(ActivationData activationData,
                                         StringBuilder result)
            throws UtilitiesSDKException {
        if (activationData.secret == null) {
            throw new UtilitiesSDKException(-4222);
        }
        // 16 hex characters make 8 bytes.
        if (activationData.secret.length() != 16) {
            throw new UtilitiesSDKException(-4223);
        }
        if (!ByteCodec.isHex(activationData.secret)) {
            throw new UtilitiesSDKException(-4224);
        }
        result.append(activationData.secret);
    }


    // Encodes the first three serial characters as a base-40 value in four hex digits
    public static void appendBase40(String serialNumber, StringBuilder result)
            throws UtilitiesSDKException {

        String base40Codes = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ =&%";

        char[] chars = serialNumber.substring(0, 3).toCharArray();

        int val0 = base40Codes.indexOf(chars[0]);
        int val1 = base40Codes.indexOf(chars[1]);
        int val2 = base40Codes.indexOf(chars[2]);

        if (val0 == -1 || val1 == -1 || val2 == -1) {
            throw new UtilitiesSDKException(-4221);
        }

        // The largest value is 39*1600 + 39*40 + 39 = 63999 = 0xF9FF, so it always fits in four
        // hex digits. Example: "A1B" gives 10*1600 + 1*40 + 11 = 16051 = 0x3EB3.
        int value = (val0 * 40 * 40) + (val1 * 40) + val2;

        String hexValue = Integer.toHexString(value);

        StringBuilder hexStringBuilder = new StringBuilder(hexValue);
        while (hexStringBuilder.length() < 4) {
            hexStringBuilder.insert(0, '0');
        }

        result.append(hexStringBuilder);
    }

    // Encodes the decimal part of the serial number in six hex digits
    public static void appendSerialDigits(String serialNumber, StringBuilder result)
            throws UtilitiesSDKException {

        // The 7 remaining digits reach at most 9999999 = 0x98967F, which fits in six hex digits.
        // parseInt drops leading zeros and the padding restores the width, e.g. "0000255" becomes
        // "ff", then "0000ff".
        String serialNumberPart = serialNumber.substring(3, serialNumber.length());

        // Make sure the serial number characters used are decimals
        if (!ByteCodec.isDigits(serialNumberPart)) {
            throw new UtilitiesSDKException(-4221);
        }

        // Transform the serial number part in hexadecimal before force its length
        serialNumberPart = Integer.toHexString(Integer.parseInt(serialNumberPart));

        StringBuilder hexStringBuilder = new StringBuilder(serialNumberPart);
        while (hexStringBuilder.length() < 6) {
            hexStringBuilder.insert(0, '0');
        }

        result.append(hexStringBuilder);
    }

    // Appends the hex-encoded payload after verifications
    public static void appendPayload(ActivationData activationData, StringBuilder result)
            throws UtilitiesSDKException {

        if (activationData.payload == null) {
            throw new UtilitiesSDKException(-4225);
        }
        // Data should have an even length
        // Data can not be empty or larger than 1024 chars
        if((activationData.payload.length() == 0) ||
                (activationData.payload.length() > 1024) ||
                (activationData.payload.length() % 2 != 0)) {
            throw new UtilitiesSDKException(-4226);
        }

        if (!ByteCodec.isHex(activationData.payload)) {
            throw new UtilitiesSDKException(-4227);
        }
        result.append(activationData.payload);
    }

    /**
     * Append the signature to the string builder. As the signature is already
     * hex-encoded, simply append it after verifications.
     * @param activationData
     * @param result
     * @throws UtilitiesSDKException
     */
    public static void appendSignature(ActivationData activationData, StringBuilder result)
            throws UtilitiesSDKException {
        // Only kinds 1 and 17 carry a signature. Codes of other kinds end after the payload.
        if(activationData.kind == 1 ||
                activationData.kind == 17) {
            if (activationData.signature == null) {
                throw new UtilitiesSDKException(-4228);
            }
            if (activationData.signature.length() != 16) {
                throw new UtilitiesSDKException(-4229);
            }
            if (!ByteCodec.isHex(activationData.signature)) {
                throw new UtilitiesSDKException(-4230);
            }
            result.append(activationData.signature);
        }
    }

    /**
     * Never throws. Null data gives -4213, validation failures give their own codes, and any other
     * exception gives -4299.
     */
    public static EncodeResult encode(ActivationData activationData) {

        try{
            if (activationData == null){
                throw new UtilitiesSDKException(-4213);
            }

            // The StringBuilder that will contains the result
            StringBuilder result = new StringBuilder();

            // Append header, serial number and secret to the string builder
            ActivationEncoder.appendAll(activationData, result);

            // Append data part to the result string
            ActivationEncoder.appendPayload(activationData, result);

            // Append signature part to the result string
            ActivationEncoder.appendSignature(activationData, result);

            // Uppercased so hex from every part shares one case; 0 marks success.
            return new EncodeResult(0, result.toString().toUpperCase());
        }catch(UtilitiesSDKException err){
            return new EncodeResult(err.getErrorCode());
        }catch(Exception err){
            return new EncodeResult(-4299, err);
        }
    }
}
