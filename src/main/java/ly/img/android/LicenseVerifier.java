/*
 * Checks a License against an embedded RSA public key and the running app, and reports the outcome
 * as a VerificationResult instead of throwing. verify first runs the signature check, which demo
 * licenses skip. It then requires the platform to be "android" in any letter case and the package
 * name to be covered by the license. The first failure stops the checks and its message becomes
 * the result's error message; on success the message is null.
 */
package ly.img.android;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class LicenseVerifier {

    /**
     * Decodes the embedded Base64 X.509 key. If the key factory or the key spec fails, the stack
     * trace is printed and null is returned.
     */
    private PublicKey loadPublicKey() {
        final String publicKey = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApyrjkkhdA7Si3lEBqQLD\n8akWnd7jMCy7PQ5oKky4VDjHMFDR9cISLloI+X1bh/MJp71mdMWpYUfGl3A/Y3Og\n03iKJMlrtcchDaSBI7oB7Dmr9sFfRdCKL4CbVPFQuGy4qj37dpESg61TCr7Poj50\nFf7b2idrnqB6uq5K4OrPYJyxa2QgI6VmSBJmp34xOC6YvTNK4iu2OsWsMtW2GkaR\n0qD9Ge74ya4O354peaZGdaVvh01wJ7lT0eL0a6I8G5JzsfGRIZuavmzWb+fArGTW\n0rONuD8jnXRwfsgmWAKIQgQgAeiIF9Y09H/zSSf5eb/NMKctOXcQ6qTUTBqW111x\nBrhl5Ztmxs0SMNgMqxVP+9+tzsdomx4HucvF6GEwhtbmAB8hboWs/OjmmpvHnTUs\nLkMcu37eCXidh0A+zEVIotmuO/LQS2rUz/1FbvWj5BFdn2Bp2QU2gCmoV+rak/sx\nDFmc1jZTLsyD1foBAZ6uI7KIvaZ1NRx2cYYzzpUxH1fvk2bb4mnrZWcU0fALRJYP\n1OLkVMMmsb0SOkNHUkwUzWMzhGpnkX8E4qvSMnqQCuluqQ3e5+f+xp4gf58EhvV0\n2nqyQ+aSzxZsWDGlkUZG9GxRBAYPDkqQ7JGU/vWdjXu+FzsK3GbgjZTgKWSKvU3g\nOIpYWB/GJLdzcHYyuOGxGF8CAwEAAQ==";

        byte[] byteKey = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(byteKey);
        KeyFactory kf;
        try {
            kf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = kf.generatePublic(X509publicKey);
            return pubKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void verifySignature(License license) throws SignatureException, PesdkProcessingException {
        if (!license.isDemo()) {
            PublicKey publicKey = loadPublicKey();
            boolean isVerified = false;
            // The signature is SHA256withRSA over the content with the signature field removed,
            // encoded with the platform's default charset.
            byte[] signature = Base64.decode(license.getSignature(), Base64.DEFAULT);
            byte[] content = license.getContent().getBytes();
            // If the algorithm is unavailable or the key is rejected, isVerified stays false, so
            // those cases are reported as a signature mismatch rather than as an exception.
            try {
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(publicKey);
                sig.update(content);
                isVerified = sig.verify(signature);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            if (!isVerified) {
                throw new PesdkProcessingException("The license signature does not match its content.");
            }
        }
    }

    private void checkPlatformAndApp(License license) throws PesdkProcessingException {
        String licensePlatform = license.getPlatform();
        if (!licensePlatform.equalsIgnoreCase("android")) {
            throw new PesdkProcessingException("The given license does not cover the Android platform.");
        }
        String appIdentifier = PesdkRuntime.getPackageName();
        if (!license.isAppIdentifierAllowed(appIdentifier)) {
            throw new PesdkProcessingException("The given license does not cover the current app.");
        }
    }


    /**
     * Signature comes before platform and app, so a tampered license reports the signature error.
     * A SignatureException, for instance from malformed signature bytes, maps to a fixed message;
     * other exception types are not caught here.
     */
    public LicenseVerifier.VerificationResult verify(License license) {
        VerificationResult result;
        try {
            this.verifySignature(license);
            this.checkPlatformAndApp(license);
            result = this.new VerificationResult(true, null, license.getApiToken());

        } catch (PesdkProcessingException e) {
            result = this.new VerificationResult(false, e.getMessage(), null);
        } catch (SignatureException e) {
            result = this.new VerificationResult(false, "Signature of given license was invalid.", null);
        }
        return result;
    }
    /**
     * An inner class, so instances are created through a verifier; only the validity flag and the
     * error message are kept.
     */
    public class VerificationResult {

        Boolean valid;
        String errorMessage;

        VerificationResult(Boolean valid, String errorMessage, String apiToken) {
            this.valid = valid;
            this.errorMessage = errorMessage;
        }

        public boolean isValid() {
            return valid;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

    }
}
