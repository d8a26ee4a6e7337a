package ly.img.android;

import org.robolectric.RuntimeEnvironment;

/**
 * Puts a Robolectric test behind the license check, the way a host app starts: installs the
 * refusing license-server stand-in (so that no counted edit leaves the machine), chooses the
 * product's own demo license (licenseFileName empty; no key is made) and calls
 * {@link PesdkApi#init(android.content.Context)}. Call {@code TestLicence.load()} at the start of
 * every test that touches the editor (e.g. in an {@code @Before}). The license is checked once per
 * JVM; later calls only hand PesdkApi the new test's application.
 */
public final class TestLicence {
    private TestLicence() {
    }

    public static void load() {
        RefusingLicenceServer.install();
        AuthorizationManager.licenseFileName = "";
        PesdkApi.init(RuntimeEnvironment.getApplication());
    }
}
