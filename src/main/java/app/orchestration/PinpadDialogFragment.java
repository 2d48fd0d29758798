/*
 * Turns a PinpadDialogDelegate into a support DialogFragment. Lifecycle callbacks and
 * PinpadDialogView calls are forwarded to the delegate, which builds and drives the dialog. attach
 * adds this fragment to an activity through a fragment transaction.
 */
package app.orchestration;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class PinpadDialogFragment extends DialogFragment implements PinpadDialogView
{
    public final PinpadDialogDelegate delegate;

    public PinpadDialogFragment()
    {
        super();
        delegate = new PinpadDialogDelegate();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Calls resetMessage on the delegate after the base class has handled the stop.
        this.delegate.resetMessage();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The delegate's showWithListener runs after the base onStart, by which point the dialog
        // already exists.
        this.delegate.showWithListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // requireActivity throws IllegalStateException if the fragment is not attached; otherwise
        // the delegate builds the Dialog.
        return delegate.createDialog(requireActivity());
    }

    @Override
    public void show()
    {
        // The no-argument show goes to the delegate rather than to the fragment manager.
        this.delegate.show();
    }

    @Override
    public void setCancelable(boolean cancelable)
    {
        // This overrides DialogFragment.setCancelable, so the fragment's own cancelable flag is
        // not set; only the delegate receives the value.
        this.delegate.setCancelable(cancelable);
    }

    @Override
    public void setMessage(String message)
    {
        this.delegate.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        this.delegate.setTitle(title);
    }

    @Override
    public void configure(PasswordInputListener listener, boolean cancelable, CharSequence sensitiveText, int titleResId, Integer confirmTitleResId, int pinLength)
    {
        this.delegate.configure(listener, cancelable, sensitiveText, titleResId, confirmTitleResId, pinLength);
    }

    @Override
    public void attach(Activity activity, String tag)
    {
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException.
        // commit is asynchronous, so the fragment is added on a later main-thread pass.
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }
}
