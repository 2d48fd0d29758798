package cz.muni.fi.xklinex.whiteboxAES.generator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * External (input and output) encodings of a White-box AES table: a 128x128 linear map, then one 4-bit
 * bijection per nibble. Index 0 is the input encoding, 1 the output encoding. Nibble n is the low (n even) or
 * high (n odd) half of byte n / 2.
 */
public class ExternalBijections implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 128x128 input and output linear maps
	 */
	protected LinearBijection[] linear;
	/**
	 * input and output nibble bijections, [2][32]
	 */
	protected Bijection4x4[][] nibbles;

	/**
	 * Empty encodings, set by Kryo or replaced through WBCTable.setExternalBijections
	 */
	public ExternalBijections() {
	}

	/**
	 * Random encodings
	 */
	public ExternalBijections(Random rnd) {
		linear = new LinearBijection[2];
		nibbles = new Bijection4x4[2][32];
		for (int i = 0; i < 2; i++) {
			linear[i] = new LinearBijection(128, rnd);
			for (int n = 0; n < 32; n++) {
				nibbles[i][n] = new Bijection4x4(rnd);
			}
		}
	}

	public LinearBijection[] getLinear() {
		return linear;
	}

	public Bijection4x4[][] getNibbles() {
		return nibbles;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final ExternalBijections other = (ExternalBijections) obj;
		return Arrays.deepEquals(this.linear, other.linear) && Arrays.deepEquals(this.nibbles, other.nibbles);
	}

	@Override
	public int hashCode() {
		return 53 * Arrays.deepHashCode(linear) + Arrays.deepHashCode(nibbles);
	}
}
