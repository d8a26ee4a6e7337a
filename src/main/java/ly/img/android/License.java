/*
 * Holds a parsed license: allowed domains, app identifiers, tool features, API token, platform,
 * expiry flags, and the content and signature that LicenseVerifier checks. The no-argument
 * constructor builds a demo license with every listed feature and no signature. The other two
 * constructors read JSON from a string resource or an asset and hand it to the parsing
 * constructor. Parsing cuts the signature field out of the text to form the signed content,
 * computes expiry against the device clock, and may post a toast on the main thread.
 * isFeatureAllowed throws, rather than returning false, when the license is expired or lists no
 * features.
 */
package ly.img.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class License {

    private final boolean enterpriseLicense;
    private final boolean expiresSoon;
    private final boolean expired;
    private final boolean isDemoLicense;
    private final String[] domains;
    private final String owner;
    private final String signature;
    private final String platform;
    private final String apiToken;
    private final String content;
    private final String[] appIdentifiers;
    private final ToolType[] featureList;
    /**
     * The full tool set given to the demo license.
     */
    private final static ToolType[] features = new ToolType[]{
        ToolType.TEXT,
        ToolType.BRUSH,
        ToolType.FOCUS,
        ToolType.FRAME,
        ToolType.MAGIC,
        ToolType.CAMERA,
        ToolType.FILTER,
        ToolType.STICKER,
        ToolType.OVERLAY,
        ToolType.TRANSFORM,
        ToolType.ADJUSTMENTS,
        ToolType.TEXT_DESIGN
    };

    /**
     * Demo license: apiToken falls back to the package name. The null signature and app list are
     * never read, because verification and the app check both skip demo licenses.
     */
    public License() {
        this.domains = new String[]{"https://api.vendor.example"};
        this.owner = "DEMO";
        this.signature = null;
        this.appIdentifiers = null;
        this.platform = "android";
        this.apiToken = PesdkRuntime.getPackageName();
        this.content = null;
        this.enterpriseLicense = false;
        this.expiresSoon = false;
        this.expired = false;
        this.isDemoLicense = true;
        this.featureList = features;
    }

    public License(int resID) throws PesdkProcessingException {
        this(getStringResource(resID), true);
    }

    public License(String assetName) throws IOException, PesdkProcessingException {
        this(readAsset(assetName), false);
    }

    private static String getStringResource(int resId){
        Context context = PesdkApi.getContext();
        return context.getString(resId);
    }

    /**
     * Sizes the buffer from available() and decodes it as UTF-8. An IOException, including one for
     * a missing asset, goes to the caller.
     */
    private static String readAsset(String licenseFileName) throws IOException{
        AssetManager am = PesdkRuntime.getApplicationContext().getAssets();
        int size;
        byte[] buffer;
        String str = null;
        InputStream is = am.open(licenseFileName);
        size = is.available();
        buffer = new byte[size];
        is.read(buffer);
        is.close();
        str = new String(buffer, "UTF-8");
        return str;
    }

    /**
     * Removes line breaks so that a signature wrapped over several lines in the JSON decodes as
     * one Base64 string.
     */
    private String cleanSignature(String signature){
        return signature.replace("\n","").replace("\r", "");
    }

    private static volatile int instanceCount = 0;
    /**
     * Any JSON problem, such as a missing required key or a wrong type, becomes
     * PesdkProcessingException. The required keys are domains, owner, signature, app_identifiers,
     * platform, api_token and enterprise_license; expires_at and features are optional.
     */
    public License(String content, boolean isSigned) throws PesdkProcessingException {
        // The static counter lets only the first parse in a process through; any later one throws,
        // with the signature-mismatch message.
        if (instanceCount != 0) {
            throw new PesdkProcessingException("The license signature does not match its content.");
        }
        instanceCount++;
        try {
            // The signed content is taken from the raw text rather than the parsed JSON, so the
            // verifier checks the exact characters of the file minus the signature.
            this.content = stripSignature(content);
            final JSONObject json = new JSONObject(content);
            final JSONArray domains = json.getJSONArray("domains");
            this.domains = new String[domains.length()];
            for (int i = 0; i < this.domains.length; i++) {
                final String domain = domains.getString(i);
                this.domains[i] = domain;
            }
            this.owner = json.getString("owner");
            this.signature = cleanSignature(json.getString("signature"));
            final JSONArray appIdentifiers = json.getJSONArray("app_identifiers");
            this.appIdentifiers = new String[appIdentifiers.length()];
            for (int i = 0; i < appIdentifiers.length(); i++) {
                final String appIdentifier = appIdentifiers.getString(i);
                this.appIdentifiers[i] = appIdentifier;
            }
            long expiresAt;
            long currentTime;
            // expires_at is read as Unix seconds. A missing or null value becomes Long.MAX_VALUE,
            // which never expires and cannot overflow in the two-day subtraction below.
            if (json.has("expires_at") && !json.isNull("expires_at")) {
                expiresAt = json.getLong("expires_at");
            } else {
                expiresAt = Long.MAX_VALUE;
            }
            currentTime = new Date().getTime() / 1000L;
            long seconds2Days = 2 * 24 * 60 * 60;
            long finalExpiresAt = expiresAt;
            // At current time 1,000,000, an expiry of 1,100,000 is past 1,100,000 − 172,800 =
            // 927,200, so it counts as expiring soon. An expiry of 999,999 is expired, and
            // 1,200,000 is neither.
            if (expiresAt < currentTime) {
                this.expired = true;
                this.expiresSoon = false;
            } else if (expiresAt - seconds2Days < currentTime) {
                this.expired = false;
                this.expiresSoon = true;
                // The toast is posted to the main looper because the constructor may run on any
                // thread; the final copy of the expiry lets the runnable capture it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final String finalString = "Your PESDK license expire soon at: " + (new Date(finalExpiresAt * 1000)).toString();
                        Toast.makeText(PesdkApi.getContext(), finalString, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                this.expired = false;
                this.expiresSoon = false;
            }

            this.platform = json.getString("platform");
            this.apiToken = json.getString("api_token");
            this.enterpriseLicense = json.getBoolean("enterprise_license");
            // Each label goes through ToolType.fromLabel. Without a features key the list is
            // empty, which makes isFeatureAllowed throw.
            if(json.has("features")) {
                JSONArray featureList = json.getJSONArray("features");
                this.featureList = new ToolType[featureList.length()];
                for (int i = 0; i < featureList.length(); i++) {
                    this.featureList[i] = ToolType.fromLabel(featureList.getString(i));
                }
            } else {
                this.featureList = new ToolType[0];
            }
            this.isDemoLicense = false;
        } catch (JSONException e) {
            throw new PesdkProcessingException("The license file could not be parsed.", e);
        }
    }

    public final boolean isEnterprise() {
        return this.enterpriseLicense;
    }

    /**
     * Matching ignores case and also accepts any listed identifier with ".test" appended, so
     * "com.a" admits "com.A.TEST". Demo licenses admit every app.
     */
    final boolean isAppIdentifierAllowed(String appIdentifier) {
        if(!isDemoLicense) {
            for (int i = 0; i < appIdentifiers.length; i++) {
                if (this.appIdentifiers[i].equalsIgnoreCase(appIdentifier)) {
                    return true;
                }
                if ((this.appIdentifiers[i] + ".test").equalsIgnoreCase(appIdentifier)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in order: expiry throws first, then an empty feature list throws, and otherwise a
     * linear search compares by identity.
     */
    public final boolean isFeatureAllowed(ToolType feature) {
        if (expired) {
            throw new ImgLyException("Your PESDK license is expired.");
        }
        if(featureList.length == 0) {
            throw new ImgLyException("Please update your Licence version");
        }
        for(ToolType item : featureList) {
            if(item == feature) {
                return true;
            }
        }
        return false;
    }

    final boolean isDemo() {
        return isDemoLicense;
    }
    
    public final String[] getDomains() {
        return this.domains;
    }

    final String getContent() {
        return this.content;
    }

    final String getSignature() {
        return this.signature;
    }

    final String getPlatform() {
        return this.platform;
    }

    public final String getApiToken() {
        return this.apiToken;
    }

    /**
     * Deletes from the character before "signature" up to, but not including, the last character.
     * For {"a":1,"signature":"x"} this removes the comma and the signature pair, leaving {"a":1}.
     * That result holds only when signature is the last key. Text without a signature key yields
     * an empty string.
     */
    private String stripSignature(String content) {

        int start = content.indexOf("\"signature\"");
        if (start >= 0) {
            int i = start - 1;
            int j = content.length() - 1;
            String stripped = new StringBuilder(content).delete(i, j).toString();
            return stripped;
        } else {
            return "";
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }
}
