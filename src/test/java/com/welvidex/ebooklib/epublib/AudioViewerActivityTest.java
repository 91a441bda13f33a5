package com.welvidex.ebooklib.epublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.epublib.audiobook.AudioPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The library's audio-book page: its playlist, read through the JS bridge, goes to the player. */
@RunWith(RobolectricTestRunner.class)
public class AudioViewerActivityTest {

    @Test
    public void handsThePagesPlaylistToThePlayer() throws Exception {
        String page = "http://127.0.0.1/PcWebViewer/AudiobookViewer?contentID=B1&uid=u%201&eancode=979";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioViewerActivity.class).putExtra("URL", page);
        AudioViewerActivity activity = Robolectric.buildActivity(AudioViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.audio_viewer_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(page, shadowWebView.getLastLoadedUrl());
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // the page finishes loading, then its script hands the hidden field's JSON to the bridge
        shadowWebView.getWebViewClient().onPageFinished(webView, page);
        ((AudioViewerActivity.AudioJsInterface) shadowWebView.getJavascriptInterface("Android")).getHtml(
                "[{\"RESULT_WEB\":[{\"streamContentsList\":[{\"intitle\":\"ch1\",\"streamurl\":\"web.mp3\",\"installmentId\":\"c1\"}]}]},"
                        + "{\"RESULT_MOBILE\":[{\"streamContentsList\":[{\"streamurl\":\"mobile.mp3\"}]}]}]");
        shadowOf(Looper.getMainLooper()).idle();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        JSONArray playlist = new JSONArray(player.getStringExtra("data"));
        assertEquals("mobile.mp3", playlist.getJSONObject(0).getString("streamurl"));
        assertEquals("ch1", playlist.getJSONObject(0).getString("intitle"));
        Map<String, String> contentData = new HashMap<>();
        contentData.put("contentID", "B1");
        contentData.put("uid", "u 1");
        contentData.put("eancode", "979");
        assertEquals(contentData, player.getSerializableExtra("contentData"));
        assertTrue(activity.isFinishing());
        assertFalse(loading.isShowing());
    }
}
