/*
 * Wraps a required payload string and an optional second string, passing each one to
 * Preconditions.requireNonEmptyString along with a string that secondaryKey or primaryKey builds
 * at run time. The one-argument constructor sets only encrypted. The two-argument constructor
 * chains to it first and then handles customPayload.
 */
package orchestration.support;

import app.orchestration.Preconditions;

public class Payload {

    public final String encrypted;
    public String optional;

    public Payload(final String payload) {
        encrypted = Preconditions.requireNonEmptyString(payload, secondaryKey());
    }

    public Payload(final String payload, final String customPayload) {
        this(payload);

        // A null customPayload skips the check and leaves optional null; any other value goes
        // through the same check, paired with the primaryKey string.
        optional = customPayload != null ? Preconditions.requireNonEmptyString(customPayload, primaryKey()) : null;
    }

    // Builds the key string from the encoded table.
    public static String primaryKey() {
        byte[] k = new byte[32];

        int[] key = {
                67, 115, 111, 116, 103, 99, 32, 80, 97, 103, 92, 89, 97, 92, 32, 83,
                85, 81, 84, 32, 102, 101, 76, 32, 98, 99, 32, 99, 85, 80, 76, 71
        };
        int counter = 0;

        while (counter < k.length) {
            int result = key[counter] + counter;
            result ^= counter;

            // The shifted bits are cleared by the mask on the next line, so only the low byte of
            // the offset-and-XOR value reaches the buffer.
            result = result & 255 | result << 8;
            result &= 255;

            k[counter] = (byte) result;

            counter++;
        }

        return new String(k);
    }

    // Builds the key string from the encoded table.
    public static String secondaryKey() {
        byte[] k = new byte[25 + 18];

        int[] key = {
                250, 14, 11, 15, 13, 15, 26, 20, 208, 254, 23, 38, 39, 22, 29, 28,
                216, 38, 47, 46, 48, 221, 44, 46, 52, 225, 36, 40, 228, 51, 59, 51,
                52, 233, 56, 58, 62, 237, 51, 60, 64, 69, 75
        };
        int counter = 0;

        while (counter < k.length) {
            k[counter] = (byte) (key[counter] - counter + 145 - 57);

            counter++;
        }

        return new String(k);
    }

    public String getOptional() {
        return optional;
    }

    public String getEncrypted() {
        return encrypted;
    }
}
