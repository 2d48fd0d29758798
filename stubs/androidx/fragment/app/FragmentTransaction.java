// Stand-in for androidx.fragment's FragmentTransaction (an AAR not served here): the fragments added to it
// join their activity on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Object[]> added = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        added.add(new Object[]{fragment, tag});
        return this;
    }

    public int commit() {
        for (Object[] entry : added) {
            manager.add((Fragment) entry[0], (String) entry[1]);
        }
        added.clear();
        return 0;
    }
}
