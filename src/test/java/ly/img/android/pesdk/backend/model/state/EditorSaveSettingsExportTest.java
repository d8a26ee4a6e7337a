/*
 * Runs the editor's export from source photo to saved file. photo writes a JPEG with known colour
 * regions and EXIF tags. editor builds a StateManager2 with source, output path and export format.
 * save listens for the ExportCallback and pumps the main looper until the result Uri arrives.
 * decode and assertColor then check the saved size and colours for an EXIF rotation and for a crop
 * with a quarter turn, in JPEG and PNG.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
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
import java.lang.reflect.Field;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export the editor starts on save: the operations render the photo, by tiles, into the
 * output file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveSettingsExportTest {
    /**
     * Gives each test a fresh folder for the source photos, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void licence() {
        TestLicence.load();
    }

    /** A JPEG of width x height: red left of splitX, else green above splitY and blue below. */
    private Uri photo(int width, int height, int splitX, int splitY, int orientation) throws IOException {
        // The drawing order sets the regions. Blue fills everything, green covers right of splitX
        // above splitY, and red overdraws everything left of splitX. With splitY 0 the green rect
        // is empty.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(splitX, 0, width, splitY, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, splitX, height, paint);
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the colours near their pure values for assertColor's tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The tags are written into the JPEG file after compression, so the source carries a make
        // and an orientation.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    /** The editor's state on a photo whose source info the preview has loaded. */
    private StateManager2 editor(Uri source, int format) throws Exception {
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(source, true);
        EditorSaveSettings saveSettings = settings.getSettings(EditorSaveSettings.class)
                .setPublicOutputPath(Directories.DCIM, "saved")
                .setOutputPath("result_");
        // No setter holds the format: it reaches the settings through their Parcel only.
        Field exportFormat = EditorSaveSettings.class.getDeclaredField("exportFormat");
        exportFormat.setAccessible(true);
        // 1 saves as .jpg and 2 as .png, as the second test's file name check shows.
        exportFormat.setInt(saveSettings, format);
        StateManager2 stateManager = new StateManager2(settings);
        stateManager.getSettings(EditorLoadSettings.class).loadSourceInfo();
        return stateManager;
    }

    /** Saves as PhotoEditorActivity.save does and decodes the output. */
    private File save(StateManager2 stateManager) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back the Uri.
        final Uri[] result = new Uri[1];
        stateManager.getSettings(EditorSaveSettings.class).addEventListener(new EditorSaveSettings.ExportCallback() {
            @Override
            public void onExportFinished(StateManager2 stateManager2, Uri sourceUri, Uri resultUri) {
                result[0] = resultUri;
            }
        });
        // At most 1000 rounds of 10 ms, about ten seconds. Each idle runs the tasks posted to the
        // main looper so the callback can fire, and the loop ends as soon as a result is set.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the export finishes", result[0]);
        // The result is a file Uri, so its path is the saved file's path.
        return new File(result[0].getPath());
    }

    @Test
    public void exifOrientation6IsSavedUprightWithTheSourcesExif() throws Exception {
        // 80x40 as stored, red on the left; orientation 6 shows it turned a quarter clockwise,
        // 40x80 with red on top.
        File output = save(editor(photo(80, 40, 40, 0, ExifInterface.ORIENTATION_ROTATE_90), 1));

        Bitmap saved = decode(output);
        // Width and height are compared as one "WxH" string, so a failure shows both.
        assertEquals(40 + "x" + 80, saved.getWidth() + "x" + saved.getHeight());
        // y 16 lies in the top half of the 80 rows, where the stored left half now sits.
        assertColor(Color.RED, saved, 20, 16);
        // Blue in the lower half, because splitY 0 left no green in the source.
        assertColor(Color.BLUE, saved, 20, 64);
        ExifInterface exif = new ExifInterface(output.getAbsolutePath());
        assertEquals("TestCam", exif.getAttribute(ExifInterface.TAG_MAKE));
        // The pixels are already turned upright, so the output is marked normal while other tags
        // such as the make are kept.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
    }

    @Test
    public void cropAndQuarterRotationAreSavedAsJpegAndAsPng() throws Exception {
        // Runs the same edit once per export format, 1 for JPEG and 2 for PNG.
        for (int format : new int[]{1, 2}) {
            StateManager2 stateManager = editor(photo(80, 40, 40, 20, ExifInterface.ORIENTATION_NORMAL), format);
            // A 40x30 frame in the middle, turned a quarter clockwise: it shows the 30x40 part
            // x 25..55 (15 red columns, then green over blue) turned, red on top, green right.
            TransformSettings transform = stateManager.getSettings(TransformSettings.class);
            transform.setCropRect(new CropArea(0.25, 0.125, 0.75, 0.875, 2));
            transform.setRotation(90);

            File output = save(stateManager);

            assertTrue(output.getName(), output.getName().endsWith(format == 1 ? ".jpg" : ".png"));
            Bitmap saved = decode(output);
            assertEquals(40 + "x" + 30, saved.getWidth() + "x" + saved.getHeight());
            assertColor(Color.RED, saved, 20, 6);
            assertColor(Color.GREEN, saved, 32, 24);
            // Blue lies left of the green, where a clockwise quarter turn puts the stored bottom
            // rows.
            assertColor(Color.BLUE, saved, 8, 24);
        }
    }

    /**
     * Decodes with BitmapFactory and closes the stream; a file it cannot decode gives null.
     */
    private static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Each channel may differ by up to 39 from the expected colour, which absorbs JPEG drift; the
     * message gives the pixel in hex.
     */
    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        String message = "pixel " + x + "," + y + ": " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 40);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
