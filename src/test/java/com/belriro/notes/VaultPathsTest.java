/*
 * Checks VaultPaths.resolveWithin on a temporary root: which paths it resolves, and which
 * exception it throws for each kind of path it refuses.
 */
package com.belriro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The path rule that attachments and vault work rest on. */
public class VaultPathsTest {

    @Test
    public void pathsStayInsideTheRootWithoutLinksOrDots() throws Exception {
        File root = Files.createTempDirectory("root").toFile();
        // A path inside the root comes back resolved against the root's canonical form.
        assertEquals(new File(root.getCanonicalFile(), "n/x.md"), VaultPaths.resolveWithin(root, new File(root, "n/x.md")));
        assertThrows(SecurityException.class, () -> VaultPaths.resolveWithin(root, new File("/etc/passwd")));
        // Paths with .. segments and relative paths throw IllegalArgumentException, while a path
        // that leaves the root, either directly or through a symbolic link, throws
        // SecurityException.
        assertThrows(IllegalArgumentException.class, () -> VaultPaths.resolveWithin(root, new File(root, "n/../../x")));
        assertThrows(IllegalArgumentException.class, () -> VaultPaths.resolveWithin(root, new File("n/x.md")));
        Files.createSymbolicLink(new File(root, "link").toPath(), new File("/etc").toPath());
        assertThrows(SecurityException.class, () -> VaultPaths.resolveWithin(root, new File(root, "link/passwd")));
    }
}
