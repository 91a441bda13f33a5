/*
 * Checks the loan-list URL that UrlBuilder.getLoginRedirectUrl builds. The test recomputes its
 * HMAC-SHA1 with the same secret, then reads the query back and decrypts mem_seq with UrlBuilder's
 * private AES key.
 */
package com.welvidex.ebooklib.epublib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The signed library URLs. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void loanListUrlCarriesItsHmacAndTheEncryptedMemberSeq() throws Exception {
        String url = UrlBuilder.getLoginRedirectUrl("http://lib.example/", "42", "device1",
                "http://lib.example/m/loan.aspx", "secret", true);

        // The MAC covers the URL only up to "&hmac="; signed + 6 skips those six characters to
        // reach the digest.
        int signed = url.indexOf("&hmac=");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(url.substring(0, signed).getBytes("UTF-8"))) {
            // %02X gives two uppercase hex digits per byte, so the 20-byte SHA-1 MAC becomes 40
            // characters, and a lowercase digest in the URL would fail.
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), url.substring(signed + 6));

        Uri uri = Uri.parse(url);
        assertTrue(url.startsWith("http://lib.example/LoginRedirect.aspx?mem_seq="));
        assertEquals("http://lib.example/m/loan.aspx", uri.getQueryParameter("ret_url"));
        // AES_KEY is private, so it is read by reflection; get(null) works because the field is
        // static.
        Field key = UrlBuilder.class.getDeclaredField("AES_KEY");
        key.setAccessible(true);
        // mem_seq arrives as Base64; the decoded bytes go through ByteEncoder.encode and then
        // decryptAes, and that round trip must give back "42".
        assertEquals("42", CryptoUtil.decryptAes((String) key.get(null),
                ByteEncoder.encode(Base64.decode(uri.getQueryParameter("mem_seq"), Base64.DEFAULT))));
    }
}
