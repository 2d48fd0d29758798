package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import cz.muni.fi.xklinex.whiteboxAES.AES;
import cz.muni.fi.xklinex.whiteboxAES.State;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

import java.util.Arrays;

import crypto.CryptoResult;

/**
 * Utility class for white-box AES encryption.
 */
public class UtilitiesSDKWhiteBoxCryptography {

    /**
     * Only static methods; no instances.
     */
    private UtilitiesSDKWhiteBoxCryptography() {
        // not used
    }

    private static void validateTable(WBCTable table) throws UtilitiesSDKException {
        if (table == null) {
            throw new UtilitiesSDKException(-4231);
        }
    }

    /**
     * The steps change the same state in place, and their order decides the output.
     */
    private static void applyWhiteBox(State state, AES aesWhiteBox, ExternalBijections extc) {

        //first transpose the input state
        state.transpose();
        //input external bijections
        AES.applyExternalEnc(state, extc, true);
        //apply AES WBC
        aesWhiteBox.crypt(state);
        //output external bijections
        AES.applyExternalEnc(state, extc, false);
    }

    /**
     * Null gives -4205 and an empty array gives -4206.
     */
    private static void validateBytes(byte[] bytes) throws UtilitiesSDKException {
        if (bytes == null) {
            throw new UtilitiesSDKException(-4205);
        }
        if (bytes.length == 0) {
            throw new UtilitiesSDKException(-4206);
        }
    }

    /**
     * A new AES is built and initialised from the table on each call.
     */
    private static byte[] encryptWithTable(WBCTable table, boolean encrypt, byte[] input) {

        AES aes = new AES();

        aes.setEncrypt(encrypt);
        aes.init(table);
        return encryptWithAes(aes, table.getExternalBijections(), input);
    }

    /**
     * Used here only with 16-byte arrays: a validated block or the counter.
     */
    private static byte[] encryptWithAes(AES aes, ExternalBijections extc, byte[] state) {

        //transform input to a matrix
        State st = new State(state, true, false);
        applyWhiteBox(st, aes, extc);
        //get output bytes
        return st.getState();
    }

    /**
     * Null gives -4232 and any length other than 16 gives -4207.
     */
    private static void validateBlock(byte[] block) throws UtilitiesSDKException {
        if (block == null) {
            throw new UtilitiesSDKException(-4232);
        }
        if (block.length != WBCTable.BYTES) {
            throw new UtilitiesSDKException(-4207);
        }
    }

    /**
     * Decrypt bytes using AES-CTR, using the specified master key table.
     *
     * @param table               The master key table.
     * @param counterInitialValue The initial value of the counter.
     * @param input               The bytes to decrypt.
     * @return The decrypted bytes wrapped in a {@link CryptoResult} object.
     */
    public static CryptoResult decryptAESCTR(WBCTable table, byte[] counterInitialValue, byte[] input) {
        // encrypt and decrypt are the same function
        return encryptAESCTR(table, counterInitialValue, input);
    }

    /**
     * Decrypt bytes using AES-CTR, using the master key table stored inside the SDK.
     *
     * @param counterInitialValue The initial value of the counter.
     * @param input               The bytes to decrypt.
     * @return The decrypted bytes wrapped in a {@link CryptoResult} object.
     */
    public static CryptoResult decryptAESCTRWithMasterKey(byte[] counterInitialValue, byte[] input) {
        // encrypt and decrypt are the same function
        return encryptAESCTRWithMasterKey(counterInitialValue, input);
    }

    /**
     * Encrypt a block of 16 bytes using AES, using the specified master key table.
     *
     * @param table The master key table.
     * @param block The block of bytes to encrypt.
     * @return The encrypted block of bytes wrapped in a {@link CryptoResult} object.
     */
    public static CryptoResult encryptAESBlock(WBCTable table, byte[] block) {

        // Errors are returned as codes in the CryptoResult, never thrown. Anything unexpected
        // becomes -4299.
        try {
            validateBytes(block);

            if (block.length != WBCTable.BYTES) {
                return new CryptoResult(-4206);
            }

            validateTable(table);

            // return the encrypted block
            byte[] encrypted = encryptWithTable(table, true, block);
            return new CryptoResult(0, encrypted);

        } catch (UtilitiesSDKException e) {
            return new CryptoResult(e.getErrorCode());
        } catch (Exception e) {
            return new CryptoResult(-4299);
        }
    }

    /**
     * Encrypt bytes using AES-CTR, using the specified master key table.
     *
     * @param table               The master key table.
     * @param counterInitialValue The initial value of the counter.
     * @param input               The bytes to encrypt.
     * @return The encrypted bytes wrapped in a {@link CryptoResult} object.
     */
    public static CryptoResult encryptAESCTR(WBCTable table, byte[] counterInitialValue, byte[] input) {

        try {
            // Input is checked first, so a null input reports -4205 even if the counter or table
            // is also invalid.
            validateBytes(input);

            validateBlock(counterInitialValue);

            validateTable(table);

            AES aes = new AES();

            aes.setEncrypt(true);
            // Initialised once and reused for every block.
            aes.init(table);

            // The output is the same length as the input, with no padding. A 20-byte input uses
            // two keystream blocks, and only 4 bytes of the second.
            byte[] result = new byte[input.length];

            // A copy, so the caller's counter array is never modified.
            byte[] counter = Arrays.copyOf(counterInitialValue, WBCTable.BYTES);
            byte[] gammaKeystream;
            for (int i = 0; i < input.length; i += WBCTable.BYTES) {
                // get a key stream of length 16
                gammaKeystream = encryptWithAes(aes, table.getExternalBijections(), counter);

                // XOR the key stream with the input
                for (int b = 0; b < Math.min(WBCTable.BYTES, input.length - i); b++) {
                    result[i + b] = (byte) (input[i + b] ^ gammaKeystream[b]);
                }

                // increment the whole 16-byte counter as a big endian value
                for (int b = counter.length - 1; b >= 0; b--) {
                    // Carries into the next byte up only on wraparound. For example, …00 FF
                    // becomes …01 00, and all FF bytes wrap to all zero.
                    if (++counter[b] != 0) {
                        break;
                    }
                }
            }
            return new CryptoResult(0, result);

        } catch (UtilitiesSDKException e) {
            return new CryptoResult(e.getErrorCode());
        } catch (Exception e) {
            return new CryptoResult(-4299);
        }
    }

    /**
     * Encrypt bytes using AES-CTR, using the master key table stored inside the SDK.
     *
     * @param counterInitialValue The initial value of the counter.
     * @param input               The bytes to encrypt.
     * @return The encrypted bytes wrapped in a {@link CryptoResult} object.
     */
    public static CryptoResult encryptAESCTRWithMasterKey(byte[] counterInitialValue, byte[] input) {

        try {
            // The table is read from the resource on every call.
            WBCTable table = new Serializer().deserializeResource("/encrypt_master_key_tables.dat");
            return encryptAESCTR(table, counterInitialValue, input);
        } catch (UtilitiesSDKException e) {
            // in this case it can fail only if there are some issues with the table
            return new CryptoResult(e.getErrorCode());
        }
    }
}
