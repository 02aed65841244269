// Replaces Kotlin's file helpers (kotlin.io) under a lost name; each hands on to kotlin-stdlib.
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class th {
    public static boolean r(File file) {
        return FilesKt.deleteRecursively(file);
    }

    public static String s(File file) {
        return FilesKt.getExtension(file);
    }

    public static String t(File file) {
        return FilesKt.getInvariantSeparatorsPath(file);
    }

    public static File v(File file, File base) {
        return FilesKt.relativeTo(file, base);
    }
}
