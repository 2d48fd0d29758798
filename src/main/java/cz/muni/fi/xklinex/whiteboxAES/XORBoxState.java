package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * XOR boxes combining two 128-bit values, one box per 32-bit word
 */
public class XORBoxState implements Serializable {

	private static final long serialVersionUID = 1L;
	public final static int BOXES = 4;
	/**
	 * one box per word
	 */
	protected XORBox[] xor;

	/**
	 * Default constructor: boxes with empty tables
	 */
	public XORBoxState() {
		xor = new XORBox[BOXES];
		for (int i = 0; i < BOXES; i++) {
			xor[i] = new XORBox();
		}
	}

	public int[] xor(int[] input1, int[] input2) {
		int[] result = new int[BOXES];
		for (int i = 0; i < BOXES; i++) {
			result[i] = (int) xor[i].xor(input1[i], input2[i]);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.deepEquals(this.xor, ((XORBoxState) obj).xor);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.deepHashCode(this.xor);
	}
}
