/*
 * Confines a file path to a storage root before the path is used. The single method first matches
 * the target's path text against the root, both as given and canonicalized, each with a trailing
 * separator. It then checks every remaining segment and rebuilds the file under the canonical
 * root. Finally it compares the rebuilt file with its canonical form. A path outside the root or a
 * rejected link raises SecurityException, while relative inputs and bad segments lead to a
 * Requirements.fail call followed by null.
 */
package com.belriro.notes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import unnamed.Equality;
import unnamed.Requirements;

public final class VaultPaths {
    // Re-roots target, which must lie under the literal or canonical path of base, onto the
    // canonical base; rejects empty, "." and ".." segments as well as symbolic links.
    public static File resolveWithin(File base, File target) throws IOException {
        if (!base.isAbsolute() || !target.isAbsolute()) {
            // Relative inputs reach here, and the method then returns null.
            Requirements.fail("Failed requirement.");
            return null;
        }

        // Canonicalizing resolves links and dot segments, so a target reached through either
        // spelling of the root can match.
        File canonicalBase = base.getCanonicalFile();
        String[] basePaths = new String[]{base.getPath(), canonicalBase.getPath()};
        Iterable<String> prefixes = ArraysKt.asIterable(basePaths);
        ArrayList<String> normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(prefixes, 10));
        Iterator<String> prefixIterator = prefixes.iterator();
        while (prefixIterator.hasNext()) {
            String prefix = prefixIterator.next();
            // The trailing separator stops a root like /a/b from accepting /a/bc/x. It also means
            // a target equal to the root itself matches no prefix.
            normalized.add(prefix + File.separator);
        }

        String prefix = null;
        Iterator<String> normalizedIterator = normalized.iterator();
        while (normalizedIterator.hasNext()) {
            String candidate = normalizedIterator.next();
            String targetPath = target.getPath();
            targetPath.getClass();
            candidate.getClass();
            // The first match wins, and the literal base is tried before the canonical one.
            if (targetPath.startsWith(candidate)) {
                prefix = candidate;
                break;
            }
        }

        if (prefix == null) {
            throw new SecurityException("Outside app storage");
        }

        String targetPath = target.getPath();
        targetPath.getClass();
        // Worked example: with root /a/b and target /a/b/notes/x.md, the remainder is notes/x.md.
        String remaining = targetPath.substring(prefix.length());
        List<String> parts = StringsKt.split(remaining, new char[]{File.separatorChar}, false, 0);
        boolean valid = true;
        if (!parts.isEmpty()) {
            for (String part : parts) {
                // Empty segments, such as those from doubled separators, and dot segments are
                // refused, so the remainder cannot climb out of the root.
                if (part.length() == 0 || part.equals(".") || part.equals("..")) {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            Requirements.fail("Failed requirement.");
            return null;
        }

        // Rebuilding on the canonical root gives the same result whichever prefix matched.
        File resolved = new File(canonicalBase, remaining);
        // The rebuilt file is returned only when it equals its canonical form;
        // otherwise it is treated as reached through a link.
        if (Equality.areEqual(resolved.getCanonicalFile(), resolved)) {
            return resolved;
        }
        throw new SecurityException("Unexpected file link");
    }
}
