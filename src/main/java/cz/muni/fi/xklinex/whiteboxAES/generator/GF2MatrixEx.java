package cz.muni.fi.xklinex.whiteboxAES.generator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * Square matrix over GF(2). Row r is rows[r], column c its bit (c % 32) of word (c / 32); a vector is an int[]
 * in the same layout.
 */
public class GF2MatrixEx implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * one bit-packed row per output bit
	 */
	protected int[][] rows;

	/**
	 * For Kryo
	 */
	private GF2MatrixEx() {
	}

	/**
	 * Random size x size matrix
	 */
	public GF2MatrixEx(int size, Random rnd) {
		rows = new int[size][(size + 31) / 32];
		for (int[] row : rows) {
			for (int w = 0; w < row.length; w++) {
				row[w] = rnd.nextInt() & (int) ((1L << Math.min(32, size - 32 * w)) - 1);
			}
		}
	}

	/**
	 * Product of this matrix and the vector
	 */
	public int[] mul(int[] vector) {
		int[] result = new int[rows[0].length];
		for (int r = 0; r < rows.length; r++) {
			int parity = 0;
			for (int w = 0; w < result.length; w++) {
				parity ^= Integer.bitCount(rows[r][w] & vector[w]);
			}
			result[r / 32] |= (parity & 1) << (r % 32);
		}
		return result;
	}

	/**
	 * Gauss-Jordan elimination: the inverse, or null if the matrix is singular
	 */
	public GF2MatrixEx inverse() {
		int size = rows.length;
		int[][] a = new int[size][];
		GF2MatrixEx inv = new GF2MatrixEx();
		inv.rows = new int[size][rows[0].length];
		for (int r = 0; r < size; r++) {
			a[r] = rows[r].clone();
			inv.rows[r][r / 32] = 1 << (r % 32);
		}
		for (int c = 0; c < size; c++) {
			int w = c / 32;
			int bit = 1 << (c % 32);
			int p = c;
			while (p < size && (a[p][w] & bit) == 0) {
				p++;
			}
			if (p == size) {
				return null;
			}
			int[] t = a[p]; a[p] = a[c]; a[c] = t;
			t = inv.rows[p]; inv.rows[p] = inv.rows[c]; inv.rows[c] = t;
			for (int r = 0; r < size; r++) {
				if (r != c && (a[r][w] & bit) != 0) {
					for (int i = 0; i < t.length; i++) {
						a[r][i] ^= a[c][i];
						inv.rows[r][i] ^= inv.rows[c][i];
					}
				}
			}
		}
		return inv;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.deepEquals(this.rows, ((GF2MatrixEx) obj).rows);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.deepHashCode(this.rows);
	}
}
