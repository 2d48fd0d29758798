/*
 * Most checks here forward to one of three cores, requireNonNull, requireNonEmpty and
 * requireNonBlank, so the many entry points differ only in which core they reach and whether a
 * message is passed. isBlank, hasValidCharacters and isValidIdentifier return booleans instead of
 * throwing. Every throwing check returns its argument unchanged, so a call can wrap an assignment.
 */
package app.orchestration;

/**
 * Argument checks that fail with the caller's message: a null value gives NullPointerException, an
 * empty, blank or malformed one IllegalArgumentException.
 */
public final class Preconditions {

    /**
     * Returns the value when it is neither null nor empty; otherwise throws IllegalArgumentException
     * with the given message.
     */
    public static String requireNonEmptyString(String value, String message) {
        // Unlike the other checks, null here gives IllegalArgumentException rather than
        // NullPointerException, with the same message as for an empty string; a string of spaces
        // passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            // A null message yields an exception whose getMessage() is null.
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T requireNonNull(T value) {
        return requireNonNull(value, null);
    }

    public static <T> T checkNotNull(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T requireNotNull(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T requireNonNullValue(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T checkArgumentNotNull(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T checkCommandNotNull(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T checkArg(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T requireListener(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T> T check(T value, String message) {
        return requireNonNull(value, message);
    }

    public static <T extends CharSequence> T requireNonEmpty(T value, String message) {
        // Null is reported as NullPointerException before length() is reached; an empty value such
        // as "" or an empty StringBuilder then fails with IllegalArgumentException.
        requireNonNull(value, message);
        if (value.length() == 0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static <T extends CharSequence> T checkNotEmpty(T value, String message) {
        return requireNonEmpty(value, message);
    }

    public static <T extends CharSequence> T checkNotEmpty(T value) {
        return requireNonEmpty(value, null);
    }

    public static <T extends CharSequence> T checkInputNotEmpty(T value, String message) {
        return requireNonEmpty(value, message);
    }

    public static <T extends CharSequence> T checkFormat(T value, String message) {
        return requireNonEmpty(value, message);
    }

    /**
     * Passes a null message, so both the null and the empty case throw without text.
     */
    public static String checkString(String value) {
        return requireNonEmpty(value, null);
    }

    public static String requireNonBlank(String value, String message) {
        requireNonNull(value, message);
        // isBlank trims first, so "  \t" is rejected while " a " passes and is returned untrimmed.
        if (isBlank(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static String requireNonBlank(String value) {
        return requireNonBlank(value, null);
    }

    /** True for null, empty and whitespace-only text. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True when every character is printable ASCII (space to tilde). */
    public static boolean hasValidCharacters(String value) {
        // Null would throw NullPointerException at length(); isValidIdentifier tests isBlank
        // first, so null never reaches here that way. An empty string returns true.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }

    /** A name or identifier: not blank, printable ASCII only. */
    public static boolean isValidIdentifier(String value) {
        // isBlank short-circuits, so null, "" and "  " give false; "user 1" gives true, while an
        // accented letter fails because it lies above 0x7E.
        return !isBlank(value) && hasValidCharacters(value);
    }

    public static boolean isValidFormat(String value) {
        return isValidIdentifier(value);
    }

    public static String requireValidName(String name) {
        requireNonNull(name, null);
        if (!isValidIdentifier(name)) {
            // The rejected name itself becomes the exception message.
            throw new IllegalArgumentException(name);
        }
        return name;
    }

    public static int requireValidMode(int mode) {
        // Only positive modes pass: 0 throws with message "0", -1 with "-1".
        if (mode <= 0) {
            throw new IllegalArgumentException(String.valueOf(mode));
        }
        return mode;
    }
}
