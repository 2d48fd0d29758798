package cz.muni.fi.xklinex.whiteboxAES;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.Serializer;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.WBCTable;

import cz.muni.fi.xklinex.whiteboxAES.generator.Bijection4x4;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;
import cz.muni.fi.xklinex.whiteboxAES.generator.GF2MatrixEx;
import cz.muni.fi.xklinex.whiteboxAES.generator.LinearBijection;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Random;

/**
 * Builds White-box AES-128 encryption tables for a key: random external encodings, a random 32-bit mixing
 * bijection per column and round, random 8-bit encodings of the state bytes between rounds. The XOR boxes
 * are plain XOR, but the last one of the output, which puts on the output nibble encoding.
 * <p>
 * Usage: {@code TableGenerator <key as 32 hex digits> <output file>}
 */
public final class TableGenerator {

	/**
	 * MixColumns row 0; row r is it turned right by r
	 */
	private static final int[] MIX = {2, 3, 1, 1};

	private TableGenerator() {
	}

	public static void main(String[] args) throws UtilitiesSDKException {
		new Serializer().serialize(generate(HexFormat.of().parseHex(args[0]), new SecureRandom()), args[1]);
	}

	public static WBCTable generate(byte[] key, Random rnd) {
		int[] sbox = sbox();
		int[][] k = roundKeys(key, sbox);
		// l[r][p]: encoding of state byte p entering round r; l[10]: leaving the last round
		LinearBijection[][] l = new LinearBijection[11][16];
		for (LinearBijection[] round : l) {
			for (int p = 0; p < 16; p++) {
				round[p] = new LinearBijection(8, rnd);
			}
		}
		ExternalBijections extc = new ExternalBijections(rnd);
		Bijection4x4[][] nibbles = extc.getNibbles();
		AES aes = new AES();
		aes.t1 = new T1Box[2][16];
		aes.xorState = new XORCascadeState[2];
		aes.t2 = new T2Box[10][16];
		aes.t3 = new T3Box[10][16];
		aes.xor = new XORCascade[10][8];
		for (int i = 0; i < 16; i++) {
			aes.t1[0][i] = new T1Box();
			aes.t1[1][i] = new T1Box();
			for (int x = 0; x < 256; x++) {
				int plain = nibbles[0][2 * i].decode(x & 15) | nibbles[0][2 * i + 1].decode(x >>> 4) << 4;
				byte[] b = new byte[16];
				AES.toBytes(extc.getLinear()[0].getInverse().mul(placed(plain, i)), b);
				for (int p = 0; p < 16; p++) {
					b[p] = (byte) mul(l[0][p].getMatrix(), b[p] & 0xff);
				}
				aes.t1[0][i].tbl[x] = AES.toWords(b);
				// byte 4 * row + column of the state is byte row + 4 * column of the output
				aes.t1[1][i].tbl[x] = extc.getLinear()[1].getMatrix()
						.mul(placed(mul(l[10][i].getInverse(), x), i / 4 + 4 * (i % 4)));
			}
		}
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 4; c++) {
				LinearBijection mb = new LinearBijection(32, rnd);
				for (int j = 0; j < 4; j++) {
					int i = 4 * j + c;
					// ShiftRows: the byte that lands at row j, column c
					int q = 4 * j + (c + j) % 4;
					T2Box t2 = aes.t2[r][i] = new T2Box();
					T3Box t3 = aes.t3[r][i] = new T3Box();
					for (int x = 0; x < 256; x++) {
						int z = sbox[mul(l[r][q].getInverse(), x) ^ k[r][q]];
						int w = 0;
						for (int row = 0; row < 4; row++) {
							// the last round has no MixColumns and adds the last round key
							w |= (r < 9 ? gmul(MIX[(j - row) & 3], z) : row == j ? z ^ k[10][i] : 0) << 8 * row;
						}
						t2.tbl[x] = mul(mb.getMatrix(), w);
						int u = mul(mb.getInverse(), x << 8 * j);
						for (int row = 0; row < 4; row++) {
							t3.tbl[x] |= mul(l[r + 1][4 * row + c].getMatrix(), (u >>> 8 * row) & 0xff) << 8 * row;
						}
					}
				}
				for (int half = 0; half < 2; half++) {
					XORCascade cascade = aes.xor[r][4 * half + c] = new XORCascade();
					for (XORBox box : cascade.xor) {
						fill(box, null, 0);
					}
				}
			}
		}
		for (int s = 0; s < 2; s++) {
			aes.xorState[s] = new XORCascadeState();
			for (int i = 0; i < XORCascadeState.BOXES; i++) {
				for (int w = 0; w < XORBoxState.BOXES; w++) {
					boolean last = s == 1 && i == XORCascadeState.BOXES - 1;
					fill(aes.xorState[s].xor[i].xor[w], last ? nibbles[1] : null, w);
				}
			}
		}
		WBCTable table = new WBCTable(aes);
		table.setExternalBijections(extc);
		return table;
	}

	/**
	 * XOR of two nibbles, put through the output nibble bijections of word w when given
	 */
	private static void fill(XORBox box, Bijection4x4[] out, int w) {
		for (int n = 0; n < XORBox.BOXES; n++) {
			for (int a = 0; a < 16; a++) {
				for (int b = 0; b < 16; b++) {
					box.xor[n][a << 4 | b] = (byte) (out == null ? a ^ b : out[8 * w + n].encode(a ^ b));
				}
			}
		}
	}

	private static int[] placed(int b, int p) {
		int[] words = new int[4];
		words[p / 4] = b << 8 * (p % 4);
		return words;
	}

	private static int mul(GF2MatrixEx m, int x) {
		return m.mul(new int[] {x})[0];
	}

	/**
	 * product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1
	 */
	private static int gmul(int a, int b) {
		int p = 0;
		for (; b != 0; b >>>= 1) {
			if ((b & 1) != 0) {
				p ^= a;
			}
			a <<= 1;
			if ((a & 0x100) != 0) {
				a ^= 0x11b;
			}
		}
		return p;
	}

	/**
	 * S-box: inverse in GF(2^8), then the affine map
	 */
	private static int[] sbox() {
		int[] sbox = new int[256];
		for (int x = 0; x < 256; x++) {
			int inv = 0;
			for (int y = 1; x != 0 && inv == 0; y++) {
				inv = gmul(x, y) == 1 ? y : 0;
			}
			int s = inv ^ 0x63;
			for (int i = 1; i < 5; i++) {
				s ^= (inv << i | inv >>> (8 - i)) & 0xff;
			}
			sbox[x] = s;
		}
		return sbox;
	}

	/**
	 * AES-128 key expansion; k[r][4 * row + column] is round key r laid out as the state
	 */
	private static int[][] roundKeys(byte[] key, int[] sbox) {
		int[] w = new int[176];
		for (int i = 0; i < 16; i++) {
			w[i] = key[i] & 0xff;
		}
		for (int i = 16, rcon = 1; i < 176; i += 4) {
			int[] t = {w[i - 4], w[i - 3], w[i - 2], w[i - 1]};
			if (i % 16 == 0) {
				t = new int[] {sbox[t[1]] ^ rcon, sbox[t[2]], sbox[t[3]], sbox[t[0]]};
				rcon = gmul(rcon, 2);
			}
			for (int j = 0; j < 4; j++) {
				w[i + j] = w[i - 16 + j] ^ t[j];
			}
		}
		int[][] k = new int[11][16];
		for (int r = 0; r < 11; r++) {
			for (int p = 0; p < 16; p++) {
				k[r][p] = w[16 * r + 4 * (p % 4) + p / 4];
			}
		}
		return k;
	}
}
