/*
 * Tests the white-box AES functions against known answers: single-block encryption with tables
 * generated from a key, CTR mode against the JDK's AES/CTR cipher, the bundled master-key tables,
 * and the status codes for bad input. Each result is a CryptoResult whose data holds the output
 * and whose status is 0 on success or a negative code.
 */
package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import static com.cyvevex.digipass.sdk.utils.utilities.wbc.UtilitiesSDKWhiteBoxCryptography.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cz.muni.fi.xklinex.whiteboxAES.TableGenerator;

import java.util.HexFormat;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import crypto.CryptoResult;

public class UtilitiesSDKWhiteBoxCryptographyTest {

    // FIPS-197 appendix C.1; the master-key resource holds tables for this key too.
    static final HexFormat HEX = HexFormat.of();
    static final byte[] KEY = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
    static final byte[] PLAIN = HEX.parseHex("00112233445566778899aabbccddeeff");
    static final String CIPHER = "69c4e0d86a7b0430d8cdb78070b4c55a";

    /**
     * Built once by generateTable and shared by every test, so no test may change it.
     */
    private static WBCTable table;

    @BeforeClass
    public static void generateTable() {
        table = TableGenerator.generate(KEY, new Random(1));
    }

    @Test
    public void encryptsBlockAsAes() throws Exception {
        assertEquals(CIPHER, HEX.formatHex(encryptAESBlock(table, PLAIN).getData()));

        // One seeded stream supplies the key, then the block, then the table's own randomness;
        // reordering these draws changes all three.
        Random random = new Random(2);
        byte[] key = new byte[16];
        byte[] block = new byte[16];
        random.nextBytes(key);
        random.nextBytes(block);
        // The JDK's raw AES on one block is the reference the table must match.
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        WBCTable other = TableGenerator.generate(key, random);
        assertArrayEquals(aes.doFinal(block), encryptAESBlock(other, block).getData());
    }

    @Test
    public void ctrMatchesJdkAndDecrypts() throws Exception {
        // three blocks, the counter carrying over two bytes on the way
        byte[] counter = HEX.parseHex("000102030405060708090a0b0c0dfffe");
        // 37 bytes make two full blocks and a 5-byte tail, so the counters run ...0dfffe,
        // ...0dffff, ...0e0000.
        byte[] input = new byte[37];
        new Random(3).nextBytes(input);
        Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
        ctr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(counter));

        CryptoResult encrypted = encryptAESCTR(table, counter, input);
        assertEquals(0, encrypted.getStatus());
        assertArrayEquals(ctr.doFinal(input), encrypted.getData());
        // CTR decryption applies the same key stream, so it must restore the input.
        assertArrayEquals(input, decryptAESCTR(table, counter, encrypted.getData()).getData());
    }

    @Test
    public void masterKeyTablesEncryptWithTheirKey() {
        // the first key stream block is AES(KEY, counter)
        CryptoResult encrypted = encryptAESCTRWithMasterKey(PLAIN, new byte[16]);
        // The data is 16 zero bytes, so the output is the key stream itself, and with PLAIN as the
        // counter that is the known cipher text.
        assertEquals(CIPHER, HEX.formatHex(encrypted.getData()));
        assertArrayEquals(new byte[16], decryptAESCTRWithMasterKey(PLAIN, encrypted.getData()).getData());
    }

    @Test
    public void reportsErrorCodes() {
        // Null data gives -4205, empty or 15-byte data gives -4206, and a null table gives -4231,
        // the code SerializerTest expects for unreadable tables.
        assertEquals(-4205, encryptAESBlock(table, null).getStatus());
        assertEquals(-4206, encryptAESBlock(table, new byte[0]).getStatus());
        assertEquals(-4206, encryptAESBlock(table, new byte[15]).getStatus());
        assertEquals(-4231, encryptAESBlock(null, PLAIN).getStatus());
        // a table with no boxes fails inside the look-ups
        assertEquals(-4299, encryptAESBlock(new WBCTable(), PLAIN).getStatus());

        assertEquals(-4205, encryptAESCTR(table, PLAIN, null).getStatus());
        // For CTR the counter is the second argument: null gives -4232 and 17 bytes give -4207.
        assertEquals(-4232, encryptAESCTR(table, null, PLAIN).getStatus());
        assertEquals(-4207, encryptAESCTR(table, new byte[17], PLAIN).getStatus());
        assertEquals(-4231, decryptAESCTR(null, PLAIN, PLAIN).getStatus());
        assertEquals(-4206, decryptAESCTRWithMasterKey(PLAIN, new byte[0]).getStatus());
    }
}
