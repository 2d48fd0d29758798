/*
 * Re-exports the app's generated R.id values for the PIN pad views as public static final int
 * constants, each copying the R.id field of the same name, so code reading these fields gets the
 * very ids the app's layouts use.
 */
package resources;

import com.embank.mobile.R;

/** The app's R.id ids of the PIN pad, under the names the client reads. */
public final class ResId {
    /**
     * Removing or renaming a view id in the resources drops its R.id field, and the matching line
     * here then fails to compile.
     */
    public static final int pinpad_error_message = R.id.pinpad_error_message;
    public static final int pinpad_pinpads = R.id.pinpad_pinpads;
    public static final int pinpad_title = R.id.pinpad_title;
    public static final int pinpad_main_layout = R.id.pinpad_main_layout;
    public static final int pinpad_backspace = R.id.pinpad_backspace;
    /**
     * There are eight clue ids, pinpad_clue0 to pinpad_clue7, and ten digit ids below,
     * pinpad_digit0 to pinpad_digit9.
     */
    public static final int pinpad_clue0 = R.id.pinpad_clue0;
    public static final int pinpad_clue1 = R.id.pinpad_clue1;
    public static final int pinpad_clue2 = R.id.pinpad_clue2;
    public static final int pinpad_clue3 = R.id.pinpad_clue3;
    public static final int pinpad_clue4 = R.id.pinpad_clue4;
    public static final int pinpad_clue5 = R.id.pinpad_clue5;
    public static final int pinpad_clue6 = R.id.pinpad_clue6;
    public static final int pinpad_clue7 = R.id.pinpad_clue7;
    public static final int pinpad_digit0 = R.id.pinpad_digit0;
    public static final int pinpad_digit1 = R.id.pinpad_digit1;
    public static final int pinpad_digit2 = R.id.pinpad_digit2;
    public static final int pinpad_digit3 = R.id.pinpad_digit3;
    public static final int pinpad_digit4 = R.id.pinpad_digit4;
    public static final int pinpad_digit5 = R.id.pinpad_digit5;
    public static final int pinpad_digit6 = R.id.pinpad_digit6;
    public static final int pinpad_digit7 = R.id.pinpad_digit7;
    public static final int pinpad_digit8 = R.id.pinpad_digit8;
    public static final int pinpad_digit9 = R.id.pinpad_digit9;
}
