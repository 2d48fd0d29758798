package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import cz.muni.fi.xklinex.whiteboxAES.AES;
import cz.muni.fi.xklinex.whiteboxAES.T1Box;
import cz.muni.fi.xklinex.whiteboxAES.T2Box;
import cz.muni.fi.xklinex.whiteboxAES.T3Box;
import cz.muni.fi.xklinex.whiteboxAES.XORCascade;
import cz.muni.fi.xklinex.whiteboxAES.XORCascadeState;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * A set of data for WBC cryptography.
 */
public class WBCTable implements Serializable {
    /**
     * Number of bytes processed by AES.
     */
    public static final int BYTES = 16;
    /**
     * Number of AES rounds.
     */
    public static final int ROUNDS = 10;
    /**
     * Number of T1 boxes.
     */
    public static final int T1BOXES = 2;
    /**
     * Serial version id.
     */
    private static final long serialVersionUID = -8735138231669345519L;
    /**
     * external (input and output) encodings.
     */
    protected ExternalBijections extc;
    /**
     * T2 boxes.
     */
    protected T2Box[][] t2;
    /**
     * T3 boxes.
     */
    protected T3Box[][] t3;
    /**
     * XORStates.
     */
    protected XORCascadeState[] xorState;
    /**
     * XOR boxes in cascades.
     */
    protected XORCascade[][] xor;
    /**
     * T1 boxes.
     */
    protected T1Box[][] t1;

    /**
     * Empty constructor.
     */
    public WBCTable() {
        // Array slots start as null. Kryo builds instances through this constructor before it
        // fills the fields.
        extc = new ExternalBijections();
        t2 = new T2Box[ROUNDS][BYTES];
        t3 = new T3Box[ROUNDS][BYTES];
        xorState = new XORCascadeState[2];
        // Half as many XOR cascades per round as bytes, that is 8.
        xor = new XORCascade[ROUNDS][BYTES / 2];
        t1 = new T1Box[T1BOXES][BYTES];
    }

    /**
     * Constructor with initial table.
     *
     * @param table table to be assigned
     */
    public WBCTable(AES table) {
        // extc starts as a fresh ExternalBijections. Set the real one with setExternalBijections.
        extc = new ExternalBijections();
        t1 = table.getT1();
        xorState = table.getXorState();
        t2 = table.getT2();
        t3 = table.getT3();
        xor = table.getXor();
    }

    /**
     * Test equality of the object with the other one.
     *
     * @param o another object
     * @return {@code true} if the objects are equivalent
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;

        }
        WBCTable table = (WBCTable) o;
        // Compares array contents deeply, not references.
        return Objects.equals(extc, table.extc) &&
                Arrays.deepEquals(t2, table.t2) &&
                Arrays.deepEquals(t3, table.t3) &&
                Arrays.deepEquals(xorState, table.xorState) &&
                Arrays.deepEquals(xor, table.xor) &&
                Arrays.deepEquals(t1, table.t1);
    }

    /**
     * get external bijections.
     *
     * @return external bijections
     */
    public ExternalBijections getExternalBijections() {
        return extc;
    }

    /**
     * get T1 boxes.
     *
     * @return T1 boxes
     */
    public T1Box[][] getT1() {
        return t1;
    }

    /**
     * get T2 boxes.
     *
     * @return T2 boxes
     */
    public T2Box[][] getT2() {
        return t2;
    }

    /**
     * get T3 boxes.
     *
     * @return T3 boxes
     */
    public T3Box[][] getT3() {
        return t3;
    }

    /**
     * get XOR boxes.
     *
     * @return XOR boxes
     */
    public XORCascade[][] getXor() {
        return xor;
    }

    /**
     * get XOR as a state.
     *
     * @return XOR state
     */
    public XORCascadeState[] getXorState() {
        return xorState;
    }

    /**
     * @return hashCode of the object
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal tables hash alike.
        int result = Objects.hash(extc);
        result = 31 * result + Arrays.deepHashCode(t2);
        result = 31 * result + Arrays.deepHashCode(t3);
        result = 31 * result + Arrays.deepHashCode(xorState);
        result = 31 * result + Arrays.deepHashCode(xor);
        result = 31 * result + Arrays.deepHashCode(t1);
        return result;
    }

    /**
     * Populate the table from given table.
     *
     * @param table table to be copied
     */
    public void populateTable(AES table) {
        // extc is left unchanged.
        t1 = table.getT1();
        xorState = table.getXorState();
        t2 = table.getT2();
        t3 = table.getT3();
        xor = table.getXor();
    }

    public void setExternalBijections(ExternalBijections externalBijections) {
        this.extc = externalBijections;
    }
}
