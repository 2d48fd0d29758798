package cz.muni.fi.xklinex.whiteboxAES;

import com.cyvevex.digipass.sdk.utils.utilities.wbc.WBCTable;

import cz.muni.fi.xklinex.whiteboxAES.generator.Bijection4x4;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

/**
 * White-box AES-128 made of table look-ups only. The state enters transposed (byte 4 * row + column) and
 * leaves in AES byte order: the output T1 boxes put each byte at its place.
 */
public class AES {

	protected T1Box[][] t1;
	protected XORCascadeState[] xorState;
	protected T2Box[][] t2;
	protected T3Box[][] t3;
	protected XORCascade[][] xor;
	/**
	 * direction the tables were made for: it decides which way ShiftRows turns
	 */
	protected boolean encrypt = true;

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * Takes the tables of the given table set
	 */
	public void init(WBCTable table) {
		t1 = table.getT1();
		xorState = table.getXorState();
		t2 = table.getT2();
		t3 = table.getT3();
		xor = table.getXor();
	}

	/**
	 * Runs the tables over the (externally encoded) state in place
	 */
	public State crypt(State state) {
		byte[] s = state.getState();
		toBytes(xorState[0].xor(lookup(t1[0], s)), s);
		int[] word = new int[4];
		int[] cols = new int[4];
		for (int r = 0; r < t2.length; r++) {
			for (int c = 0; c < 4; c++) {
				for (int j = 0; j < 4; j++) {
					// ShiftRows: row j of column c comes from column c + j (c - j when decrypting)
					word[j] = t2[r][4 * j + c].lookup(s[4 * j + (encrypt ? c + j : c + 4 - j) % 4]);
				}
				cols[c] = xor[r][c].xor(word);
			}
			for (int c = 0; c < 4; c++) {
				for (int j = 0; j < 4; j++) {
					word[j] = t3[r][4 * j + c].lookup((byte) (cols[c] >>> 8 * j));
				}
				int col = xor[r][4 + c].xor(word);
				for (int j = 0; j < 4; j++) {
					s[4 * j + c] = (byte) (col >>> 8 * j);
				}
			}
		}
		toBytes(xorState[1].xor(lookup(t1[1], s)), s);
		return state;
	}

	/**
	 * Puts on the input encoding (linear map, then nibble bijections) or takes off the output encoding
	 */
	public static void applyExternalEnc(State state, ExternalBijections extc, boolean input) {
		byte[] s = state.getState();
		if (input) {
			toBytes(extc.getLinear()[0].getMatrix().mul(toWords(s)), s);
		}
		Bijection4x4[] nibbles = extc.getNibbles()[input ? 0 : 1];
		for (int i = 0; i < State.BYTES; i++) {
			int lo = s[i] & 15;
			int hi = (s[i] >>> 4) & 15;
			s[i] = (byte) (input ? nibbles[2 * i].encode(lo) | nibbles[2 * i + 1].encode(hi) << 4
					: nibbles[2 * i].decode(lo) | nibbles[2 * i + 1].decode(hi) << 4);
		}
		if (!input) {
			toBytes(extc.getLinear()[1].getInverse().mul(toWords(s)), s);
		}
	}

	/**
	 * 16 bytes as four words, byte p in bits 8 * (p % 4) of word p / 4
	 */
	static int[] toWords(byte[] s) {
		int[] words = new int[4];
		for (int p = 0; p < State.BYTES; p++) {
			words[p / 4] |= (s[p] & 0xff) << 8 * (p % 4);
		}
		return words;
	}

	static void toBytes(int[] words, byte[] s) {
		for (int p = 0; p < State.BYTES; p++) {
			s[p] = (byte) (words[p / 4] >>> 8 * (p % 4));
		}
	}

	private static int[][] lookup(T1Box[] boxes, byte[] s) {
		int[][] out = new int[State.BYTES][];
		for (int p = 0; p < State.BYTES; p++) {
			out[p] = boxes[p].lookup(s[p]);
		}
		return out;
	}

	public T1Box[][] getT1() {
		return t1;
	}

	public XORCascadeState[] getXorState() {
		return xorState;
	}

	public T2Box[][] getT2() {
		return t2;
	}

	public T3Box[][] getT3() {
		return t3;
	}

	public XORCascade[][] getXor() {
		return xor;
	}
}
