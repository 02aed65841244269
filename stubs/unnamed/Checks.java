// Replaces Kotlin's check failure under a lost name: it throws IllegalStateException.
package unnamed;

public final class Checks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
