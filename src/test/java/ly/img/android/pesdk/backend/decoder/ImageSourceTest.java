/*
 * Checks ImageSource decoding against images of known size and colours: JPEG and PNG files written
 * by the test, a bundled drawable, and a file that doesn't exist. Each test first loads the demo
 * license in setUp, and the TemporaryFolder rule gives each test fresh files that are removed
 * after it.
 */
package ly.img.android.pesdk.backend.decoder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import ly.img.android.ResourceIds;
import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.ImageSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestLicence.load();
    }

    /** 64 x 48, left half red, right half blue. */
    private Uri write(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The whole image is filled blue, then x 0 to 31 is painted red, so x 32 onward stays
        // blue.
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 48; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 still leaves JPEG lossy, so assertRed uses thresholds instead of exact
            // colours.
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void decodesJpegAndPngWholeAndSampled() throws Exception {
        for (Uri uri : new Uri[]{write("a.jpg", Bitmap.CompressFormat.JPEG), write("a.png", Bitmap.CompressFormat.PNG)}) {
            ImageSource source = ImageSource.create(uri);
            assertEquals(uri.toString(), new ImageSize(64, 48), source.getSize());
            assertFalse(source.isVector());

            Bitmap whole = source.getBitmap();
            assertEquals(64, whole.getWidth());
            assertEquals(48, whole.getHeight());
            assertRed(true, whole.getPixel(4, 24));
            assertRed(false, whole.getPixel(60, 24));

            // sampled by a power of two, fitting inside 16 x 16 or covering it
            Bitmap fitting = source.getBitmap(16, 16, true);
            // Sampling by 4 gives 64/4 = 16 by 48/4 = 12, the largest result that fits in 16 x 16;
            // pixel x 2 maps to source x 8 (red) and x 14 to source x 56 (blue).
            assertEquals(16, fitting.getWidth());
            assertEquals(12, fitting.getHeight());
            assertRed(true, fitting.getPixel(2, 6));
            assertRed(false, fitting.getPixel(14, 6));
            // To cover 16 x 16 the height must stay at least 16, so the sample is 2, giving 32 x
            // 24; a sample of 4 would give a height of 12.
            assertEquals(32, source.getBitmap(16, 16, false).getWidth());

            // the right half, as ImageLoadOperation asks for a region of the whole image
            Bitmap region = source.getBitmap(new RectF(0, 0, 64, 48), new Rect(32, 0, 64, 48));
            assertEquals(32, region.getWidth());
            // Region x 2 is image x 34, right of the split at 32, so the pixel is blue.
            assertRed(false, region.getPixel(2, 24));
        }
    }

    private static void assertRed(boolean red, int pixel) {
        // Both checks must hold, so a pixel that is neither clearly red nor clearly blue fails
        // either way.
        assertEquals(red, Color.red(pixel) > 200 && Color.blue(pixel) < 60);
        assertEquals(!red, Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void resourceImageHasItsSize() {
        ImageSource source = ImageSource.create(ResourceIds.DrawableIds.imgly_broken_or_missing_file);
        Bitmap bitmap = source.getBitmap();
        assertEquals(new ImageSize(bitmap.getWidth(), bitmap.getHeight()), source.getSize());
    }

    @Test
    public void missingFileGivesNoImageInsteadOfACrash() {
        ImageSource source = ImageSource.create(Uri.fromFile(new File(folder.getRoot(), "missing.jpg")));
        // A missing file yields ImageSize.ZERO and null bitmaps rather than an exception.
        assertEquals(ImageSize.ZERO, source.getSize());
        assertNull(source.getBitmap());
        assertNull(source.getBitmap(10, 10, true));
    }
}
