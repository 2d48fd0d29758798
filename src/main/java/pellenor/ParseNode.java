/*
 * Immutable node in a parent-linked chain of encoding steps; each append returns a new child, so
 * many parse paths can share one prefix.
 */
package pellenor;

import app.decode.BitWriter;

public abstract class ParseNode {

  /**
   * Shared start of every chain: a MatchNode with no parent and both value and bit count 0.
   */
  public static final ParseNode ROOT = new MatchNode(null, 0, 0);

  public final ParseNode parent;

  public ParseNode(final ParseNode parent) {
    this.parent = parent;
  }

  public final ParseNode appendMatch(final int value, final int bits) {
    return new MatchNode(this, value, bits);
  }

  public final ParseNode appendRun(final int offset, final int bytes) {
    return new RunNode(this, offset, bytes);
  }

  public abstract void writeTo(final BitWriter writer, final byte[] output);

  public final ParseNode getParent() {
    return this.parent;
  }
}
