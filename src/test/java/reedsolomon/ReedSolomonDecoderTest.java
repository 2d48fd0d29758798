/*
 * Builds a valid codeword by multiplying a six-value message by the degree-8 generator, then
 * corrupts it. Checks that ReedSolomonDecoder repairs the word in place and returns how many
 * errors it fixed, and that it throws ChecksumException when there are more errors than it can
 * fix.
 */
package reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.ChecksumException;
import org.junit.Test;

public class ReedSolomonDecoderTest {

  /**
   * Eight check values allow up to 8 / 2 = 4 errors to be corrected.
   */
  private static final int NUM_EC = 8;

  // The message times the generator polynomial (x - 3)(x - 3^2)...(x - 3^8) vanishes at every
  // root the decoder checks, so its coefficients are a valid codeword.
  private static int[] codeword(final int... message) {
    final GaloisField field = GaloisField.INSTANCE;
    Polynomial product = new Polynomial(field, message);
    for (int i = 1; i <= NUM_EC; i++)
      product = product.multiply(new Polynomial(field,
          new int[] { 1, field.subtract(0, field.exp(i)) }));
    return product.coefficients.clone();
  }

  @Test
  public void correctsErrors() throws ChecksumException {
    final int[] sent = codeword(5, 453, 178, 121, 239, 700);
    final int[] received = sent.clone();
    // Six message values plus eight check values give 14 coefficients, so indices 0, 4, 9 and 13
    // spread four errors, the most eight can fix, from end to end.
    received[0] = 0;
    received[4] = 900;
    received[9] = 1;
    received[13] = 77;

    assertEquals(4, new ReedSolomonDecoder().correctErrors(received, NUM_EC, null));
    assertArrayEquals(sent, received);
    // A second pass over the repaired word finds nothing to fix and returns 0.
    assertEquals(0, new ReedSolomonDecoder().correctErrors(received, NUM_EC, null));
  }

  @Test(expected = ChecksumException.class)
  public void refusesTooManyErrors() throws ChecksumException {
    final int[] received = codeword(5, 453, 178, 121, 239, 700);
    // Six changed values exceed the four that can be corrected; adding 1 mod 929 changes each
    // value while keeping it in range.
    for (int i = 0; i < 6; i++)
      received[i] = (received[i] + 1) % 929;
    new ReedSolomonDecoder().correctErrors(received, NUM_EC, null);
  }
}
