// Stand-in for androidx.fragment's FragmentActivity (an AAR not served here): a platform Activity that is a
// LifecycleOwner (its lifecycle follows the activity's callbacks and drives the observers added to it, with
// lifecycle-common's Lifecycling) and hosts the fragments of its FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each activity callback sets the lifecycle state, moves the fragments, then notifies observers;
 * an observer added late is caught up with the events from INITIALIZED to the current state.
 */
public class FragmentActivity extends Activity implements LifecycleOwner {
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.dispatch(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.dispatch(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.dispatch(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * No main-thread check is made, unlike androidx's LifecycleRegistry, which throws when
     * addObserver or removeObserver is called off the main thread.
     */
    private final class ActivityLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver target = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, target);
            for (Event up : eventsUpTo(State.INITIALIZED, state)) {
                target.onStateChanged(FragmentActivity.this, up);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void dispatch(Event event) {
            state = event.getTargetState();
            fragmentManager.moveTo(event);
            for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
                observer.onStateChanged(FragmentActivity.this, event);
            }
        }
    }

    /** The events that bring an observer or a fragment added late up to the activity's state. */
    static List<Lifecycle.Event> eventsUpTo(Lifecycle.State from, Lifecycle.State to) {
        List<Lifecycle.Event> events = new ArrayList<>();
        Lifecycle.State reached = from;
        while (reached.compareTo(to) < 0) {
            Lifecycle.Event up = Lifecycle.Event.upFrom(reached);
            events.add(up);
            reached = up.getTargetState();
        }
        return events;
    }
}
