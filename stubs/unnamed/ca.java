// Replaces kotlin.text.Charsets under a lost name.
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class ca {
    public static final Charset a = Charsets.UTF_8;
}
