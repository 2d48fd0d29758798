package pellenor;

/**
 * Code tables of the five text types ParseState moves between: 0 upper, 1 lower, 2 digit (4-bit
 * codes), 3 mixed and 4 punctuation (5-bit codes), as in the Aztec code's character tables.
 */
public final class ParseTables {

  public static final String[] NAMES = { "UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT" };

  /**
   * COST[from][to]: the latch codes that switch from one type to another for good, written one
   * after the other; the high 16 bits hold their bit count and the low 16 bits the codes. For
   * example lower to upper has no direct latch and goes through digit: D/L (30, 5 bits) then U/L
   * (14, 4 bits), 9 bits in all.
   */
  public static final int[][] COST = {
      { 0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30 },
      { (9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30 },
      { (4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
          (14 << 16) + (14 << 10) + (29 << 5) + 30 },
      { (5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30 },
      { (5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30,
          (10 << 16) + (31 << 5) + 29, 0 },
  };

  /**
   * SHIFT_CODES[from][to]: the code that shifts to another type for one value (P/S to
   * punctuation, U/S to upper from lower and digit); -1 where the type has no such shift.
   */
  public static final int[][] SHIFT_CODES = {
      { -1, -1, -1, -1, 0 },
      { 28, -1, -1, -1, 0 },
      { 15, -1, -1, -1, 0 },
      { -1, -1, -1, -1, 0 },
      { -1, -1, -1, -1, -1 },
  };
}
