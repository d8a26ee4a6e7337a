package ly.img.android;

/**
 * Unchecked: the license check refuses the start with it.
 */
public class ImgLyException extends RuntimeException {
    public ImgLyException(String message) {
        super(message);
    }
}
