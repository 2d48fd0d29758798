package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * XOR of the four 32-bit words of one column: a chain of 3 XORBox
 */
public class XORCascade implements Serializable {

	private static final long serialVersionUID = 1L;
	public final static int BOXES = 3;
	/**
	 * chain of XORBox, the last one gives the result
	 */
	protected XORBox[] xor;

	/**
	 * Default constructor: boxes with empty tables
	 */
	public XORCascade() {
		xor = new XORBox[BOXES];
		for (int i = 0; i < BOXES; i++) {
			xor[i] = new XORBox();
		}
	}

	public int xor(int[] input) {
		long result = input[0];
		for (int i = 0; i < BOXES; i++) {
			result = xor[i].xor(result, input[i + 1]);
		}
		return (int) result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.deepEquals(this.xor, ((XORCascade) obj).xor);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.deepHashCode(this.xor);
	}
}
