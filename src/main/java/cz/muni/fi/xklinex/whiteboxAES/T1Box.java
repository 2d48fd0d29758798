package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Type 1 table of the White-box AES: one byte of the externally encoded block in, its 128-bit share of the
 * decoded (input) or encoded (output) block out, as four 32-bit words
 */
public class T1Box implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * four output words for each input byte
	 */
	protected int[][] tbl;

	/**
	 * Default constructor: a table of zero words, filled by the generator
	 */
	public T1Box() {
		tbl = new int[256][4];
	}

	public int[] lookup(byte in) {
		return tbl[in & 0xff];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.deepEquals(this.tbl, ((T1Box) obj).tbl);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.deepHashCode(this.tbl);
	}
}
