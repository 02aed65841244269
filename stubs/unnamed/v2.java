// Replaces Kotlin's require failure under a lost name: it throws IllegalArgumentException.
package unnamed;

public final class v2 {
    public static void g(String message) {
        throw new IllegalArgumentException(message);
    }
}
