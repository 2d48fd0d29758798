package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * XOR of the 16 128-bit outputs of a row of T1 boxes: a chain of 15 XORBoxState
 */
public class XORCascadeState implements Serializable {

	private static final long serialVersionUID = 1L;
	public final static int BOXES = 15;
	/**
	 * chain of XORBoxState, the last one gives the result
	 */
	protected XORBoxState[] xor;

	/**
	 * Default constructor: boxes with empty tables
	 */
	public XORCascadeState() {
		xor = new XORBoxState[BOXES];
		for (int i = 0; i < BOXES; i++) {
			xor[i] = new XORBoxState();
		}
	}

	public int[] xor(int[][] input) {
		int[] result = input[0];
		for (int i = 0; i < BOXES; i++) {
			result = xor[i].xor(result, input[i + 1]);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.deepEquals(this.xor, ((XORCascadeState) obj).xor);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.deepHashCode(this.xor);
	}
}
