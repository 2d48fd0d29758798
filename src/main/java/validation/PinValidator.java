package validation;

/**
 * The weak-PIN rule of the PIN pad and of passwords the app collects: a PIN whose digits are all the
 * same, or run straight up or down (1234, 9876), is rejected.
 */
public final class PinValidator {

    public static boolean isRejected(CharSequence pin) {
        if (pin == null || pin.length() < 2) {
            return false;
        }
        int step = pin.charAt(1) - pin.charAt(0);
        if (step < -1 || step > 1) {
            return false;
        }
        for (int i = 2; i < pin.length(); i++) {
            if (pin.charAt(i) - pin.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
