// Replaces androidx.core ViewCompat's static view registry under a lost name; its callers only
// read it before they call ViewInsetsListeners or ViewInsetsRequests.
package unnamed;

import java.util.WeakHashMap;

public final class ViewCompatState {
    @SuppressWarnings("rawtypes")
    public static final WeakHashMap registry = new WeakHashMap();
}
