/*
 * Defines control of a PIN pad dialog and provides PinpadDialogDelegate, which stores
 * configuration, builds a PinpadDialog from it, and forwards show, message, title, listener and
 * dismiss calls to that dialog. configure must come before createDialog, and createDialog before
 * any method that uses the dialog. Dismissing also wipes the delegate's copy of the sensitive
 * text.
 */
package app.orchestration;

import android.app.Activity;
import android.app.Dialog;

/**
 * Controls the PIN pad dialog.
 */
public interface PinpadDialogView {
    void show();

    void setCancelable(boolean cancelable);

    void setMessage(String message);

    void dismiss();

    void setTitle(CharSequence title);

    void configure(PasswordInputListener listener, boolean cancelable, CharSequence sensitiveText, int titleResId, Integer confirmTitleResId, int pinLength);

    void attach(Activity activity, String digits);

    class PinpadDialogDelegate implements PinpadDialogView {
        public StringBuilder sensitiveText;
        public PasswordInputListener listener;
        public boolean cancelable;
        public int titleResId;
        public Integer confirmTitleResId;
        public int pinLength;
        public PinpadDialog dialog;

        @Override
        public void configure(PasswordInputListener listener, boolean cancelable, CharSequence sensitiveText, int titleResId, Integer confirmTitleResId, int pinLength) {
            this.listener = listener;
            this.cancelable = cancelable;
            // A private copy is kept so wipeText can clear it without touching the caller's
            // CharSequence; null stays null.
            this.sensitiveText = sensitiveText == null ? null : new StringBuilder(sensitiveText);
            this.titleResId = titleResId;
            this.confirmTitleResId = confirmTitleResId;
            this.pinLength = pinLength;
        }

        @Override
        public void attach(Activity activity, String digits) {
        }

        public Dialog createDialog(Activity activity) {
            // The dialog takes the fields as they are now; later configure or setCancelable calls
            // do not reach a dialog that already exists.
            return dialog = new PinpadDialog(activity, cancelable, sensitiveText, titleResId, confirmTitleResId, pinLength);
        }

        /**
         * Passes the configured input listener to the dialog.
         */
        public void showWithListener() {
            // Like show, setMessage, setTitle, dismiss and resetMessage, this needs createDialog
            // to have run first, since dialog starts null.
            dialog.setListener(listener);
        }

        @Override
        public void show() {
            dialog.resetDisplay();
        }

        @Override
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void setMessage(String errorMessage) {
            dialog.showError(errorMessage);
        }

        @Override
        public void dismiss() {
            dialog.dismiss();
            wipeText();
        }

        /**
         * Removes the input listener from the dialog.
         */
        public void resetMessage() {
            dialog.setListener(null);
        }

        @Override
        public void setTitle(CharSequence title) {
            dialog.setExpectedPin(title);
        }

        public final void wipeText() {
            // Each character is overwritten before the buffer is emptied, so the old content is
            // not left in the builder's storage; with no text, nothing happens.
            if (sensitiveText == null) return;
            for (int i = 0; i < sensitiveText.length(); i++)
                sensitiveText.setCharAt(i, '0');
            sensitiveText.delete(0, sensitiveText.length());
            sensitiveText.setLength(0);
        }
    }
}
