/*
 * Round-trips a generated white-box table through Serializer to a file in a temporary folder, and
 * checks that three kinds of failed reads surface as UtilitiesSDKException with code -4231. The
 * round trip is judged twice: by WBCTable equality, and by both tables encrypting the shared PLAIN
 * block to the same bytes.
 */
package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import static com.cyvevex.digipass.sdk.utils.utilities.wbc.UtilitiesSDKWhiteBoxCryptographyTest.KEY;
import static com.cyvevex.digipass.sdk.utils.utilities.wbc.UtilitiesSDKWhiteBoxCryptographyTest.PLAIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import cz.muni.fi.xklinex.whiteboxAES.TableGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAndReadsBackTable() throws Exception {
        // A fixed seed makes the generated table the same on every run.
        WBCTable table = TableGenerator.generate(KEY, new Random(4));
        String path = new File(folder.getRoot(), "table.dat").getPath();
        new Serializer().serialize(table, path);

        WBCTable read = new Serializer().deserialize(path);
        assertEquals(table, read);
        assertArrayEquals(UtilitiesSDKWhiteBoxCryptography.encryptAESBlock(table, PLAIN).getData(),
                UtilitiesSDKWhiteBoxCryptography.encryptAESBlock(read, PLAIN).getData());
    }

    @Test
    public void reportsAnyFailureAs4231() {
        Serializer serializer = new Serializer();
        assertEquals(-4231, assertThrows(UtilitiesSDKException.class,
                () -> serializer.deserializeResource("/no_such_tables.dat")).getErrorCode());
        assertEquals(-4231, assertThrows(UtilitiesSDKException.class,
                () -> serializer.deserialize(new ByteArrayInputStream(new byte[] {1, 2, 3}))).getErrorCode());
        assertEquals(-4231, assertThrows(UtilitiesSDKException.class,
                () -> serializer.deserialize(new File(folder.getRoot(), "missing.dat").getPath())).getErrorCode());
    }
}
