// Replaces the plugin library's call options; they are handed on, never read here.
package unnamed;

public final class CallOptions {
}
