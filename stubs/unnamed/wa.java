// Replaces kotlin.collections' asIterable under a lost name.
package unnamed;

import kotlin.collections.ArraysKt;

public final class wa {
    public static <T> Iterable<T> a0(T[] array) {
        return ArraysKt.asIterable(array);
    }
}
