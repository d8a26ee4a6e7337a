/*
 * Checks that the preview operator asks its listener for frames. setUp writes a red 64 x 48 JPEG,
 * gives EditorShowState the image size and marks it ready. It then sets the photo as source and
 * pumps the main looper until the image rect is known. The test attaches a PreviewOperator with
 * the show state's operator classes and counts onPreviewUpdated calls, first once the photo has
 * loaded and then after a contrast change.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewOperatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by setUp and the test, which needs the same state to change a setting and read the
     * operator classes.
     */
    private StateManager2 stateHandler;
    private EditorShowState showState;

    /** The editor's state on a 64 x 48 photo, shown in a 64 x 48 view. */
    @Before
    public void setUp() throws Exception {
        TestLicence.load();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        stateHandler = new StateManager2();
        showState = stateHandler.getState(EditorShowState.class);
        // A 64 x 48 area at the origin, the same size as the photo.
        showState.setImageSize(0, 0, 64, 48);
        showState.setReady();
        stateHandler.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));
        // At most 500 rounds of 10 ms. Each idle runs main looper tasks until the photo's place in
        // the view has been worked out.
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the photo's place in the view", showState.getImageRect());
    }

    @Test
    public void theLoadedPhotoAndAChangedSettingAskForANewFrame() throws Exception {
        // An AtomicInteger, because the listener is called from the loading thread as well as the
        // test thread.
        final AtomicInteger frameRequests = new AtomicInteger();
        PreviewOperator operator = new PreviewOperator(stateHandler, 64, 48);
        operator.setListener(new PreviewOperator.Listener() {
            @Override
            public void onPreviewUpdated() {
                frameRequests.incrementAndGet();
            }
        });
        operator.setOperatorClasses(showState.getOperatorClasses());
        // The photo loads in the background and asks for a frame when it is there.
        for (int i = 0; i < 500 && frameRequests.get() == 0; i++) {
            // This loop only sleeps and never pumps the main looper while it waits for the first
            // request.
            Thread.sleep(10);
        }
        assertTrue("a frame asked for once the photo is loaded", frameRequests.get() > 0);

        // The count before the change, so only requests caused by the new contrast are counted.
        int before = frameRequests.get();
        stateHandler.getSettings(ColorAdjustmentSettings.class).setContrast(0.3f);
        // One idle delivers the change on the main thread before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a changed adjustment asks for a new frame", frameRequests.get() > before);
    }
}
