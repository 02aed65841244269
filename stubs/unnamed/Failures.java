// Replaces Kotlin's check failure: it throws IllegalStateException.
package unnamed;

public final class Failures {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
