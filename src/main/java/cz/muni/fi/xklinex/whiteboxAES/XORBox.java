package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Class that hold information of the xor boxes for the White-box AES
 */
public class XORBox implements Serializable {

	private static final long serialVersionUID = -5355889365547416446L;
	public final static int BOXES = 8;
	public final static int WIDTH = 4;
	/**
	 * xor mixing 2^width x 2^width xor tables for each box
	 */
	protected byte[][] xor = null; 

	/**
	 * Default constructor: initialize tables
	 */
	public XORBox() {
		init();
	}

	/**
	 * Combines the two inputs using this instance's tables.
	 */
	public long xor(long input1, long input2) {
		return XORBox.xor(xor, input1, input2);
	}

	/**
	 * Perform mixing in xor boxes, two inputs of a specific width
	 */
	public static long xor(byte[][] xor, long input1, long input2) {
		final int mask = (1 << XORBox.WIDTH) - 1;
		long result = 0L;

		for (int k = 0, j = 0; j < XORBox.BOXES; ++j, k = k + XORBox.WIDTH) {
			long out1 = ((input1 >>> k) & mask);
			long out2 = ((input2 >>> k) & mask);
			// Each table has 256 entries, so the index is always in range.
			result |= ((long) xor[j][(int) ((out1 << XORBox.WIDTH) | out2)]) << k;
		}
		return result;
	}

	/**
	 * Standard equals
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final XORBox other = (XORBox) obj;
		// Two boxes are equal when every table entry matches, which keeps equals consistent with
		// hashCode.
		if (!Arrays.deepEquals(this.xor, other.xor)) {
			return false;
		}
		return true;
	}

	/**
	 * Standard hashCode
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + Arrays.deepHashCode(this.xor);
		return hash;
	}

	/**
	 * Init all tables
	 */
	public final void init() {
		// Allocates 8 tables of 256 zero bytes, so xor returns 0 until the tables are filled.
		xor = (byte[][]) Array.newInstance(byte.class, XORBox.BOXES, 1 << (2*XORBox.WIDTH));
	}

}
