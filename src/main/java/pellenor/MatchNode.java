package pellenor;

import app.decode.BitWriter;

/**
 * One code of a text type (a value, a latch or a shift): value written in bits bits.
 */
public final class MatchNode extends ParseNode {

  public final int value;
  public final int bits;

  public MatchNode(final ParseNode parent, final int value, final int bits) {
    super(parent);
    this.value = value;
    this.bits = bits;
  }

  @Override
  public void writeTo(final BitWriter writer, final byte[] output) {
    writer.appendBits(this.value, this.bits);
  }
}
