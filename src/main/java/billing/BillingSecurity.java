/*
 * Verifies purchase data against an RSA signature with a static key, shared by all callers and
 * replaced by setBase64EncodedPublicKey. Every missing input and every failure along the way ends
 * in false rather than an exception.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.util.DebugLog;

/**
 * Checks a purchase's signed data against the app's public key (meta-data iab.auth.key, Base64 of
 * an X.509 RSA key). Without a key, data or signature the purchase is refused.
 */
public final class BillingSecurity {
    private static String base64EncodedPublicKey = "";

    public static void setBase64EncodedPublicKey(String key) {
        base64EncodedPublicKey = key;
    }

    public static boolean verifyPurchase(String data, String signature) {
        if (TextUtils.isEmpty(base64EncodedPublicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            DebugLog.e("BillingSecurity", "verifyPurchase() :: key, data or signature is empty!");
            return false;
        }
        try {
            // The key is decoded and parsed on every call; text that is not valid Base64 or not an
            // X.509 RSA key throws and ends in the catch below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            // The data is signed as its UTF-8 bytes, so any change to the data string, even one
            // character, makes this return false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            DebugLog.e("BillingSecurity", "verifyPurchase() Occurred Exception!", e);
            return false;
        }
    }
}
