// Replaces kotlin.collections' collectionSizeOrDefault under a lost name.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class xa {
    public static int b0(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
