/*
 * Drives AudioPlayerActivity under Robolectric against the local library server from
 * AudioTestServer, with library 11 stored and selected before each test. Each test builds the
 * activity from playerIntent, a two-chapter JSON playlist plus the content keys. It then polls the
 * main looper with waitFor until the title arrives from the site, and calls drainTasks where
 * queued AsyncTasks must finish first. Player and adapter are read through the static
 * AudioPlayerActivity fields, so tests share that state and tearDown releases the player through
 * PlayerHolder before closing the database and stopping the server.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import static com.welvidex.ebooklib.epublib.audiobook.AudioTestServer.drainTasks;
import static com.welvidex.ebooklib.epublib.audiobook.AudioTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dasansogo.hautolib.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.room.AudioDatabase;
import com.welvidex.ebooklib.epublib.room.AudioEntry;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player screen: playlist, book title from the site, chapter taps, exit with the position saved and resumed. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    /**
     * Created per test; its server and codec shadows are removed in tearDown through stop.
     */
    private AudioTestServer site;
    private Application app;

    @Before
    public void setUp() throws Exception {
        site = new AudioTestServer();
        app = RuntimeEnvironment.getApplication();
        // Stores library 11 with the local server's site URL, so the activity's requests for this
        // library go to that server; the positional values are given in the order the DAO takes
        // them.
        LibraryMasterDao.insertLibrary(DbManager.getHelper(app), null, "11", "Maple Town Library", "maple-hmac-11", "",
                site.site(), "", "", "", "", "Y", "1002", "N", "Y", "reader2", "", "N", "id", "[]");
        // Selects library 11, so the row stored above is the current library.
        AppPreferences.setId(app, "11");
    }

    @After
    public void tearDown() throws Exception {
        // Releases the shared static player first, so the next test starts from a new instance.
        PlayerHolder.releasePlayer();
        DbManager.close();
        site.stop();
    }

    /**
     * Builds the launch intent; contentID B1 and uid u1 are also the keys the saved position is
     * later looked up by, and both chapters stream the same sample MP3 with ids c1 and c2.
     */
    private Intent playerIntent() {
        HashMap<String, String> contentData = new HashMap<>();
        contentData.put("contentID", "B1");
        contentData.put("uid", "u1");
        contentData.put("eancode", AudioTestServer.EANCODE);
        return new Intent(app, AudioPlayerActivity.class)
                .putExtra("data", "[{\"intitle\":\"ch1\",\"streamurl\":\"" + site.chapterUrl() + "\",\"installmentId\":\"c1\"},"
                        + "{\"intitle\":\"ch2\",\"streamurl\":\"" + site.chapterUrl() + "\",\"installmentId\":\"c2\"}]")
                .putExtra("contentData", contentData);
    }

    /**
     * Returns the row view at an adapter position, cast to TextView;
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only shown
     * rows can be asked for.
     */
    private static TextView row(AudioPlayerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.audio_listview);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsThePlaylistAndTitleAndPreparesTheChapters() throws Exception {
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, playerIntent()).setup().get();

        // contentName is filled in later from the site's answer, so it is polled instead of being
        // read right after setup.
        assertTrue(waitFor(() -> activity.contentName != null));
        assertEquals(AudioTestServer.TITLE, activity.contentName);
        assertEquals("ch2", row(activity, 1).getText().toString());
        // Both chapters must be queued; reaching STATE_READY needs the MP3 decoder that
        // AudioTestServer registers with the codec shadows.
        assertEquals(2, AudioPlayerActivity.player.getMediaItemCount());
        assertTrue(waitFor(() -> AudioPlayerActivity.player.getPlaybackState() == Player.STATE_READY));

        // The activity starts the service with the book title and a cover URL made of the site URL
        // plus content/cover.png.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_AUDIO", service.getAction());
        assertEquals(AudioTestServer.TITLE, service.getStringExtra("booktitle"));
        assertEquals(site.site() + "content/cover.png", service.getStringExtra("coverurl"));
    }

    @Test
    public void aChapterWithoutItsIdKeepsItsPlaceInThePlayer() throws Exception {
        // Replaces the playlist so the first chapter has no installmentId; the second must still
        // sit at index 1 with id c2, so a missing id neither drops nor shifts an entry.
        Intent intent = playerIntent().putExtra("data", "[{\"intitle\":\"ch1\",\"streamurl\":\"" + site.chapterUrl() + "\"},"
                + "{\"intitle\":\"ch2\",\"streamurl\":\"" + site.chapterUrl() + "\",\"installmentId\":\"c2\"}]");
        Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        assertEquals(2, AudioPlayerActivity.player.getMediaItemCount());
        assertEquals("c2", AudioPlayerActivity.player.getMediaItemAt(1).mediaId);
    }

    @Test
    public void aRowTapMovesToThatChapterAndClosingFreesTheSharedPlayer() throws Exception {
        ActivityController<AudioPlayerActivity> controller =
                Robolectric.buildActivity(AudioPlayerActivity.class, playerIntent()).setup();
        AudioPlayerActivity activity = controller.get();
        // Waits for the title and then for queued AsyncTasks, so late setup work cannot override
        // the tap below.
        assertTrue(waitFor(() -> activity.contentName != null));
        drainTasks();

        // The tap must move the player to item 1 and mark row 1 selected in the adapter;
        // waitFor(() -> true) runs a single looper slice.
        row(activity, 1).performClick();
        waitFor(() -> true);
        assertEquals(1, AudioPlayerActivity.player.getCurrentMediaItemIndex());
        assertEquals(1, AudioPlayerActivity.adapter.selectedIndex);

        // Kept before destroy: PlayerHolder must hand out a different instance afterwards, which
        // shows the old player was released.
        SimpleExoPlayer used = AudioPlayerActivity.player;
        controller.destroy();
        assertNotSame(used, PlayerHolder.getPlayer(app));
    }

    @Test
    public void exitSavesThePositionAndReopeningResumesIt() throws Exception {
        ActivityController<AudioPlayerActivity> first =
                Robolectric.buildActivity(AudioPlayerActivity.class, playerIntent()).setup();
        assertTrue(waitFor(() -> first.get().contentName != null));
        drainTasks();
        // The service is built from the start intent the activity sent, so the later stop intent
        // reaches this same instance.
        ServiceController<AudioBookService> service = Robolectric
                .buildService(AudioBookService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        row(first.get(), 1).performClick();
        waitFor(() -> true);
        // Pauses and seeks 40 ms into the second chapter (index 1), the position the exit path
        // should store.
        AudioPlayerActivity.player.setPlayWhenReady(false);
        AudioPlayerActivity.player.seekTo(1, 40);
        // Back shows a confirm dialog; its positive button finishes the activity and sends
        // ACTION_STOP_AUDIO.
        first.get().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(first.get().isFinishing());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_STOP_AUDIO", stop.getAction());
        // Delivering the stop intent and destroying service and activity lets the save run;
        // drainTasks then waits for the queued AsyncTasks.
        service.withIntent(stop).startCommand(0, 2).destroy();
        first.destroy();
        drainTasks();

        // Room rejects queries on the main thread by default, so the lookup runs on its own
        // executor and is awaited with get().
        AudioEntry saved = Executors.newSingleThreadExecutor().submit(
                () -> AudioDatabase.getInstance(app).getAudioDao().findAudio("u1", "B1")).get();
        // The entry holds chapter id c2 and the position as a string, 40, matching the seek above.
        assertEquals("c2", saved.getChapterId());
        long position = Long.parseLong(saved.getUserPosition());
        assertEquals(40, position);

        // no audio focus this time: the player stays where the saved entry puts it
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // Relaunched with the same B1 and u1 keys, the player must come back at index 1 and 40 ms
        // with row 1 selected.
        AudioPlayerActivity again = Robolectric.buildActivity(AudioPlayerActivity.class, playerIntent()).setup().get();
        assertTrue(waitFor(() -> again.contentName != null));
        drainTasks();
        assertEquals(1, AudioPlayerActivity.player.getCurrentMediaItemIndex());
        assertEquals(40, AudioPlayerActivity.player.getCurrentPosition());
        assertEquals(1, AudioPlayerActivity.adapter.selectedIndex);
    }
}
