/*
 * Starts AudioBookService against the shared ExoPlayer, whose queue setUp fills with two chapters
 * from AudioTestServer. A second mock server serves the cover after a one-second delay. start
 * builds the service with the chapter titles as JSON, the content map, the cover URL and the book
 * title, then sends one start command. The tests check the foreground notification, the cover
 * reaching the notification and the session, the stop action replacing the shared player, pausing
 * on the becoming-noisy broadcast, and a toast on a chapter change without a book id. tearDown
 * releases the player and shuts down both servers.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import static com.welvidex.ebooklib.epublib.audiobook.AudioTestServer.drainTasks;
import static com.welvidex.ebooklib.epublib.audiobook.AudioTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The playback service: foreground notification and media session, stop, headphones unplugged. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookServiceTest {

    /**
     * Serves the chapter audio; the static helpers waitFor and drainTasks also come from this
     * class.
     */
    private AudioTestServer site;
    private Application app;
    /**
     * The same instance the service gets through PlayerHolder, so the test can drive it and later
     * see it replaced.
     */
    private SimpleExoPlayer player;
    // the cover comes late, after the player has read the chapters
    private final MockWebServer slowImageHost = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        site = new AudioTestServer();
        // Only one response is queued: a PNG from the stub data, with its body held back for one
        // second.
        slowImageHost.enqueue(new MockResponse().setBodyDelay(1, TimeUnit.SECONDS)
                .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/libraryserver/data/files/cover.png")))));
        app = RuntimeEnvironment.getApplication();
        // the queue as AudioPlayerActivity leaves it in the shared player
        player = PlayerHolder.getPlayer(app);
        // Both chapters use the same audio URL and differ only by media id; prepare runs before
        // any service starts.
        player.addMediaItem(new MediaItem.Builder().setUri(site.chapterUrl()).setMediaId("c1").build());
        player.addMediaItem(new MediaItem.Builder().setUri(site.chapterUrl()).setMediaId("c2").build());
        player.prepare();
    }

    @After
    public void tearDown() throws Exception {
        PlayerHolder.releasePlayer();
        site.stop();
        slowImageHost.shutdown();
    }

    /**
     * With a null bookId, the contentID key is left out of the map, which the chapter-change test
     * relies on.
     */
    private ServiceController<AudioBookService> start(String bookId) {
        HashMap<String, String> contentData = new HashMap<>();
        contentData.put("uid", "u1");
        if (bookId != null) {
            contentData.put("contentID", bookId);
        }
        Intent intent = new Intent(app, AudioBookService.class).setAction("ACTION_START_AUDIO")
                .putExtra("data", "[{\"intitle\":\"ch1\"},{\"intitle\":\"ch2\"}]")
                .putExtra("contentData", contentData)
                .putExtra("coverurl", slowImageHost.url("/cover.png").toString())
                .putExtra("booktitle", AudioTestServer.TITLE);
        // create() followed by startCommand with start id 1 delivers the intent to onStartCommand
        // as a first start.
        return Robolectric.buildService(AudioBookService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startsInTheForegroundWithItsNotificationAndStopsOnStopAction() throws Exception {
        ServiceController<AudioBookService> controller = start("B1");
        AudioBookService service = controller.get();

        // Polled, since the foreground notification may be posted after startCommand returns; its
        // id must be 12.
        assertTrue(waitFor(() -> shadowOf(service).getLastForegroundNotification() != null));
        assertEquals(12, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The title and text carry Korean labels; the chapter is the first intitle entry, ch1.
        assertEquals("챕터 : ch1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("제목 : " + AudioTestServer.TITLE, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the cover reaches the notification and the media session
        assertTrue(waitFor(() -> shadowOf(service).getLastForegroundNotification().getLargeIcon() != null));
        // The session comes from the field mediaSession by reflection, and its queue from
        // mImpl.mQueue, so renaming those fields breaks this test.
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mediaSession");
        assertTrue(waitFor(() -> {
            // the queue the session was given (Robolectric's framework session does not hand it to controllers)
            List<MediaSessionCompat.QueueItem> queue = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mQueue");
            // Passes once the first queue item's description holds the cover bitmap, which comes
            // only after the delayed response.
            return queue != null && queue.get(0).getDescription().getIconBitmap() != null;
        }));

        // The stop reuses the same controller, with start id 2.
        controller.withIntent(new Intent(app, AudioBookService.class).setAction("ACTION_STOP_AUDIO")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // PlayerHolder returning another instance shows the old player was released on stop.
        assertNotSame(player, PlayerHolder.getPlayer(app));

        // a stop to a service that never started only stops it
        AudioBookService idle = Robolectric.buildService(AudioBookService.class,
                new Intent(app, AudioBookService.class).setAction("ACTION_STOP_AUDIO")).create().startCommand(0, 1).get();
        // With no start before it, the stop only has to end the service.
        assertTrue(shadowOf(idle).isStoppedBySelf());
    }

    @Test
    public void headphonesUnpluggedPausePlayback() throws Exception {
        start("B1");
        player.setPlayWhenReady(true);

        // Sent through the application, so it reaches the receiver the service holds for
        // becoming-noisy.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> true);
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void aChapterChangeWithoutABookIdWarnsOnTheMainThread() throws Exception {
        start(null);

        // Seeking to the second item changes the chapter; with no contentID, the position cannot
        // be saved, and a Korean error toast is expected.
        player.seekTo(1, 0);
        // Draining lets the listener's work reach the main thread, where the toast is shown.
        drainTasks();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("재생위치 저장중 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
    }
}
