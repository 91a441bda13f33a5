package udk.android.drm;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the PDF engine SDK's DRM service (commercial, not served): the two calls the
 * collaboration connector makes. A request's parameters are encrypted with the server's RSA
 * public key (Base64 X.509) and handed back as one query parameter; the system key is the
 * device's Android id.
 */
public class DRMService {

    private static final DRMService INSTANCE = new DRMService();

    public static DRMService getInstance() {
        return INSTANCE;
    }

    public String createEncParam(String publicKey, String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String enc = Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        return "param=" + URLEncoder.encode(enc, "UTF-8");
    }

    public String getSystemKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
