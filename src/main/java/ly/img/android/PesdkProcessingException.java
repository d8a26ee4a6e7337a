package ly.img.android;

/**
 * Checked: a license that cannot be read or verified.
 */
public class PesdkProcessingException extends Exception {
    public PesdkProcessingException(String message) {
        super(message);
    }

    public PesdkProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
