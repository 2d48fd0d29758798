/*
 * showProgress returns its dialog at once, possibly before it has appeared, and the caller later
 * passes that same dialog to dismissDialog; showAlert builds and shows its dialog entirely inside
 * the posted UI-thread task.
 */
package app.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

/** The push client's dialogs; they may be asked for from any thread and are shown on the activity's one. */
public final class DialogUtils {

    public static Dialog showProgress(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it and it goes away only through dismissDialog.
        dialog.setCancelable(false);
        activity.runOnUiThread(dialog::show);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Null is accepted, so callers may dismiss a dialog that was never created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showAlert(Activity activity, String title, String message) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
