package ly.img.android.pesdk.backend.exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the EXIF tags of {@link ExifTag} from an image and writes them into a JPEG file, on
 * android.media.ExifInterface.
 */
public class ExifReader {

    /**
     * The tags that are read and written: id, group (see {@link Tag#isValidGroupId(int)}) and
     * their ExifInterface name.
     */
    public enum ExifTag {
        IMAGE_WIDTH(0x0100, 0, ExifInterface.TAG_IMAGE_WIDTH),
        IMAGE_LENGTH(0x0101, 0, ExifInterface.TAG_IMAGE_LENGTH),
        IMAGE_DESCRIPTION(0x010E, 0, ExifInterface.TAG_IMAGE_DESCRIPTION),
        MAKE(0x010F, 0, ExifInterface.TAG_MAKE),
        MODEL(0x0110, 0, ExifInterface.TAG_MODEL),
        ORIENTATION(0x0112, 0, ExifInterface.TAG_ORIENTATION),
        SOFTWARE(0x0131, 0, ExifInterface.TAG_SOFTWARE),
        DATETIME(0x0132, 0, ExifInterface.TAG_DATETIME),
        ARTIST(0x013B, 0, ExifInterface.TAG_ARTIST),
        COPYRIGHT(0x8298, 0, ExifInterface.TAG_COPYRIGHT),
        EXPOSURE_TIME(0x829A, 2, ExifInterface.TAG_EXPOSURE_TIME),
        F_NUMBER(0x829D, 2, ExifInterface.TAG_F_NUMBER),
        ISO_SPEED_RATINGS(0x8827, 2, ExifInterface.TAG_ISO_SPEED_RATINGS),
        DATETIME_ORIGINAL(0x9003, 2, ExifInterface.TAG_DATETIME_ORIGINAL),
        DATETIME_DIGITIZED(0x9004, 2, ExifInterface.TAG_DATETIME_DIGITIZED),
        FLASH(0x9209, 2, ExifInterface.TAG_FLASH),
        FOCAL_LENGTH(0x920A, 2, ExifInterface.TAG_FOCAL_LENGTH),
        USER_COMMENT(0x9286, 2, ExifInterface.TAG_USER_COMMENT),
        PIXEL_X_DIMENSION(0xA002, 2, ExifInterface.TAG_PIXEL_X_DIMENSION),
        PIXEL_Y_DIMENSION(0xA003, 2, ExifInterface.TAG_PIXEL_Y_DIMENSION),
        WHITE_BALANCE(0xA403, 2, ExifInterface.TAG_WHITE_BALANCE),
        GPS_LATITUDE_REF(0x0001, 3, ExifInterface.TAG_GPS_LATITUDE_REF),
        GPS_LATITUDE(0x0002, 3, ExifInterface.TAG_GPS_LATITUDE),
        GPS_LONGITUDE_REF(0x0003, 3, ExifInterface.TAG_GPS_LONGITUDE_REF),
        GPS_LONGITUDE(0x0004, 3, ExifInterface.TAG_GPS_LONGITUDE),
        GPS_ALTITUDE_REF(0x0005, 3, ExifInterface.TAG_GPS_ALTITUDE_REF),
        GPS_ALTITUDE(0x0006, 3, ExifInterface.TAG_GPS_ALTITUDE),
        GPS_TIMESTAMP(0x0007, 3, ExifInterface.TAG_GPS_TIMESTAMP),
        GPS_DATESTAMP(0x001D, 3, ExifInterface.TAG_GPS_DATESTAMP);

        final short id;
        final int group;
        final String name;

        ExifTag(int id, int group, String name) {
            this.id = (short) id;
            this.group = group;
            this.name = name;
        }
    }

    private final Map<ExifTag, Tag> tags = new EnumMap<>(ExifTag.class);

    /**
     * The pixel sizes describe the source, not the file they are written to: they are never
     * written.
     */
    public static boolean isIgnoredTag(short tagId) {
        return tagId == ExifTag.IMAGE_WIDTH.id || tagId == ExifTag.IMAGE_LENGTH.id
                || tagId == ExifTag.PIXEL_X_DIMENSION.id || tagId == ExifTag.PIXEL_Y_DIMENSION.id;
    }

    /**
     * Reads the tags of the image in the stream; options is not used, as ExifInterface reads
     * them all.
     */
    public void read(InputStream in, int options) throws IOException {
        ExifInterface exif = new ExifInterface(in);
        for (ExifTag exifTag : ExifTag.values()) {
            String value = exif.getAttribute(exifTag.name);
            if (value != null) {
                tags.put(exifTag, new Tag(exifTag.id, exifTag.group, value));
            }
        }
    }

    /**
     * The tag read or set, or null.
     */
    public Tag getTag(ExifTag exifTag) {
        return tags.get(exifTag);
    }

    public void setTagValue(ExifTag exifTag, Object value) {
        tags.put(exifTag, new Tag(exifTag.id, exifTag.group, String.valueOf(value)));
    }

    /**
     * Writes the tags, but the ignored ones, into the JPEG file at path.
     */
    public void writeToFile(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        for (Map.Entry<ExifTag, Tag> entry : tags.entrySet()) {
            if (!isIgnoredTag(entry.getValue().getTagId())) {
                exif.setAttribute(entry.getKey().name, entry.getValue().getValue());
            }
        }
        exif.saveAttributes();
    }
}
