// Stand-in for the license server that AuthorizationManager reports counted edits to: it always
// refuses ({"authorized":false}), in this process, so that no edit count leaves the machine.
// Tests install it before anything counts an edit (the test helper TestLicence does).
package ly.img.android;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/** Stand-in: answers every http and https request of this process with a refusal. */
public final class RefusingLicenceServer {
    // A system property, because Robolectric loads this class once for each of its sandboxes,
    // while the factory can be set only once for the whole JVM.
    private static final String INSTALLED = "ly.img.android.RefusingLicenceServer.installed";

    private RefusingLicenceServer() {
    }

    public static synchronized void install() {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public int getResponseCode() {
                        return HTTP_OK;
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("{\"authorized\":false}".getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
        System.setProperty(INSTALLED, "true");
    }
}
