package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import cz.muni.fi.xklinex.whiteboxAES.State;
import cz.muni.fi.xklinex.whiteboxAES.T1Box;
import cz.muni.fi.xklinex.whiteboxAES.T2Box;
import cz.muni.fi.xklinex.whiteboxAES.T3Box;
import cz.muni.fi.xklinex.whiteboxAES.XORBox;
import cz.muni.fi.xklinex.whiteboxAES.XORBoxState;
import cz.muni.fi.xklinex.whiteboxAES.XORCascade;
import cz.muni.fi.xklinex.whiteboxAES.XORCascadeState;
import cz.muni.fi.xklinex.whiteboxAES.generator.Bijection4x4;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;
import cz.muni.fi.xklinex.whiteboxAES.generator.GF2MatrixEx;
import cz.muni.fi.xklinex.whiteboxAES.generator.LinearBijection;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class for serializing and deserializing of {@link WBCTable} tables.
 */
public class Serializer {

    /**
     * A Kryo instance is not meant for concurrent use, so each Serializer has its own.
     */
    private final Kryo kryo;

    /**
     * Create a new serializer.
     */
    public Serializer() {
        this.kryo = new Kryo();

        // Kryo assigns registration ids in order. Inserting, removing or reordering registrations
        // changes the serialized format, and tables written before can no longer be read.
        this.kryo.register(WBCTable.class);
        // external bijections
        this.kryo.register(ExternalBijections.class);
        this.kryo.register(LinearBijection[].class);
        this.kryo.register(LinearBijection.class);
        this.kryo.register(GF2MatrixEx.class);
        // The primitive array types held inside the boxes must be registered as well as the box
        // classes.
        this.kryo.register(int[][].class);
        this.kryo.register(int[].class);
        this.kryo.register(byte[][].class);
        this.kryo.register(byte[].class);
        this.kryo.register(long[].class);
        this.kryo.register(Bijection4x4[][].class);
        this.kryo.register(Bijection4x4[].class);
        this.kryo.register(Bijection4x4.class);

        // T1
        this.kryo.register(T1Box[][].class);
        this.kryo.register(T1Box[].class);
        this.kryo.register(T1Box.class);
        // T2
        this.kryo.register(T2Box[][].class);
        this.kryo.register(T2Box[].class);
        this.kryo.register(T2Box.class);
        // T3
        this.kryo.register(T3Box[][].class);
        this.kryo.register(T3Box[].class);
        this.kryo.register(T3Box.class);
        // XORCascadeState
        this.kryo.register(State[].class);
        this.kryo.register(State.class);
        // XORCascade
        this.kryo.register(XORCascade[][].class);
        this.kryo.register(XORCascade[].class);
        this.kryo.register(XORCascade.class);
        this.kryo.register(XORCascadeState[].class);
        this.kryo.register(XORCascadeState.class);
        this.kryo.register(XORBox[].class);
        this.kryo.register(XORBox.class);
        this.kryo.register(XORBoxState[].class);
        this.kryo.register(XORBoxState.class);
    }

    /**
     * Deserialize the table from input stream.
     *
     * @param is The input stream
     * @return The deserialized table.
     * @throws UtilitiesSDKException If an error occurs during the deserialization.
     */
    public WBCTable deserialize(InputStream is) throws UtilitiesSDKException {
        // Closing the Input also closes the wrapped stream. Any failure, including corrupt data,
        // becomes error -4231.
        try (Input in = new Input(is)) {
            return this.kryo.readObject(in, WBCTable.class);
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231, e);
        }
    }

    /**
     * Deserialize the table from the path of the file containing the serialized table.
     *
     * @param filePath The path of the file containing the serialized table.
     * @return The deserialized table.
     * @throws UtilitiesSDKException If an error occurs during the deserialization.
     */
    public WBCTable deserialize(String filePath) throws UtilitiesSDKException {
        // The inner -4231 exception is caught again here and wrapped once more with the same code.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            return this.deserialize(fis);
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231, e);
        }
    }

    /**
     * Deserialize the table from a classpath resource.
     *
     * @param assetsResource The resource containing the serialized table.
     * @return The deserialized table.
     * @throws UtilitiesSDKException If an error occurs during the deserialization.
     */
    public WBCTable deserializeResource(String assetsResource) throws UtilitiesSDKException {
        // loading the table from resources
        try (InputStream assetInputStream = this.getClass().getResourceAsStream(assetsResource)) {
            // getResourceAsStream returns null for a missing resource. A leading "/" makes the
            // path absolute on the classpath.
            if (assetInputStream != null) {
                return deserialize(assetInputStream);
            } else {
                // Thrown inside the try, so it is rewrapped below and callers always see -4231.
                throw new UtilitiesSDKException(-4231);
            }
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231, e);
        }
    }

    /**
     * Serialize WBCTable to output stream.
     *
     * @param table The table to serialize.
     * @param os    The output stream.
     * @throws UtilitiesSDKException If an error occurs during the serialization.
     */
    public void serialize(WBCTable table, OutputStream os) throws UtilitiesSDKException {
        try (Output out = new Output(os)) {
            this.kryo.writeObject(out, table);
            // Flushes the buffered bytes before close also closes the target stream.
            out.flush();
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231, e);
        }
    }

    /**
     * Serialize WBCTable to the path of the file where the serialized table will be stored.
     *
     * @param table    The table to serialize.
     * @param filePath The path of the file.
     * @throws UtilitiesSDKException If an error occurs during the serialization.
     */
    public void serialize(WBCTable table, String filePath) throws UtilitiesSDKException {
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            this.serialize(table, fos);
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231, e);
        }
    }
}
