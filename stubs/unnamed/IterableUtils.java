// Replaces kotlin.collections' contains and joinToString.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class IterableUtils {
    public static <T> boolean contains(Iterable<? extends T> items, T item) {
        return CollectionsKt.contains(items, item);
    }

    /**
     * Joins with the separator. The last two arguments stand for Kotlin's default arguments: every
     * one after the separator takes its default.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, Object marker, int defaults) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}
