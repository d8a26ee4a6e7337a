package ly.img.android.pesdk.backend.exif.metadata;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.exif.ExifReader;
import ly.img.android.pesdk.util.ExifHelper;

import static org.junit.Assert.assertEquals;

/**
 * The EXIF of the source goes into the saved JPEG, with the orientation that ImageSaveOperation
 * sets, as the pixels are saved upright.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultExportOptionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File jpeg(String name) throws IOException {
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void sourceExifIsCopiedAndTheOrientationWrittenAsNormal() throws IOException {
        TestLicence.load();
        File source = jpeg("source.jpg");
        ExifInterface exif = new ExifInterface(source.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, "4000");
        exif.saveAttributes();
        try (InputStream in = new FileInputStream(source)) {
            assertEquals(90, ExifHelper.readOrientationFromStream(in));
        }
        File saved = jpeg("saved.jpg");

        ImageMetadata options = new DefaultExportOptions();
        options.setAttribute(ExifReader.ExifTag.ORIENTATION, (short) ExifInterface.ORIENTATION_NORMAL);
        options.saveWithMetadata(Uri.fromFile(source), saved.getAbsolutePath());

        ExifInterface result = new ExifInterface(saved.getAbsolutePath());
        assertEquals("TestCam", result.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(ExifInterface.ORIENTATION_NORMAL, result.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
        // The source's pixel size does not describe the saved image.
        assertEquals(40, result.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, 40));
    }
}
