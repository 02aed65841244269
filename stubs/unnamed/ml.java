// Replaces Kotlin's equality check (kotlin.jvm.internal.Intrinsics.areEqual) under a lost name.
package unnamed;

import java.util.Objects;

public final class ml {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
