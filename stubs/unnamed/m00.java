// Replaces kotlin.text.Regex under a lost name.
package unnamed;

import kotlin.text.Regex;

public final class m00 {
    private final Regex regex;

    public m00(String pattern) {
        regex = new Regex(pattern);
    }

    public boolean matches(CharSequence input) {
        return regex.matches(input);
    }
}
