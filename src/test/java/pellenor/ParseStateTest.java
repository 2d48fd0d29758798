/*
 * Checks that a ParseState built from INITIAL by chained appends writes the expected bit string,
 * and that getBits predicts its length exactly. appendByte records an index into the array later
 * passed to encode, so appendByte(0) with { 0xA5 } writes 10100101.
 */
package pellenor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseStateTest {

  @Test
  public void tokensWriteTheirBits() {
    final ParseState state = ParseState.INITIAL
        .appendMatch(1, 2)   // L/L, 'a'
        .appendShift(0, 3)   // U/S, 'B'
        .appendMatch(2, 5)   // D/L, '3'
        .appendByte(0);      // U/L, then B/S with one byte

    final String bits = state.encode(new byte[] { (byte) 0xA5 }).toString();

    // Latches and shifts take five bits, except in digit mode, where '3' is 0101 and U/L is 1110,
    // four bits each.
    assertEquals("11100" + "00010" + "11100" + "00011" + "11110" + "0101"
        + "1110" + "11111" + "00001" + "10100101", bits);
    assertEquals(state.getBits(), bits.length());
  }

  @Test
  public void longRunsGetTheHeadersTheirCostCounts() {
    for (final int length : new int[] { 40, 70 }) {
      final byte[] output = new byte[length];
      ParseState state = ParseState.INITIAL;
      for (int i = 0; i < length; i++)
        state = state.appendByte(i);
      final String bits = state.encode(output).toString();
      assertEquals(state.getBits(), bits.length());
      if (length == 40) {
        // B/S 31 bytes, then B/S 9 bytes
        assertEquals("11111" + "11111", bits.substring(0, 10));
        // The second header follows 10 header bits and 31 bytes of 8 bits each, so it starts at
        // bit 258.
        assertEquals("11111" + "01001", bits.substring(10 + 31 * 8, 20 + 31 * 8));
      } else {
        // B/S, a 0 count, then 70 - 31 in 11 bits
        assertEquals("11111" + "00000" + "00000100111", bits.substring(0, 21));
      }
    }
  }
}
