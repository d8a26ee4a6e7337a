package ly.img.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ly.img.android.pesdk.backend.model.constant.FeatureLicence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/**
 * The start of a host that names its license asset before init, as licenseFileName's doc says,
 * with an asset the project doesn't ship. It must be the first license check of its JVM, so the
 * build runs it in a JVM of its own (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {
    @Test
    public void startWithoutLicenceIsRefusedAndStaysRefused() {
        String message = "Could not find \"LICENSE\" file in assets folder. Please provide one.";
        AuthorizationManager.licenseFileName = "HOST_LICENSE";

        ImgLyException refusal = assertThrows(ImgLyException.class, () -> PesdkApi.init(RuntimeEnvironment.getApplication()));

        assertEquals(message, refusal.getMessage());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertSame(refusal, assertThrows(ImgLyException.class, () -> PesdkApi.init(RuntimeEnvironment.getApplication())));
        assertFalse(PesdkApi.isModuleEnabled(ToolType.CAMERA));
        assertThrows(FeatureLicence.FeatureLicenceException.class, () -> FeatureLicence.requireFeature(ToolType.CAMERA));
    }
}
