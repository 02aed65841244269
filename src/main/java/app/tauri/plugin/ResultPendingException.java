package app.tauri.plugin;

/** The activity already has a plugin request waiting for its result. */
public final class ResultPendingException extends RuntimeException {
    public ResultPendingException(String message) {
        super(message);
    }
}
