/*
 * Shows a modal numeric PIN pad whose row of clue buttons shows how many digits are entered, and
 * reports the outcome to a PasswordInputListener. The constructor wires the digit, clue and
 * backspace listeners, then clears state and sets the title. Each digit press appends to
 * enteredPin and fills the next clue slot. Once pinLength is reached, validatePin compares the
 * entry with expectedPin and posts one of three listener callbacks to the main thread after 500
 * ms. A slot's emptiness is read back from its view tag, so setSlotFilled and isSlotEmpty must
 * agree on the marker text. Once the entry is full, further input is ignored until truncateTo cuts
 * it back.
 */
package app.orchestration;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import resources.ResAnim;
import resources.ResId;
import resources.ResLayout;
import resources.ResStyle;
import validation.PinValidator;

public class PinpadDialog extends Dialog {

    /**
     * Eight slot buttons in order, where the slot at index i shows whether digit i is entered.
     * pinLength must therefore not exceed eight.
     */
    public Button[] clueButtons;
    /**
     * Maps each digit button's view id to the text that a press on that button appends to
     * enteredPin.
     */
    public final Map<Integer, String> digitMap = new HashMap<>();
    /**
     * Holds the digits typed so far. truncateTo replaces this builder with a new one rather than
     * editing it.
     */
    public StringBuilder enteredPin = new StringBuilder();
    public final int pinLength;
    /**
     * The PIN to confirm against. Null means a first entry with nothing to compare.
     */
    public StringBuilder expectedPin;
    public PasswordInputListener listener;
    /**
     * When true, a first entry or a matching entry that PinValidator rejects triggers onBack
     * instead of being reported.
     */
    public final boolean checkWeakPin;
    public final LinearLayout pinpadsLayout;
    public final TextView errorText;
    public final Vibrator vibrator;
    public final Animation shakeAnimation;
    public final int titleResId;
    public final Integer confirmTitleResId;

