/*
 * Builds the exp and log tables of arithmetic modulo 929 once, in the shared INSTANCE, then does
 * field operations by table lookup: add and subtract reduce modulo 929, multiply and inverse go
 * through logs.
 */
package reedsolomon;

/**
 * The prime field GF(929) with generator 3, in which ReedSolomonDecoder and Polynomial compute.
 * Elements are the ints 0..928; powers of the generator come from exp/log tables.
 */
public final class GaloisField {

  public static final GaloisField INSTANCE = new GaloisField(929, 3);

  private final int[] expTable;
  private final int[] logTable;
  private final Polynomial zero;
  private final Polynomial one;
  private final int modulus;

  private GaloisField(final int modulus, final int generator) {
    this.modulus = modulus;
    this.expTable = new int[modulus];
    this.logTable = new int[modulus];
    // With generator 3, expTable runs 1, 3, 9, 27, 81, 243, 729, then 2187 mod 929 = 329; entry
    // 928 is 1 again, since 3^928 = 1.
    int x = 1;
    for (int i = 0; i < modulus; i++) {
      this.expTable[i] = x;
      x = (x * generator) % modulus;
    }
    // The generator's powers run through every nonzero element once, so each gets one log.
    for (int i = 0; i < modulus - 1; i++)
      this.logTable[this.expTable[i]] = i;
    this.zero = new Polynomial(this, new int[] { 0 });
    this.one = new Polynomial(this, new int[] { 1 });
  }

  public Polynomial getZero() {
    return this.zero;
  }

  public Polynomial getOne() {
    return this.one;
  }

  public Polynomial buildMonomial(final int degree, final int coefficient) {
    if (degree < 0)
      throw new IllegalArgumentException();
    if (coefficient == 0)
      return this.zero;
    final int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new Polynomial(this, coefficients);
  }

  public int add(final int a, final int b) {
    return (a + b) % this.modulus;
  }

  public int subtract(final int a, final int b) {
    // Adding the modulus keeps the result nonnegative: 5 - 10 gives (929 + 5 - 10) % 929 = 924.
    return (this.modulus + a - b) % this.modulus;
  }

  public int exp(final int a) {
    return this.expTable[a];
  }

  public int log(final int a) {
    if (a == 0)
      throw new ArithmeticException();
    return this.logTable[a];
  }

  public int inverse(final int a) {
    if (a == 0)
      throw new ArithmeticException();
    // a^-1 = 3^(928 - log a): for a = 3, log is 1, giving expTable[927], and 3 * 3^927 = 3^928 =
    // 1.
    return this.expTable[this.modulus - this.logTable[a] - 1];
  }

  public int multiply(final int a, final int b) {
    if (a == 0 || b == 0)
      return 0;
    // Logs add modulo 928, the count of nonzero elements: 3 * 9 has logs 1 + 2 = 3, giving 27.
    return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.modulus - 1)];
  }

  public int getSize() {
    return this.modulus;
  }
}
