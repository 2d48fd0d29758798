/*
 * Corrects a received codeword in place by Reed-Solomon decoding over GaloisField.INSTANCE.
 * correctErrors computes twoS syndromes and, if any is non-zero, runs the extended Euclidean
 * algorithm on x^twoS and the syndrome polynomial to get the error locator sigma and evaluator
 * omega. findErrorLocations finds sigma's roots by trying each non-zero field element, and
 * evaluateErrorMagnitudes applies Forney's formula; the magnitudes are then subtracted at the
 * located positions. Failure at any stage raises zxing's ChecksumException.
 */
package reedsolomon;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {

  public final GaloisField field;

  public ReedSolomonDecoder() {
    this.field = GaloisField.INSTANCE;
  }

  public int correctErrors(final int[] received, final int twoS,
      final int[] erasures) throws ChecksumException {
    // received is read highest degree first, so its first symbol is the coefficient of the highest
    // power.
    final Polynomial poly = new Polynomial(this.field, received);
    final int[] syndromes = new int[twoS];
    boolean err = false;
    // Syndromes are stored in reverse: with twoS = 4, indices 0 to 3 hold the values at exp(4),
    // exp(3), exp(2), exp(1), so the constant term is the value at exp(1).
    for (int i = twoS; i > 0; i--) {
      final int eval = poly.evaluateAt(this.field.exp(i));
      syndromes[twoS - i] = eval;
      if (eval != 0)
        err = true;
    }
    // All syndromes zero means no detectable error: received is untouched and 0 is returned.
    if (!err)
      return 0;

    Polynomial locator = this.field.getOne();
    if (erasures != null) {
      for (final int erasure : erasures) {
        final int pos = this.field.exp(received.length - 1 - erasure);
        locator = locator.multiply(new Polynomial(this.field,
            new int[] { this.field.subtract(0, pos), 1 }));
      }
    }

    final Polynomial syndrome = new Polynomial(this.field, syndromes);
    // Euclid starts from x^twoS and the syndrome polynomial and stops once the remainder's degree
    // drops below twoS / 2.
    final Polynomial[] euclid = runEuclid(this.field.buildMonomial(twoS, 1),
        syndrome, twoS);
    final Polynomial sigma = euclid[0];
    final Polynomial omega = euclid[1];
    final int[] errorLocations = findErrorLocations(sigma);
    final int[] magnitudes = evaluateErrorMagnitudes(omega, sigma,
        errorLocations);

    for (int i = 0; i < errorLocations.length; i++) {
      // log turns a location into a power counted from the end of received; a negative index lies
      // outside the codeword, so decoding fails.
      final int pos = received.length - 1 - this.field.log(errorLocations[i]);
      if (pos < 0)
        throw ChecksumException.getChecksumInstance();
      // Correction happens in place; the return value is the number of corrected symbols.
      received[pos] = this.field.subtract(received[pos], magnitudes[i]);
    }
    return errorLocations.length;
  }

  public int[] findErrorLocations(final Polynomial errorLocator)
      throws ChecksumException {
    // sigma's degree is the number of errors it claims; the search stops once that many roots are
    // found, and fewer roots than the degree fails the decode.
    final int numErrors = errorLocator.getDegree();
    final int[] result = new int[numErrors];
    int found = 0;
    for (int i = 1; i < this.field.getSize() && found < numErrors; i++) {
      if (errorLocator.evaluateAt(i) == 0) {
        result[found] = this.field.inverse(i);
        found++;
      }
    }
    if (found != numErrors)
      throw ChecksumException.getChecksumInstance();
    return result;
  }

  public int[] evaluateErrorMagnitudes(final Polynomial errorEvaluator,
      final Polynomial errorLocator, final int[] errorLocations) {
    final int degree = errorLocator.getDegree();
    final int[] formalDerivativeCoefficients = new int[degree];
    // Formal derivative, with i multiplied as a field element: for c2x^2 + c1x + c0 the array is
    // {2*c2, 1*c1}.
    for (int i = 1; i <= degree; i++) {
      formalDerivativeCoefficients[degree - i] = this.field
          .multiply(i, errorLocator.getCoefficient(i));
    }
    final Polynomial formalDerivative = new Polynomial(this.field,
        formalDerivativeCoefficients);
    final int s = errorLocations.length;
    final int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      // Forney's formula: magnitude = -omega(X^-1) / sigma'(X^-1), with X the error location.
      final int xiInverse = this.field.inverse(errorLocations[i]);
      final int numerator = this.field.subtract(0,
          errorEvaluator.evaluateAt(xiInverse));
      final int denominator = this.field
          .inverse(formalDerivative.evaluateAt(xiInverse));
      result[i] = this.field.multiply(numerator, denominator);
    }
    return result;
  }

  public Polynomial[] runEuclid(Polynomial a, Polynomial b,
      final int twoS) throws ChecksumException {
    // The higher-degree input becomes the first remainder.
    if (a.getDegree() < b.getDegree()) {
      final Polynomial temp = a;
      a = b;
      b = temp;
    }

    Polynomial rLast = a;
    Polynomial r = b;
    // s tracks the coefficient of b: it starts at 1 with sLast at 0, and each round sets s to
    // sLastLast - q*sLast.
    Polynomial sLast = this.field.getZero();
    Polynomial s = this.field.getOne();

    // With twoS = 4 the loop ends once the remainder has degree 1 or less.
    while (r.getDegree() >= twoS / 2) {
      final Polynomial rLastLast = rLast;
      final Polynomial sLastLast = sLast;
      rLast = r;
      sLast = s;

      // A zero divisor means the remainders ran out before reaching the bound, so no locator can
      // be derived.
      if (rLast.isZero())
        throw ChecksumException.getChecksumInstance();
      r = rLastLast;
      Polynomial q = this.field.getZero();
      final int denominatorLeadingTerm = rLast
          .getCoefficient(rLast.getDegree());
      final int dltInverse = this.field.inverse(denominatorLeadingTerm);
      // Long division of rLastLast by rLast: each pass cancels r's leading term with scale *
      // x^degreeDiff * rLast and adds that monomial to q.
      while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
        final int degreeDiff = r.getDegree() - rLast.getDegree();
        final int scale = this.field.multiply(r.getCoefficient(r.getDegree()),
            dltInverse);
        q = q.add(this.field.buildMonomial(degreeDiff, scale));
        r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
      }

      s = q.multiply(sLast).subtract(sLastLast).negate();
    }

    // Normalizing gives sigma(0) = 1; omega gets the same factor, so their ratio in Forney's
    // formula is unchanged. A zero constant term cannot be normalized, so decoding fails.
    final int sigmaTildeAtZero = s.getCoefficient(0);
    if (sigmaTildeAtZero == 0)
      throw ChecksumException.getChecksumInstance();

    final int inverse = this.field.inverse(sigmaTildeAtZero);
    final Polynomial sigma = s.scale(inverse);
    final Polynomial omega = r.scale(inverse);
    return new Polynomial[] { sigma, omega };
  }
}
