/*
 * Checks the license path both ways. With the demo license loaded through TestLicence, every
 * ToolType is enabled and a blank image run through the editor's transform comes back changed. A
 * license whose signature doesn't fit its content is rejected by LicenseVerifier with a fixed
 * message.
 */
package ly.img.android;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import ly.img.android.pesdk.backend.model.constant.FeatureLicence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /** Kept: a License that becomes garbage ends the JVM. */
    private static License unsigned;

    @Test
    public void demoLicenceEnablesEveryToolAndMarksTheOutput() {
        TestLicence.load();
        for (ToolType tool : ToolType.values()) {
            // Passing tool.name() as the message names the disabled tool if one fails.
            assertTrue(tool.name(), PesdkApi.isModuleEnabled(tool));
        }
        FeatureLicence.requireFeature(ToolType.CAMERA);

        assertTrue(PesdkApi.isReady());
        Bitmap marked = PesdkApi.transformBitmap(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), new RectF(0, 0, 512, 512), 0, 0);
        // Compares against a fresh blank bitmap of the same size, so any pixel the demo mark draws
        // makes the two differ.
        assertFalse(marked.sameAs(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void licenceNotSignedByTheVendorIsRefused() throws Exception {
        String signature = Base64.getEncoder().encodeToString(new byte[512]);
        unsigned = new License("{\"api_token\":\"t\",\"app_identifiers\":[\"ly.img.android\"],"
                + "\"domains\":[\"https://api.vendor.example\"],\"enterprise_license\":true,\"features\":[\"text\"],"
                + "\"owner\":\"o\",\"platform\":\"android\",\"signature\":\"" + signature + "\"}", false);

        // verify returns a result here rather than throwing, so the refusal is read from isValid
        // and getErrorMessage.
        LicenseVerifier.VerificationResult result = new LicenseVerifier().verify(unsigned);

        assertFalse(result.isValid());
        assertEquals("The license signature does not match its content.", result.getErrorMessage());
    }
}
