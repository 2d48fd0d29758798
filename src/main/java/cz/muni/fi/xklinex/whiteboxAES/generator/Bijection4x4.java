/*
 * Holds one random permutation of 0..15 and its inverse table, so decode undoes encode; the
 * external encodings hold 32 of these per direction.
 */
package cz.muni.fi.xklinex.whiteboxAES.generator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * Random bijection of 4-bit values (one nibble of an external encoding) with its inverse
 */
public class Bijection4x4 implements Serializable {

	private static final long serialVersionUID = 1L;
	protected byte[] encoding;
	protected byte[] decoding;

	/**
	 * For Kryo
	 */
	private Bijection4x4() {
	}

	/**
	 * A random permutation of 0..15
	 */
	public Bijection4x4(Random rnd) {
		encoding = new byte[16];
		decoding = new byte[16];
		// Inside-out shuffle: step i puts i at a random slot j in 0..i and moves the old value
		// from slot j to slot i, which leaves encoding a permutation.
		for (int i = 0; i < 16; i++) {
			int j = rnd.nextInt(i + 1);
			encoding[i] = encoding[j];
			encoding[j] = (byte) i;
		}
		// decoding[encoding[i]] = i, so decode(encode(n)) == n for every n in 0..15.
		for (int i = 0; i < 16; i++) {
			decoding[encoding[i]] = (byte) i;
		}
	}

	/**
	 * The argument must be 0..15; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public int encode(int nibble) {
		return encoding[nibble];
	}

	public int decode(int nibble) {
		return decoding[nibble];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final Bijection4x4 other = (Bijection4x4) obj;
		return Arrays.equals(this.encoding, other.encoding) && Arrays.equals(this.decoding, other.decoding);
	}

	@Override
	public int hashCode() {
		return 53 * Arrays.hashCode(encoding) + Arrays.hashCode(decoding);
	}
}
