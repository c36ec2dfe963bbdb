/*
 * Checks a Play purchase's JSON against its Base64 signature with SHA1withRSA, using an RSA public
 * key embedded as Base64 X.509 data. verifyPurchase is the only non-private method. It returns
 * false for empty input and for any decoding or verification failure instead of throwing.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import app.log.Logger;

class SignatureVerifier {

    /**
     * A missing RSA algorithm becomes an unchecked exception; a bad key encoding becomes an
     * IOException, which verifyPurchase catches.
     */
    private static PublicKey decodePublicKey(String key) throws IOException {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch(NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch(InvalidKeySpecException e) {
            throw new IOException(e);
        }
    }

    /**
     * Empty or null data or signature returns false before any key work. An unparsable key raises
     * an exception here that is logged and returned as false.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }

        String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1VmmJ30dSrQ3+EJ+HoCQ1eJDh6wsTQk7uHaU/PuCyhs2iJWEHN7MlMTB/TDkgInYyFP0mhzpUtbPiAIH3daLcPf3mXYZTowvbMlX1GYJzpmH8TN4UI2IFxwGvcOWKy2cXDKRllzmvVq1MpGd//QdcBBbS+RojEQKuSjZpmeqpGi6i/mWLvOHroNcw8SsX2hHdQzaLYBzv/2d2jF4VeLXorMp6ZLd08spn4xAQmm1pPvoFVR8x/tPUkPde1p0rzREau7oRWNUa0Nq8zGBg1K0H/YGetQgXglquHgN/IvFz3Kb2qQuLsFAhnbEYBDd9Nt6C9MpLYcFv2/U1995aOiK1QIDAQAB";
        try {
            return verifySignature(decodePublicKey(key), signedData, signature);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        try {
            // Malformed Base64 in the signature throws IllegalArgumentException, which the general
            // catch below turns into false.
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch(NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch(Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
