/*
 * Polynomial over the GaloisField, with coefficients stored from highest degree to lowest, so
 * index 0 holds the leading term and getCoefficient(d) reads from the end. The constructor strips
 * leading zeros, which keeps coefficients[0] non-zero except in the single-entry zero polynomial;
 * isZero and getDegree rely on that. Arithmetic goes through field.add, field.multiply and
 * field.subtract, and add, multiply and subtract reject an operand from a different field.
 */
package reedsolomon;

public final class Polynomial {

  public final GaloisField field;
  public final int[] coefficients;

  public Polynomial(final GaloisField field, final int[] coefficients) {
    // An empty array is rejected, so every polynomial has at least one coefficient.
    if (coefficients.length == 0)
      throw new IllegalArgumentException();
    this.field = field;
    final int coefficientsLength = coefficients.length;
    // Leading zeros are dropped: {0, 0, 3, 1} becomes {3, 1}, and all zeros become {0}. An array
    // of length one, or one with a non-zero first entry, is kept as passed, not copied.
    if (coefficientsLength > 1 && coefficients[0] == 0) {
      int firstNonZero = 1;
      while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0)
        firstNonZero++;
      if (firstNonZero == coefficientsLength) {
        this.coefficients = new int[] { 0 };
      } else {
        this.coefficients = new int[coefficientsLength - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0,
            this.coefficients.length);
      }
    } else {
      this.coefficients = coefficients;
    }
  }

  public Polynomial add(final Polynomial other) {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException(
          "ModulusPolys do not have same ModulusGF field");
    // A zero operand returns the other one itself rather than a new polynomial.
    if (this.isZero())
      return other;
    if (other.isZero())
      return this;

    int[] smallerCoefficients = this.coefficients;
    int[] largerCoefficients = other.coefficients;
    if (smallerCoefficients.length > largerCoefficients.length) {
      final int[] temp = smallerCoefficients;
      smallerCoefficients = largerCoefficients;
      largerCoefficients = temp;
    }
    final int[] sumDiff = new int[largerCoefficients.length];
    // The length difference aligns the lowest-degree terms: adding {1, 2, 3} and {4, 5} copies 1,
    // then forms add(2, 4) and add(3, 5).
    final int lengthDiff = largerCoefficients.length
        - smallerCoefficients.length;
    System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
    for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      sumDiff[i] = this.field.add(smallerCoefficients[i - lengthDiff],
          largerCoefficients[i]);
    }
    // Building again strips leading zeros, since the leading sums can come out zero.
    return new Polynomial(this.field, sumDiff);
  }

  public int evaluateAt(final int a) {
    if (a == 0)
      return this.getCoefficient(0);

    // At 1 every power is 1, so the value is the field sum of all coefficients.
    if (a == 1) {
      int result = 0;
      for (final int coefficient : this.coefficients)
        result = this.field.add(result, coefficient);
      return result;
    }

    // Horner's rule from the leading coefficient: for {c2, c1, c0} it computes (c2*a + c1)*a + c0.
    int result = this.coefficients[0];
    for (int i = 1; i < this.coefficients.length; i++) {
      result = this.field.add(this.field.multiply(a, result),
          this.coefficients[i]);
    }
    return result;
  }

  public int getCoefficient(final int degree) {
    // Degree counts from the end: with {3, 1}, degree 0 is 1 and degree 1 is 3; a degree above
    // getDegree gives a negative index and throws.
    return this.coefficients[this.coefficients.length - 1 - degree];
  }

  public int getDegree() {
    return this.coefficients.length - 1;
  }

  public boolean isZero() {
    // Relies on the stripped form, in which only the zero polynomial has a zero leading entry.
    return this.coefficients[0] == 0;
  }

  public Polynomial scale(final int scalar) {
    if (scalar == 0)
      return this.field.getZero();

    if (scalar == 1)
      return this;

    final int size = this.coefficients.length;
    final int[] product = new int[size];
    for (int i = 0; i < size; i++)
      product[i] = this.field.multiply(this.coefficients[i], scalar);

    return new Polynomial(this.field, product);
  }

  public Polynomial multiply(final Polynomial other) {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException(
          "ModulusPolys do not have same ModulusGF field");
    if (this.isZero() || other.isZero())
      return this.field.getZero();
    final int[] aCoefficients = this.coefficients;
    final int aLength = aCoefficients.length;
    final int[] bCoefficients = other.coefficients;
    final int bLength = bCoefficients.length;
    // The product's degree is the sum of the degrees, hence aLength + bLength - 1 entries; each
    // term a[i]*b[j] accumulates at index i + j.
    final int[] product = new int[aLength + bLength - 1];
    for (int i = 0; i < aLength; i++) {
      final int aCoeff = aCoefficients[i];
      for (int j = 0; j < bLength; j++) {
        product[i + j] = this.field.add(product[i + j],
            this.field.multiply(aCoeff, bCoefficients[j]));
      }
    }
    return new Polynomial(this.field, product);
  }

  public Polynomial multiplyByMonomial(final int degree, final int coefficient) {
    if (degree < 0)
      throw new IllegalArgumentException();
    if (coefficient == 0)
      return this.field.getZero();

    final int size = this.coefficients.length;
    // The added trailing zeros multiply by x^degree: {2, 1} with degree 2 and coefficient 3 yields
    // {2*3, 1*3, 0, 0} in field terms.
    final int[] product = new int[size + degree];
    for (int i = 0; i < size; i++)
      product[i] = this.field.multiply(this.coefficients[i], coefficient);

    return new Polynomial(this.field, product);
  }

  public Polynomial negate() {
    final int size = this.coefficients.length;
    final int[] result = new int[size];
    for (int i = 0; i < size; i++)
      result[i] = this.field.subtract(0, this.coefficients[i]);
    return new Polynomial(this.field, result);
  }

  public Polynomial subtract(final Polynomial other) {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException(
          "ModulusPolys do not have same ModulusGF field");
    // Subtraction is addition of the negation, where each coefficient becomes 0 minus itself in
    // the field.
    if (other.isZero())
      return this;
    return this.add(other.negate());
  }

  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder(this.getDegree() * 8);
    // Zero terms are skipped and a coefficient of 1 is printed only for the constant term, so {1,
    // 0, 5} prints x^2 + 5.
    for (int degree = this.getDegree(); degree >= 0; degree--) {
      int coefficient = this.getCoefficient(degree);
      if (coefficient != 0) {
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else if (result.length() > 0) {
          result.append(" + ");
        }
        if (degree == 0 || coefficient != 1) {
          result.append(coefficient);
        }
        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("x^");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }
}
