package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Type 3 table of the White-box AES: one byte of a mixed column word in, its share of the column out
 * (the mixing bijection taken off, the next round's byte encodings put on)
 */
public class T3Box implements Serializable {

	private static final long serialVersionUID = 3L;
	/**
	 * output word for each input byte
	 */
	protected int[] tbl;

	/**
	 * Default constructor: a table of zero words, filled by the generator
	 */
	public T3Box() {
		tbl = new int[256];
	}

	public int lookup(byte in) {
		return tbl[in & 0xff];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.equals(this.tbl, ((T3Box) obj).tbl);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.hashCode(this.tbl);
	}
}
