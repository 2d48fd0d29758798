/*
 * Immutable snapshot of one candidate encoding: the current type, the length of a pending run of
 * raw bytes, the bit cost so far, and the chain of emitted nodes. Each append method returns a new
 * state, so candidates branch freely while sharing chains. A pending byte run is not written into
 * the chain until backtrack closes it; encode closes the final run against the full input and then
 * replays the chain from ROOT into a BitWriter.
 */
package pellenor;

import app.decode.BitWriter;
import java.util.Deque;
import java.util.LinkedList;

public final class ParseState {

  public static final ParseState INITIAL = new ParseState(ParseNode.ROOT, 0, 0, 0);

  public final ParseNode node;
  public final int type;
  public final int bytes;
  public final int bits;

  public ParseState(final ParseNode node,
      final int type, final int bytes, final int bits) {
    this.node = node;
    this.type = type;
    this.bytes = bytes;
    this.bits = bits;
  }

  /**
   * Header bits for a byte run of this length: 0 for none, 10 up to 31 bytes, 20 up to 62, 21
   * beyond; for example 40 bytes gives 20.
   */
  public static int lengthCodeBits(final ParseState state) {
    if (state.bytes > 62)
      return 21;
    if (state.bytes > 31)
      return 20;
    if (state.bytes > 0)
      return 10;
    return 0;
  }

  public ParseState appendByte(final int offset) {
    ParseNode node = this.node;
    int type = this.type;
    int length = this.bits;
    if (type == 4 || type == 2) {
      // switch back to type 0 first; a cost entry holds the bit count in its
      // high 16 bits and the code in its low 16 bits
      final int cost = ParseTables.COST[type][0];
      final int matchBits = cost >> 16;
      node = node.appendMatch(0xffff & cost, matchBits);
      length += matchBits;
      type = 0;
    }

    // Each byte costs 8 bits, plus the growth of the run header where it changes: the 1st byte
    // costs 18 (header 0 to 10), the 32nd 18 (10 to 20), the 63rd 9 (20 to 21), matching
    // lengthCodeBits.
    int bits = 8;
    if (this.bytes == 0 || this.bytes == 31)
      bits = 18;
    else if (this.bytes == 62)
      bits = 9;
    int bytes = this.bytes + 1;
    length += bits;
    ParseState result = new ParseState(node, type, bytes, length);
    // The run is closed at 2078 bytes, the byte just added included: offset + 1 is one past it, so
    // the run covers offset - 2077 through offset and the next byte starts a new run.
    if (result.bytes == 2078)
      result = result.backtrack(offset + 1);
    return result;
  }

  /**
   * offset is one past the last pending byte, so the run starts bytes before it; bits stay
   * unchanged because appendByte already charged the header.
   */
  public ParseState backtrack(final int offset) {
    int bytes = this.bytes;
    if (bytes == 0)
      return this;
    final ParseNode node = this.node.appendRun(offset - bytes, bytes);
    return new ParseState(node, this.type, 0, this.bits);
  }

  public int getBytes() {
    return this.bytes;
  }

  public int getBits() {
    return this.bits;
  }

  public int getType() {
    return this.type;
  }

  /**
   * True when this state, after paying the switch to other's type and adjusting its run header to
   * other's run length, costs no more bits than other. For example, 5 pending bytes against
   * other's 40 add 20 - 10 = 10 bits; more pending bytes than a non-empty other run add 10.
   */
  public boolean fitsWithin(final ParseState other) {
    int bits = this.bits + (ParseTables.COST[this.type][other.type] >> 16);
    if (this.bytes < other.bytes)
      bits += lengthCodeBits(other) - lengthCodeBits(this);
    else if (this.bytes > other.bytes && other.bytes > 0)
      bits += 10;
    return bits <= other.bits;
  }

  /**
   * Switches type first when needed, charging COST[this.type][type] and emitting its code, then
   * emits value in 4 bits for type 2 and 5 otherwise. The result has bytes 0 and writes no run, so
   * any pending run must already be closed by backtrack.
   */
  public ParseState appendMatch(final int type, final int value) {
    int bits = this.bits;
    ParseNode node = this.node;
    if (type != this.type) {
      final int cost = ParseTables.COST[this.type][type];
      final int bitCount = cost >> 16;
      node = node.appendMatch(0xffff & cost, bitCount);
      bits += bitCount;
    }

    int typeBits = type == 2 ? 4
        : 5;
    node = node.appendMatch(value, typeBits);
    return new ParseState(node, type, 0, bits + typeBits);
  }

  /**
   * A shift emits SHIFT_CODES[this.type][type] and a 5-bit value but keeps this.type, so only one
   * value is taken in the other type; from type 2 it costs 4 + 5 = 9 bits.
   */
  public ParseState appendShift(final int type, final int value) {
    final int bits = this.type == 2 ? 4
        : 5;
    ParseNode node = this.node.appendMatch(ParseTables.SHIFT_CODES[this.type][type], bits);
    node = node.appendMatch(value, 5);
    return new ParseState(node, this.type, 0, this.bits + bits + 5);
  }

  public BitWriter encode(final byte[] output) {
    final Deque<ParseNode> nodes = new LinkedList<>();
    // Closes the trailing run at output.length, then walks parents up to ROOT, pushing each to the
    // front so the nodes come out in emission order.
    ParseNode node = this.backtrack(output.length).node;
    while (node != null) {
      nodes.addFirst(node);
      node = node.getParent();
    }

    BitWriter encoder = new BitWriter();
    for (final ParseNode current : nodes)
      current.writeTo(encoder, output);
    return encoder;
  }

  @Override
  public String toString() {
    // NAMES is indexed by type.
    return String.format("%s bits=%d bytes=%d", ParseTables.NAMES[this.type],
        this.bits, this.bytes);
  }
}
