/*
 * Loads the license, verifies it, and answers feature and demo queries from it, while counting
 * edits and reporting them in the background. checkLicense must run first, since it alone sets the
 * shared static license that isFeatureAuthorized, isDemo and countEdit read. Each counted edit on
 * a non-enterprise license raises a counter in private shared preferences and starts a thread that
 * posts the count to the license domains in turn. The first domain that answers records AUTHORIZED
 * or UNAUTHORIZED by ordinal and resets the counter to zero. Network, parsing and preference
 * failures on that path are swallowed, so none reach the caller.
 */
package ly.img.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class AuthorizationManager {

    /**
     * The preference file name includes the app's package name, so each app keeps its own edit
     * count and authorization state.
     */
    private final String preferencesName = PesdkRuntime.getPackageName() + "_authorization_preferences";
    private static AuthorizationManager instance;
    private static final LicenseVerifier licenseVerifier = (new LicenseVerifier());
    /**
     * Stays null until checkLicense assigns it, so the feature and demo queries below depend on
     * that call having run.
     */
    private static License license = null;

    /**
     * Set this value to the id of a string resource holding your license, or -1 to use the asset file.
     */
    public static int licenseResId = -1;

    /**
     * Set this value to the file name of your license file in your assets folder.
     */
    public static String licenseFileName = "LICENSE";


    /**
     * Lazily creates the single manager without synchronization; the check thread also reaches the
     * manager through here to save state and reset the counter.
     */
    static AuthorizationManager getInstance() {
        if (instance == null) {
            instance = new AuthorizationManager();
        }
        return instance;
    }

    /**
     * Stores the enum ordinal, so reordering AuthorizationState changes what already saved values
     * mean. Any failure, such as preferences being unavailable, is ignored.
     */
    private void saveAuthorizationState(AuthorizationState authorizationState) {
        try {
            SharedPreferences sharedPrefs = PesdkRuntime.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            sharedPrefs.edit().putInt("authorization_state", authorizationState.ordinal()).apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the placeholders and appends path as extra query text. For domain "d", token "t" and
     * path "&count=5" this gives d/track?apiKey=t&version=<runtime version>&count=5. Values are
     * inserted as they are, without URL encoding.
     */
    private static URL buildUrl(String domain, String apiToken, String path) throws MalformedURLException {
        String url = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$"
                .replace("$DOMAIN$", domain)
                .replace("$API_TOKEN$", apiToken)
                .replace("$VERSION$", PesdkRuntime.getVersion())
                .concat(path);
        return new URL(url);
    }

    /**
     * Picks the source by precedence: a set string resource id, then a non-empty asset file name,
     * else the built-in demo license. A missing asset shows a toast and is rethrown as
     * ImgLyException, and a parse failure is rethrown with its message.
     */
    private static License loadLicense(){
        try {
            if (licenseResId != -1) {
                return new License(licenseResId);
            } else if (licenseFileName != null && licenseFileName.length() > 0) {
                return new License(licenseFileName);
            } else {
                return new License();
            }
        } catch (IOException e) {
            Toast.makeText(PesdkApi.getContext(),
                    "Could not find \"LICENSE\" file in assets folder. Please provide one.",
                    Toast.LENGTH_LONG).show();
            throw new ImgLyException("Could not find \"LICENSE\" file in assets folder. Please provide one.");
        } catch (PesdkProcessingException e) {
            throw new ImgLyException(e.getMessage());
        }
    }

    private void resetEditCount() {
        try {
            PesdkRuntime.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().putInt("edit_count", 0).apply();
        } catch (Exception ignored) {
        }
    }


    /**
     * Persisted by ordinal under the "authorization_state" key.
     */
    public enum AuthorizationState {
        /**
         * Indicates unknown state
         */
        UNKNOWN,
        /**
         * Indicates that the server reported the license as authorized
         */
        AUTHORIZED,
        /**
         * Indicates that the server reported the license as not authorized
         */
        UNAUTHORIZED
    }

    private static class AuthorizationCheckThread extends Thread implements Runnable {

        private String[] urls;
        private String apiToken;
        private int count;

        AuthorizationCheckThread(String[] domains, String apiToken, int count) {
            urls = domains;
            this.apiToken = apiToken;
            this.count = count;
        }

        @Override
        public final void run() {
            // Domains are tried in order. Any exception, such as a bad URL, a network error, a
            // non-JSON body or a missing "authorized" key, moves on to the next domain. If every
            // domain fails, no state is saved and the count is kept.
            for (String domain : urls) {
                try {
                    URL url = buildUrl(domain, apiToken, "&count=" + count);
                    String json = ResponseReader.readAll(url);
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.getBoolean("authorized")) {
                        AuthorizationManager.getInstance().saveAuthorizationState(AuthorizationState.UNAUTHORIZED);
                    } else {
                        AuthorizationManager.getInstance().saveAuthorizationState(AuthorizationState.AUTHORIZED);
                    }

                    AuthorizationManager.getInstance().resetEditCount();
                    // The first domain that answers settles the state; others are only tried on failure
                    return;
                } catch (Exception ignore) {
                }
            }
        }

        private static class ResponseReader extends BufferedReader {

            private ResponseReader(URL url) throws IOException {
                super(new ResponseReader.ConnectionReader(url));
            }

            /**
             * Joins the lines without their line breaks, which is enough for a single JSON object.
             */
            private static String readAll(URL url) throws IOException {
                ResponseReader reader = new ResponseReader(url);
                String response = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    response = response + line;
                }
                return response;
            }

            private static class ConnectionReader extends InputStreamReader {

                private ConnectionReader(URL url) throws IOException {
                    super(openConnection(url).getInputStream());
                }

                private static HttpURLConnection openConnection(URL url) throws IOException {
                    return (HttpURLConnection) url.openConnection();
                }
            }
        }
    }

    final boolean isFeatureAuthorized(ToolType editorTool) {
        return license.isFeatureAllowed(editorTool);
    }

    /**
     * Only a license that passes verification lets this method return normally, but license is
     * assigned before verification, so it stays set even when this throws.
     */
    final void checkLicense() {
        license = loadLicense();
        LicenseVerifier.VerificationResult result = licenseVerifier.verify(license);
        if (!result.isValid()) {
            throw new ImgLyException(result.getErrorMessage());
        }
    }

    final boolean isDemo() {
        return license.isDemo();
    }

    /**
     * Does nothing until checkLicense has set license, and does nothing for enterprise licenses.
     * For example, a stored count of 4 becomes 5, is saved, and 5 is sent; a negative stored count
     * is replaced by 1.
     */
    final void countEdit() {
        if (license != null) {
            boolean enterprise = license.isEnterprise();
            try {
                if (!enterprise) {

                    SharedPreferences sharedPrefs = PesdkRuntime.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                    int count = sharedPrefs.getInt("edit_count", 0);
                    if (count >= 0) {
                        count++;
                    } else {
                        Log.i("PESDK", "Please, do not hack the licence check vendor.example");
                        count = 1;
                    }
                    sharedPrefs.edit().putInt("edit_count", count).apply();

                    // The count is sent asynchronously, and the counter goes back to zero only
                    // once a domain answers, so edits keep accumulating while no domain responds.
                    new AuthorizationCheckThread(license.getDomains(), license.getApiToken(), count).start();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }

}