    /**
     * Whether expectedPin is null picks the title: titleResId when null, confirmTitleResId
     * otherwise. A non-null PIN is copied into a StringBuilder so it can be wiped in place.
     */
    public PinpadDialog(Context context,
                        boolean checkWeakPin,
                        CharSequence expectedPin,
                        int titleResId,
                        Integer confirmTitleResId,
                        int pinLength) {
        super(context, ResStyle.PinpadDialogTheme);
        this.checkWeakPin = checkWeakPin;
        this.pinLength = pinLength;
        this.titleResId = titleResId;
        this.confirmTitleResId = confirmTitleResId;

        // Must come before setContentView, because Android allows window features to be requested
        // only before content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(ResLayout.dialog_pinpad);
        errorText = findViewById(ResId.pinpad_error_message);
        pinpadsLayout = findViewById(ResId.pinpad_pinpads);

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), ResAnim.shake);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The clue array must exist before setupClues runs, and digitMap must be filled before
        // setupDigitListeners iterates its keys. resetState then needs the clue buttons for
        // setSlotFilled.
        setupDigitButtons();
        setupClues();
        setupBackspace();
        setupDigitListeners();

        resetState();
        // Kept after resetState, which wipes the expected PIN with the entry.
        this.expectedPin = (expectedPin == null) ? null : new StringBuilder(expectedPin);
        // Runs after expectedPin is assigned, because the title is chosen by whether that PIN is
        // null.
        resetDisplay();


    }
    /**
     * Each digitLabelN builds a one-character text from fixed arithmetic. setupDigitButtons pairs
     * it with the digit button of the same number.
     */
    public static String digitLabel0() { byte[] bArr = new byte[1]; int i9 = 67 - 227; bArr[0] = (byte) ((((i9 & 0xff) >> 1 | i9 << 7) & 0xff) - 0 + 0); return new String(bArr); }
    public static String digitLabel1() { byte[] bArr = new byte[1]; int[] iArr = {49}      ; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) (iArr[i9] - i9); }; return new String(bArr);     };
    public static String digitLabel2() { byte[] bArr = new byte[1]; int i9 = (170 - 0 ^ 0x6a) + 99; bArr[0] = (byte) (((i9 & 0xff) >> 4 | i9 << 4) & 0xff); return new String(bArr); }
    public static String digitLabel3() { byte[] bArr = new byte[1]; int[] iArr = {51}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) ((iArr[i9] - i9) + i9); } ; return new String(bArr);};
    public static String digitLabel4() { byte[] bArr = {(byte) (59 - 136 ^ 0x87)}; return new String(bArr); }
    public static String digitLabel5() { byte[] bArr = new byte[1]; int[] iArr = {53}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) ((iArr[i9] - i9) + i9); } return new String(bArr);  };
    public static String digitLabel6() { byte[] bArr = new byte[1]; int[] iArr = {54}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) (iArr[i9] - i9); } return new String(bArr);     };
    public static String digitLabel7() { byte[] bArr = new byte[1]; int[] iArr = {54 + 0 + 148 - 222}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) ((iArr[i9] ^ 219)); }  return new String(bArr);};
    public static String digitLabel8() { byte[] bArr = new byte[1]; int[] iArr = {56}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) iArr[i9]; } ; return new String(bArr); };

    public static String digitLabel9()    { byte[] bArr = new byte[1]; int[] iArr = {57}; for (int i9 = 0; i9 < 1; i9++) { bArr[i9] = (byte) iArr[i9]; }; return new String(bArr); };
    /**
     * These static accessors let the anonymous click listener in setupDigitListeners reach the
     * dialog's state through its outer instance.
     */
    public static StringBuilder accessEnteredPin(PinpadDialog pinpadDialog) {
        return pinpadDialog.enteredPin;
    }
    public static int accessPinLength(PinpadDialog pinpadDialog) {
        return pinpadDialog.pinLength;
    }
    /**
     * Tag text that marks a filled slot. isSlotEmpty treats any other tag as empty.
     */
    public static String clueMarker() { byte[] bArr = new byte[9]; int[] iArr = {52, 53, 73, 61, 69, 55, 69, 53, 63}; for (int i9 = 0; i9 < 9; i9++) { bArr[i9] = (byte) (iArr[i9] - 211 ^ i9); } return new String(bArr); };
    /**
     * Tag text stored on the slots that setSlotFilled clears.
     */
    public static String emptySlotTag() { byte[] bArr = new byte[11]; int[] iArr = {100, 101, 97, 99, 116, 105, 118, 97, 116, 101, 100}; for (int i9 = 0; i9 < 11; i9++) { bArr[i9] = (byte) (iArr[i9]); } return new String(bArr); };
    public static Map<Integer, String> accessDigitMap(PinpadDialog pinpadDialog) { return pinpadDialog.digitMap; }
    public static Vibrator accessVibrator(PinpadDialog pinpadDialog) {  return pinpadDialog.vibrator;  }
    public static void accessValidatePin(PinpadDialog pinpadDialog) { pinpadDialog.validatePin(); }
    public static void accessMarkNextFilled(PinpadDialog pinpadDialog) {pinpadDialog.markNextFilled(); }

    public final void setupDigitButtons() {
        clueButtons = new Button[]{
                findViewById(ResId.pinpad_clue0),
                findViewById(ResId.pinpad_clue1),
                findViewById(ResId.pinpad_clue2),
                findViewById(ResId.pinpad_clue3),
                findViewById(ResId.pinpad_clue4),
                findViewById(ResId.pinpad_clue5),
                findViewById(ResId.pinpad_clue6),
                findViewById(ResId.pinpad_clue7),
        };
        digitMap.put(ResId.pinpad_digit0, digitLabel0());
        digitMap.put(ResId.pinpad_digit1, digitLabel1());
        digitMap.put(ResId.pinpad_digit2, digitLabel2());
        digitMap.put(ResId.pinpad_digit3, digitLabel3());
        digitMap.put(ResId.pinpad_digit4, digitLabel4());
        digitMap.put(ResId.pinpad_digit5, digitLabel5());
        digitMap.put(ResId.pinpad_digit6, digitLabel6());
        digitMap.put(ResId.pinpad_digit7, digitLabel7());
        digitMap.put(ResId.pinpad_digit8, digitLabel8());
        digitMap.put(ResId.pinpad_digit9, digitLabel9());

    }
    public final void setupDigitListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses are ignored once the entry is full, so no digit can be added while
                // validation is pending.
                if (accessEnteredPin(PinpadDialog.this).length() != accessPinLength(PinpadDialog.this)) {
                    Vibrator vibrator = accessVibrator(PinpadDialog.this);
                    // A 50 ms pulse confirms each accepted press.
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    // Listeners are registered only on digitMap keys, so exactly one key matches
                    // the pressed view and each press appends one label.
                    for (Integer digitId : accessDigitMap(PinpadDialog.this).keySet()) {
                        if (v.getId() == digitId) {
                            accessEnteredPin(PinpadDialog.this).append(accessDigitMap(PinpadDialog.this).get(digitId));
                        }
                    }
                    // Example with pinLength 4 and two digits entered: the third press appends a
                    // label, fills slot 2 and highlights slot 3. The fourth press fills slot 3,
                    // skips the highlight because 4 is not below pinLength, and then validates.
                    accessMarkNextFilled(PinpadDialog.this);
                    if (accessEnteredPin(PinpadDialog.this).length() == accessPinLength(PinpadDialog.this)) {
                        accessValidatePin(PinpadDialog.this);
                    }
                }
            }
        };
        for (Integer digitId : digitMap.keySet()) {
            findViewById(digitId).setOnClickListener(listener);
        }
    }
    public final void setupClues() {
        // Tapping a filled clue while the PIN is incomplete cuts the entry back to that position
        View.OnClickListener listener = v -> {
            // Clue taps are ignored once the entry is full.
            if (enteredPin.length() != pinLength) {
                int clueId = v.getId();
                int index = -1;
                for (int i = 0; i < clueButtons.length; i++) {
                    if (clueButtons[i].getId() == clueId) {
                        index = i;
                        break;
                    }
                }
                // Tapping an empty slot does nothing. With three digits entered, tapping filled
                // slot 1 keeps only digit 0, empties slots 1 and 2, and highlights slot 1.
                if (!isSlotEmpty(index)) {
                    truncateTo(index);
                }
            }
        };
        for (Button clue : clueButtons) {
            clue.setOnClickListener(listener);
        }
        // Slots at or beyond pinLength are hidden, so only the first pinLength clues can be
        // tapped.
        for (int i = accessPinLength(PinpadDialog.this); i < clueButtons.length; i++) {
            clueButtons[i].setVisibility(View.GONE);
        }
    }
    public final void setupBackspace() {
        View.OnClickListener listener = v -> {
            int length = enteredPin.length();
            // Backspace does nothing on an empty entry or on a full one awaiting validation.
            // Otherwise it drops the last digit: a length of 3 becomes 2, and slot 2 is emptied
            // and highlighted.
            if (length != 0 && length != pinLength) {
                truncateTo(length - 1);
            }
        };
        findViewById(ResId.pinpad_backspace).setOnClickListener(listener);
    }

    /**
     * Finds the first empty slot, marks it filled and highlights the slot after it. setActiveSlot
     * ignores an index equal to pinLength.
     */
    public final void markNextFilled() {
        for (int i = 0; i < pinLength; i++) {
            if (isSlotEmpty(i)) {
                setSlotFilled(i, true);
                setActiveSlot(i + 1);
                break;
            }
        }
    }

    /**
     * Wipes both builders in place and empties every slot below pinLength before highlighting slot
     * 0. Tagging the slots here lets later isSlotEmpty calls find a tag on each visible slot.
     */
    public final void resetState() {
        clearBuilder(expectedPin);
        clearBuilder(enteredPin);
        for (int i = 0; i < pinLength; i++) {
            setSlotFilled(i, false);
        }
        setActiveSlot(0);
    }


    /**
     * This is also how a changed expectedPin reaches the title, because setExpectedPin alone does
     * not update it.
     */
    public void resetDisplay() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        truncateTo(0);
        ((TextView) findViewById(ResId.pinpad_title)).setText(expectedPin == null ? titleResId : confirmTitleResId);
    }

    /**
     * Shows the message, shakes the pad, empties the entry and gives a 250 ms vibration, leaving
     * the pad ready for a fresh attempt.
     */
    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        pinpadsLayout.startAnimation(shakeAnimation);
        truncateTo(0);
        vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
        findViewById(ResId.pinpad_main_layout).invalidate();
    }

    public void setExpectedPin(CharSequence expectedPin) {
        this.expectedPin = expectedPin == null ? null : new StringBuilder(expectedPin);
    }
    public void setListener(PasswordInputListener listener) {
        this.listener = listener;
    }


    /**
     * Does not call the superclass, so the back key does not cancel the dialog itself. Only the
     * listener is told, and without a listener nothing happens.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel();
        }
    }
    /**
     * A slot counts as empty unless its tag equals clueMarker. This relies on setSlotFilled having
     * tagged the slot, as resetState does for each slot below pinLength.
     */
    public final boolean isSlotEmpty(int index) {
        String marker = clueMarker();
        return !clueButtons[index].getTag().equals(marker);
    }
    /**
     * Background level 1 marks the active slot, while setSlotFilled uses level 0 for empty and
     * level 2 for filled.
     */
    public final void setActiveSlot(int index) {
        if (index < pinLength) {
            clueButtons[index].getBackground().setLevel(1);
        }
    }
    public final void setSlotFilled(int index, boolean filled) {
        clueButtons[index].getBackground().setLevel(filled ? 2 : 0);
        clueButtons[index].setTag(filled ? clueMarker() : emptySlotTag());
    }

    /**
     * With no expectedPin, or with a match, the entry is checked against PinValidator when
     * checkWeakPin is set, and then either onBack is posted or the PIN is reported. A mismatch
     * with expectedPin posts onClear instead.
     */
    public final void validatePin() {
        if (expectedPin == null || sameContent(expectedPin, enteredPin)) {
            if(checkWeakPin && PinValidator.isRejected(enteredPin)){
                scheduleFailure();
            } else {
                scheduleReport(enteredPin);
            }
        } else {
            scheduleSuccess();
        }
    }

    /**
     * Passes the current enteredPin builder itself. A later truncateTo swaps in a new builder and
     * leaves this one intact, but resetState wipes it in place.
     */
    public final void scheduleReport(CharSequence pin) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> reportResult(pin), 500);
    }

    /**
     * Hides any error before handing the PIN over. With no listener, the result is dropped.
     */
    private void reportResult(CharSequence pin) {
        errorText.setVisibility(View.GONE);
        if (listener != null) {
            listener.onPasswordEntered(pin);
        }
    }

    /**
     * Each schedule method posts its callback to the main looper after 500 ms, so the last filled
     * slot is shown before the listener reacts.
     */
    public final void scheduleSuccess() {
        new Handler(Looper.getMainLooper()).postDelayed(this::notifySuccess, 500);
    }

    public final void scheduleFailure() {
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyFailure, 500);
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onClear();
        }
    }


    private void notifyFailure() {
        if (listener != null) {
            listener.onBack();
        }
    }

    /**
     * Keeps the first length characters, empties every slot from length up to pinLength, and
     * highlights slot length. length must not exceed the current entry length, or subSequence
     * throws.
     */
    public final void truncateTo(int length) {
        if (enteredPin == null) {
            enteredPin = new StringBuilder();
        }
        enteredPin = new StringBuilder(enteredPin.subSequence(0, length));
        for (int i = length; i < pinLength; i++) {
            setSlotFilled(i, false);
        }
        setActiveSlot(length);
    }
    /**
     * Overwrites each character with '0' before emptying the builder, so the digits no longer sit
     * in its storage. A null builder is ignored.
     */
    public final void clearBuilder(StringBuilder builder) {
        if (builder == null) {
            return;
        }
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, '0');
        }
        builder.delete(0, builder.length());
        builder.setLength(0);
    }

    /**
     * Compares lengths first, then each character in turn, returning false at the first
     * difference. Neither argument may be null.
     */
    public final boolean sameContent(CharSequence a, CharSequence b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
