package cz.muni.fi.xklinex.whiteboxAES;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Type 2 table of the White-box AES: one state byte in, its share of a mixed 32-bit column word out
 * (round key, S-box and MixColumns, or the last round key, under a mixing bijection)
 */
public class T2Box implements Serializable {

	private static final long serialVersionUID = 2L;
	/**
	 * output word for each input byte
	 */
	protected int[] tbl;

	/**
	 * Default constructor: a table of zero words, filled by the generator
	 */
	public T2Box() {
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
		return Arrays.equals(this.tbl, ((T2Box) obj).tbl);
	}

	@Override
	public int hashCode() {
		return 53 * 7 + Arrays.hashCode(this.tbl);
	}
}
