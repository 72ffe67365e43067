package app.stream;

/** Signed content that cannot be read or processed. */
public class ContentException extends Exception {
    /**
     * Keeps the underlying cause, so callers can see why reading failed.
     */
    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
