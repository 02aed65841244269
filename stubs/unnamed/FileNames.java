// Replaces kotlin.io's File.extension.
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileNames {
    public static String extensionOf(File file) {
        return FilesKt.getExtension(file);
    }
}
