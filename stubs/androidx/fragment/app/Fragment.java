// Stand-in for androidx.fragment's Fragment (an AAR not served here): its lifecycle callbacks follow the
// activity it was added to.
package androidx.fragment.app;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Lifecycle callbacks run only through dispatch; unlike androidx, onCreate always receives a null
 * bundle, so no saved state is restored.
 */
public class Fragment {
    FragmentActivity activity;
    FragmentManager manager;
    String tag;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    void dispatch(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE -> onCreate(null);
            case ON_START -> onStart();
            case ON_RESUME -> onResume();
            case ON_PAUSE -> onPause();
            case ON_STOP -> onStop();
            case ON_DESTROY -> onDestroy();
            default -> { }
        }
    }
}
