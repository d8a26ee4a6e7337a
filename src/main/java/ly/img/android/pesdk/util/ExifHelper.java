/*
 * Turns EXIF orientation codes into clockwise degrees when reading, and writes capture metadata to
 * an image file. Orientation can be read from a stream through the project's ExifReader or from a
 * file path through Android's ExifInterface; both map the tag through the same switch and fall
 * back to 0. The write path stages the date, device make and model, orientation, flash and, when a
 * location is given, GPS coordinates, hemisphere references and the GPS date. It then saves them
 * all in one call.
 */
package ly.img.android.pesdk.util;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ly.img.android.pesdk.backend.exif.ExifReader;

public class ExifHelper {

    /**
     * Only the three plain rotation codes map to a non-zero angle; undefined, normal and any other
     * value give 0.
     */
    private static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Reads the orientation attribute from the specified bitmap file Exif metadata.
     *
     * @param is Specifies the InputStream from which to read exif metadata.
     * @return The orientation specified in exif metadata in the range [0, 360).
     */
    public static int readOrientationFromStream(InputStream is) {
        // Stays 0 unless the tag is read and mapped without any exception.
        int ret = 0;
        try {
            ExifReader ei = new ExifReader();
            ei.read(is, 1);
            ret = orientationToDegrees(
                    ei.getTag(ExifReader.ExifTag.ORIENTATION).getInt(0)
            );
        } catch (Exception e) {
            // Perfectly save against issues in file, return default
        }
        // Any exception while reading or parsing is swallowed, so a broken or tagless stream gives
        // 0, not an error.
        return ret;
    }

    /**
     * Same contract as the stream variant, but the tag is read by path with ExifInterface, and a
     * missing tag comes back as ORIENTATION_UNDEFINED, which maps to 0.
     */
    public static int readOrientationFromPath(String file) {
        int ret = 0;
        try {
            ExifInterface ei = new ExifInterface(file);
            ret = orientationToDegrees(
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            );
        } catch (Exception e) {
            // Perfectly save against issues in file, return default
        }
        return ret;
    }

    /**
     * Builds the EXIF degrees, minutes, seconds rational string from a decimal coordinate,
     * truncating at each step; 52.5 becomes "52/1,30/1,0/1000".
     */
    private static String toExifRational(double coordinate) {
        // The sign is dropped here because the hemisphere is carried by the separate N/S and E/W
        // reference tags.
        if (coordinate <= 0) {
            coordinate = -coordinate;
        }
        String retValue = "";
        retValue = Integer.toString((int) coordinate) + "/1,";
        // The fractional degrees times 60 give minutes; for 52.5 the remainder 0.5 gives 30.
        coordinate = (coordinate - ((int) coordinate)) * 60;
        retValue += Integer.toString((int) coordinate) + "/1,";
        // Multiplying by 60000 gives seconds in thousandths, which matches the "/1000"
        // denominator.
        coordinate = (coordinate - ((int) coordinate)) * 60000;
        retValue += Integer.toString((int) coordinate) + "/1000";
        return retValue;
    }

    /**
     * Writes exif attributes to a file
     *
     * @param file        the file path
     * @param takenDate   the creation date
     * @param orientation image orientation
     * @param isFrontCam  value written as the flash attribute
     * @param location    the location of the image
     */
    public static void writeExif(String file, Date takenDate, int orientation, Boolean isFrontCam, Location location) throws IOException {
        // ExifInterface throws IOException if the file can't be opened, so nothing is staged in
        // that case.
        ExifInterface exifTool = new ExifInterface(file);

        if (takenDate != null) {
            // The pattern is the EXIF date layout, and Locale.ENGLISH keeps the digits ASCII
            // whatever the device locale is.
            String exifDate = new SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss",
                    Locale.ENGLISH).format(takenDate);

            exifTool.setAttribute(ExifInterface.TAG_DATETIME, exifDate);
        }

        // Make and model come from the device running the code, not from the image.
        exifTool.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
        exifTool.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);

        // The value is written as its decimal string with no mapping, unlike the readers, which
        // turn tag codes into degrees.
        exifTool.setAttribute(ExifInterface.TAG_ORIENTATION, orientation + "");

        // A null flag leaves any existing flash tag untouched; true writes "1", false "0".
        if (isFrontCam != null) {
            exifTool.setAttribute(ExifInterface.TAG_FLASH, isFrontCam ? "1" : "0");
        }

        // Without a location no GPS tag is written, not even the GPS date.
        if (location != null) {
            double alat = location.getLatitude();
            double alon = location.getLongitude();

            // These default references are replaced just below by the sign checks.
            exifTool.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exifTool.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifRational(alat));
            exifTool.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exifTool.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifRational(alon));

            // Positive latitude is north and positive longitude east; zero or negative values get
            // S or W.
            if (alat > 0) {
                exifTool.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                exifTool.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }

            if (alon > 0) {
                exifTool.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                exifTool.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }
            // The GPS date stamp uses the date part only.
            if (takenDate != null) {
                String exifDate = new SimpleDateFormat(
                        "yyyy:MM:dd",
                        Locale.ENGLISH).format(takenDate);

                exifTool.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, exifDate);
            }
        }

        // setAttribute only stages values in memory; nothing reaches the file until this call.
        exifTool.saveAttributes();
    }

}
