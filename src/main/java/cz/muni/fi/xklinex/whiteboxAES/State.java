package cz.muni.fi.xklinex.whiteboxAES;

/**
 * The 16 bytes of one AES block as a 4x4 byte matrix, row by row.
 */
public class State {

	public final static int BYTES = 16;
	/**
	 * bytes of the block
	 */
	protected byte[] state;

	/**
	 * Wraps (or copies) the given 16 bytes, optionally transposed.
	 */
	public State(byte[] state, boolean copy, boolean transpose) {
		this.state = copy ? state.clone() : state;
		if (transpose) {
			transpose();
		}
	}

	/**
	 * Swaps rows and columns: AES fills its state column by column, the tables read it row by row.
	 */
	public void transpose() {
		for (int r = 0; r < 4; r++) {
			for (int c = r + 1; c < 4; c++) {
				byte b = state[4 * r + c];
				state[4 * r + c] = state[4 * c + r];
				state[4 * c + r] = b;
			}
		}
	}

	/**
	 * The bytes themselves, not a copy.
	 */
	public byte[] getState() {
		return state;
	}
}
