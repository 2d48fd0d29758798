// Stand-in for androidx.fragment's FragmentManager (an AAR not served here): it holds its activity's
// fragments and moves them through the activity's lifecycle.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Added fragments are brought up to the activity's state, and removed ones down, at once; in
 * androidx, transactions run asynchronously after commit.
 */
public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void add(Fragment fragment, String tag) {
        fragment.tag = tag;
        fragment.manager = this;
        fragment.activity = activity;
        fragments.add(fragment);
        for (Lifecycle.Event event : FragmentActivity.eventsUpTo(Lifecycle.State.INITIALIZED, activity.getLifecycle().getCurrentState())) {
            fragment.dispatch(event);
        }
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment)) {
            Lifecycle.State state = activity.getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.dispatch(Lifecycle.Event.ON_PAUSE);
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                fragment.dispatch(Lifecycle.Event.ON_STOP);
            }
            fragment.dispatch(Lifecycle.Event.ON_DESTROY);
            fragment.activity = null;
        }
    }

    void moveTo(Lifecycle.Event event) {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.dispatch(event);
        }
    }
}
