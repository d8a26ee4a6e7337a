package ly.img.android.pesdk.backend.exif;

/**
 * Exif read related problems
 */
public class MetadataException extends Exception {
    /**
     * Checked exception, so callers must handle or declare metadata read failures.
     */
    public MetadataException(String message) {
        super(message);
    }
}
