package pellenor;

import app.decode.BitWriter;

/**
 * A run of bytes output[offset..offset+bytes) written as 8-bit values after binary-shift headers,
 * the layout whose cost ParseState.appendByte charges: up to 62 bytes go as one or two B/S codes,
 * each with a 5-bit count of at most 31 bytes; a longer run has one B/S code whose 5-bit count is
 * 0, followed by bytes - 31 in 11 bits.
 */
public final class RunNode extends ParseNode {

  private static final int BINARY_SHIFT = 31;

  public final int offset;
  public final int bytes;

  public RunNode(final ParseNode parent, final int offset, final int bytes) {
    super(parent);
    this.offset = offset;
    this.bytes = bytes;
  }

  @Override
  public void writeTo(final BitWriter writer, final byte[] output) {
    if (this.bytes > 62) {
      writer.appendBits(BINARY_SHIFT, 5);
      writer.appendBits(this.bytes - 31, 16);
      for (int i = 0; i < this.bytes; i++)
        writer.appendBits(output[this.offset + i] & 0xff, 8);
      return;
    }
    for (int start = 0; start < this.bytes; start += 31) {
      final int count = Math.min(31, this.bytes - start);
      writer.appendBits(BINARY_SHIFT, 5);
      writer.appendBits(count, 5);
      for (int i = 0; i < count; i++)
        writer.appendBits(output[this.offset + start + i] & 0xff, 8);
    }
  }
}
