package app.decode;

import com.google.zxing.common.BitArray;

/**
 * The bits ParseState.encode writes, kept in a ZXing BitArray.
 */
public final class BitWriter {

  private final BitArray bits = new BitArray();

  public void appendBits(final int value, final int numBits) {
    this.bits.appendBits(value, numBits);
  }

  /**
   * The bits in order, as '0' and '1'.
   */
  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder(this.bits.getSize());
    for (int i = 0; i < this.bits.getSize(); i++)
      result.append(this.bits.get(i) ? '1' : '0');
    return result.toString();
  }
}
