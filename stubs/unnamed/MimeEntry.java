// Replaces kotlin.Pair, for the pairs of two strings that its callers build:
// a header's key and value, or an extension and its MIME type.
package unnamed;

public final class MimeEntry {
    public final String key;
    public final String value;
    public final String extension;
    public final String mimeType;

    public MimeEntry(String first, String second) {
        key = extension = first;
        value = mimeType = second;
    }
}
