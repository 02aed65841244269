// Replaces kotlin.collections' empty set.
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySets {
    @SuppressWarnings("rawtypes")
    public static final Set EMPTY = Collections.emptySet();
}
