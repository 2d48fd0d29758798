/*
 * Pairs a random invertible square matrix over GF(2) with its inverse, found by rejection: random
 * matrices are drawn until Gauss-Jordan elimination succeeds. The generator uses sizes 8, 32 and
 * 128.
 */
package cz.muni.fi.xklinex.whiteboxAES.generator;

import java.io.Serializable;
import java.util.Objects;
import java.util.Random;

/**
 * Random invertible linear map over GF(2) with its inverse
 */
public class LinearBijection implements Serializable {

	private static final long serialVersionUID = 1L;
	protected GF2MatrixEx matrix;
	protected GF2MatrixEx inverse;

	/**
	 * For Kryo
	 */
	private LinearBijection() {
	}

	/**
	 * Draws size x size matrices until one is invertible
	 */
	public LinearBijection(int size, Random rnd) {
		// inverse returns null for a singular draw, so the loop repeats, taking fresh values from
		// rnd each time; it ends only once an inverse exists.
		do {
			matrix = new GF2MatrixEx(size, rnd);
			inverse = matrix.inverse();
		} while (inverse == null);
	}

	public GF2MatrixEx getMatrix() {
		return matrix;
	}

	public GF2MatrixEx getInverse() {
		return inverse;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final LinearBijection other = (LinearBijection) obj;
		return Objects.equals(this.matrix, other.matrix) && Objects.equals(this.inverse, other.inverse);
	}

	@Override
	public int hashCode() {
		return Objects.hash(matrix, inverse);
	}
}
