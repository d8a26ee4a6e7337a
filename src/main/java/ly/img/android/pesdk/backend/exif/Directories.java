package ly.img.android.pesdk.backend.exif;

/**
 * The directories (IFDs) of a parsed metadata block, as ImageMetadata lists them.
 */
public class Directories {
    public static class Directory {
    }
}
