// Replaces the plugin library's call options under a lost name; they are handed on, never read here.
package unnamed;

public final class CallOptions {
}
