/*
 * Checks an AES round trip between the two helper forms, and that the device id stays the same
 * across calls while being stored encrypted in the default preferences. It also checks the text
 * format of dates and times.
 */
package com.welvidex.ebooklib.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES helpers the signed URLs, QR values and stored device id rest on. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void aesWithTheBcProviderRoundTripsThroughTheHexForm() throws Exception {
        String key = "0123456789abcdef";
        // encryptAes writes Base64 for the server; decryptAes reads the ByteEncoder (hex) form
        String sealed = CryptoUtil.encryptAes(key, "mem_seq=5");
        assertNotEquals("mem_seq=5", sealed.trim());
        // The Base64 text from encryptAes is decoded to bytes, hex-encoded and upper-cased to
        // match the form decryptAes takes.
        assertEquals("mem_seq=5", CryptoUtil.decryptAes(key, ByteEncoder.encode(Base64.decode(sealed, Base64.DEFAULT)).toUpperCase()));
    }

    @Test
    public void deviceIdIsStoredEncryptedAndStaysTheSame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = DeviceIdentifier.getUdid(context);
        assertTrue(first.length() > 0);
        // A second call gives the same value, so the id is reused rather than made again.
        assertEquals(first, DeviceIdentifier.getUdid(context));
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("INNLIBID", "");
        // The stored preference differs from the id, and decryptAesMd5 with the key UDID recovers
        // the id from it.
        assertNotEquals(first, stored);
        assertEquals(first, CryptoUtil.decryptAesMd5("UDID", stored));
    }

    @Test
    public void datesAreFormattedAsTheServerExpects() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 5, 9, 7, 3);
        // Each field is zero-padded on a 24-hour clock with no milliseconds, even though
        // Calendar.set kept the current ones.
        assertEquals("2026-12-05 09:07:03", DateFormatUtil.formatDateTime(c.getTime()));
    }
}
