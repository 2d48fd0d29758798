package otp.codec;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import app.orchestration.ByteCodec;
import pc.DecodeResult;

/**
 * A class responsible for decoding an Activation Code into an ActivationData object.
 */
public class ActivationDecoder {

    // Reads len bytes from offset as a big-endian unsigned value
    public static int lengthHex(byte[] input, int offset, int len) {
        // (x+256)%256 maps negative Java bytes into 0..255. Example: bytes 0x10, 0x81 with len 2
        // give 0x1081 = 4225. The calls here use len 2 or 3.
        int retVal = 0;
        for (int idx = offset; idx < offset + len; idx++) {
            int value = ((input[idx]+256)%256);
            retVal += (value << ( (len - idx + offset - 1) * 8));
        }
        return retVal;
    }

    /**
     * Splits the value into three base-40 digits, most significant first. Example: 16051 gives r0
     * 11, q0 401, r1 1, q1 10, which is "A1B". Values above 63999 make q1 40 or more, so charAt
     * throws and decode returns -4299.
     */
    public static String getSerialBase40(int serialNumber) {
        String base40Chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ =&%";
        int r0 = serialNumber%40;
        int q0 = (serialNumber-r0)/40;
        int r1 = q0%40;
        int q1 = (q0-r1)/40;
        return new String(new char[]{
                base40Chars.charAt(q1),
                base40Chars.charAt(r1),
                base40Chars.charAt(r0)
        });
    }

    public static void extractData(byte[] decoded, ActivationData activationData)
            throws UtilitiesSDKException {

        // get minimal expected length of the string depending on kind and category we extracted from the header
        int minimalHexLength;
        // The minimum decoded byte count depends on category. Kinds 1 and 17 add 8 bytes for the
        // signature.
        switch (activationData.category) {
            case 0: {
                minimalHexLength = 54;
                break;
            }
            case 1: {
                minimalHexLength = 37;
                break;
            }
            case 2: {
                minimalHexLength = 17;
                break;
            }
            default: {
                minimalHexLength = 15;
            }
        }

        // if the sign is expected, add its size as well to minimalSize
        if (activationData.kind == 1 ||
                activationData.kind == 17) {
            minimalHexLength += 8;
        }

        // verify expected length
        if (decoded.length < minimalHexLength) {
            throw new UtilitiesSDKException(-4215);
        }

        // extract payload
        final int HEADER_SERIAL_NUMBER_SECRET_LENGTH = 15;
        final int SIGNATURE_LENGTH = 8;

        // The payload is everything between the 15-byte prefix and, for kinds 1 and 17, the
        // trailing 8 signature bytes. Example: 31 bytes with kind 1 leave 8 payload bytes.
        int dataLength = decoded.length-HEADER_SERIAL_NUMBER_SECRET_LENGTH;
        if( activationData.kind == 1 || activationData.kind == 17) {
            dataLength = dataLength - SIGNATURE_LENGTH;
        }
        byte[] tab = new byte[dataLength];
        System.arraycopy(decoded, HEADER_SERIAL_NUMBER_SECRET_LENGTH, tab, 0, dataLength);
        activationData.payload = ByteCodec.bytesToHex(tab);
    }

    public static void extractSignature(byte[] decoded, ActivationData activationData) {

        // extract signature if expected
        if (activationData.kind == 1 || activationData.kind == 17) {
            final int SIGNATURE_LENGTH = 8;

            byte[] tab = new byte[SIGNATURE_LENGTH];
            System.arraycopy(decoded, decoded.length-SIGNATURE_LENGTH, tab, 0, SIGNATURE_LENGTH);
            activationData.signature = ByteCodec.bytesToHex(tab);
        }
    }

    public static void extractSN_Secret(byte[]  decoded, ActivationData activationData)
            throws UtilitiesSDKException {

        // Checked before the header is read, so the fixed offsets below stay inside the array.
        if (decoded.length < 15) { // 2 bytes for header, 5 bytes for serial number and 8 bytes for secret
            throw new UtilitiesSDKException(-4215);
        }

        // extracting group, category and kind out of header
        int header = lengthHex(decoded, 0, 2);

        activationData.group = (byte) ((header >> 12) & 0xf);
        activationData.category = (byte) ((header >> 6) & 0x3f);
        activationData.kind = (byte) ( header & 0x3f);
        // extracting serial number and activation secret
        int serialNumber = lengthHex(decoded, 4, 3); // decimal part follows the base-40 part of the serial number

        String serialNumberBase40 = ActivationDecoder.getSerialBase40( lengthHex(decoded, 2, 2));

        // Three bytes can hold up to 16777215, but the serial keeps only seven decimal digits.
        if (serialNumber < 0 || serialNumber > 9999999) {
            throw new UtilitiesSDKException(-4214);
        }

        String serialNumberString = String.valueOf(serialNumber);
        StringBuilder serialZeroRemaining = new StringBuilder();
        // Left-pads with zeros to seven digits, e.g. 255 becomes "0000255", so the serial is
        // always 10 characters.
        for(int i = 0; i < 7 - serialNumberString.length(); i++) {
            serialZeroRemaining.append("0");
        }
        activationData.serialNumber = serialNumberBase40+serialZeroRemaining+serialNumberString;

        byte[] tab = new byte[8]; // activation secret is placed after serial number
        // The secret is bytes 7-14.
        System.arraycopy(decoded, 7, tab, 0, 8);

        activationData.secret = ByteCodec.bytesToHex(tab);
        activationData.hasFlag = (activationData.kind == 1);
    }

    public static DecodeResult decode(String input)
    {
        try{
            if(input == null){
                throw new UtilitiesSDKException(-4213);
            }

            // Make sure the input string is only made of hexadecimal characters
            if(!ByteCodec.isHex(input)){
                throw new UtilitiesSDKException(-4214);
            }

            ActivationData activationData = new ActivationData();
            activationData.rawInput = input;

            byte[] decoded = ByteCodec.hexToBytes(input);

            // Order matters: the header fields set here are read by extractData and
            // extractSignature.
            ActivationDecoder.extractSN_Secret(decoded, activationData);
            ActivationDecoder.extractData(decoded, activationData);
            ActivationDecoder.extractSignature(decoded, activationData);

            return new DecodeResult(0, activationData);
        }catch(UtilitiesSDKException err){
            return new DecodeResult(err.getErrorCode());
        }catch(Exception err){
            return new DecodeResult(-4299, err);
        }

    }

}
