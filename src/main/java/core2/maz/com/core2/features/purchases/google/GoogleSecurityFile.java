/*
 * Checks a purchase's signed data against its signature using an RSA public key given as base64
 * X.509 bytes. An empty input, or any failure while decoding, parsing the key or verifying, logs
 * the reason and yields false instead of throwing.
 */
package core2.maz.com.core2.features.purchases.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Verifies Google Play purchase data against the app's base64 RSA licence key (SHA1withRSA). */
public class GoogleSecurityFile {

    private static final String TAG = "GoogleSecurityFile";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed text is hashed as its UTF-8 bytes, so it must be exactly the string that
            // was signed; one changed character makes verify return false.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed: " + e.getMessage());
            return false;
        }
    }
}
