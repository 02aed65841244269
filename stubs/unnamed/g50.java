// Replaces Kotlin's string helpers (kotlin.text) under a lost name; each hands on to kotlin-stdlib.
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class g50 {
    /** The first n characters of s. */
    public static String Q(int n, String s) {
        return StringsKt.take(s, n);
    }

    /** s split on each of the given characters. */
    public static List<String> O(CharSequence s, char[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static boolean M(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static boolean I(CharSequence s, char c) {
        return StringsKt.endsWith(s, c, false);
    }

    /** An archive entry's name without the slash that ends a folder's name. */
    public static String N(String name) {
        return StringsKt.removeSuffix(name, "/");
    }
}
