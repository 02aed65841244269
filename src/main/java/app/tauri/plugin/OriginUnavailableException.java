package app.tauri.plugin;

/** The activity asked to launch a plugin request is finishing, destroyed or has no launchers. */
public final class OriginUnavailableException extends RuntimeException {
}
