/*
 * Plays an audiobook in the background by attaching the player shared through PlayerHolder to a
 * media-style notification and a media session, using the playlist JSON and content map passed in
 * the start intent. ACTION_START_AUDIO parses the extras into static fields. It then registers a
 * receiver that pauses playback when audio becomes noisy and rebuilds the notification manager,
 * media session and connector. ACTION_STOP_AUDIO releases the shared player and stops the service.
 * While started, the service listens to the player: each media item change stores the item's id as
 * the chapter in one static progress entry and saves it to Room on a background task, as does
 * onDestroy.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.dasansogo.hautolib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.welvidex.ebooklib.epublib.room.AudioDao;
import com.welvidex.ebooklib.epublib.room.AudioDatabase;
import com.welvidex.ebooklib.epublib.room.AudioEntry;

import java.util.HashMap;

import org.json.JSONArray;

public class AudioBookService extends Service implements Player.Listener {
    /**
     * Read by NotificationAdapter at the player's current window index, so element i must describe
     * the player's item i and carry an "intitle" field; replaced on every successful start.
     */
    private static JSONArray playlist;

    /**
     * Supplies "uid" and "contentID" for the progress entry.
     */
    private static HashMap<String, String> contentData;

    private SimpleExoPlayer player = null;
    /**
     * Set to the service on each start; Glide loads here and in SessionDescriptionAdapter use it.
     */
    static Context appContext;

    private PlayerNotificationManager notificationManager = null;
    /**
     * Channel id, created at start and given to the notification manager; the notification id
     * below is what ServiceNotificationListener receives and passes to startForeground.
     */
    private String channelId = "ulsanaudio";
    private int notificationId = 12;

    private MediaSessionCompat mediaSession;
    MediaSessionConnector mediaSessionConnector;
    private NoisyReceiver noisyReceiver;

    private String mediaSessionTag = "MEDIA_SESSION_TAG";

    /**
     * Both hold whatever the start intent's extras gave, and may be null when an extra is absent;
     * getCurrentContentText and SessionDescriptionAdapter check bookTitle for null.
     */
    String coverUrl = "";
    String bookTitle = "";

    /**
     * One entry reused across starts: user and book ids are set on start, the chapter id on each
     * item change, the position at save time.
     */
    private static AudioEntry progress = new AudioEntry();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores the position in milliseconds as text (e.g. 125000 ms becomes "125000") and saves only
     * if at least one id is set; the work runs in SaveProgressTask off the main thread.
     */
    private void saveProgress(){
        if(player != null ) progress.setUserPosition(String.valueOf(player.getCurrentPosition()));
        if(progress.getChapterId() != null || progress.getBookId() != null || progress.getUserId() != null){
            new SaveProgressTask(getApplicationContext(), progress).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saving first reads the position while the player is still attached.
        saveProgress();
        if (player != null) player.removeListener(AudioBookService.this);

        // Registered only after a successful ACTION_START_AUDIO, hence the null check.
        if(noisyReceiver != null) unregisterReceiver(noisyReceiver);
        if (mediaSession != null) mediaSession.release();
        if (mediaSessionConnector != null) mediaSessionConnector.setPlayer(null);

        if(notificationManager != null) notificationManager.setPlayer(null);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service can be restarted by the system with a null intent; with nothing
        // to play it stops itself.
        if(intent == null || intent.getAction() == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        if(intent.getAction().equals("ACTION_START_AUDIO")) {
            appContext = this;

            // Any failure here, such as a missing bundle, malformed JSON or a wrong extra type, is
            // only printed; the null check below decides whether to go on.
            try{
                Bundle bundle = intent.getExtras();
                playlist = new JSONArray(bundle.getString("data"));
                contentData = (HashMap<String, String>) bundle.getSerializable("contentData");
                coverUrl = bundle.getString("coverurl");
                bookTitle = bundle.getString("booktitle");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if(playlist == null || contentData == null) {
                Log.e("service", "service faile data or contentData null");
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // A repeated start would otherwise leave the previous receiver registered alongside
            // the new one.
            if(noisyReceiver != null) unregisterReceiver(noisyReceiver);
            noisyReceiver = new NoisyReceiver();
            registerReceiver(noisyReceiver, filter);

            // Position restarts at "0" for the new book; the chapter id is left for
            // onMediaItemTransition to set.
            progress.setUserId(contentData.get("uid"));
            progress.setUserPosition("0");
            progress.setBookId(contentData.get("contentID"));

            // Removing here and adding again at the end keeps the service registered on the player
            // it currently holds.
            if(player != null) player.removeListener(AudioBookService.this);
            // Returns the activity's instance if one already exists, so both drive the same
            // playback.
            player = PlayerHolder.getPlayer(appContext);

            // Rebuilt on every start; the listener turns a posted notification into foreground
            // state and a cancelled one into stopSelf.
            notificationManager = new PlayerNotificationManager.Builder(
                appContext,
                notificationId,
                channelId,
                new NotificationAdapter()
            ).setNotificationListener(new ServiceNotificationListener(this)).build();

            notificationManager.setSmallIcon(R.drawable.icon_audio_playing);
            NotificationUtil.createNotificationChannel(appContext, channelId, R.string.channel_nameId, R.string.channel_desc_id, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.setPlayer(player);
            // The previous session is detached and released before a new one replaces it.
            if (mediaSessionConnector != null) mediaSessionConnector.setPlayer(null);
            if (mediaSession != null) mediaSession.release();
            mediaSession = new MediaSessionCompat(appContext, mediaSessionTag);
            mediaSession.setActive(true);
            // Links the notification's controls to the session.
            notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

            mediaSessionConnector = new MediaSessionConnector(mediaSession);
            // SessionDescriptionAdapter supplies a description for each queue window.
            mediaSessionConnector.setQueueNavigator(new SessionDescriptionAdapter(this, mediaSession));

            mediaSessionConnector.setPlayer(player);

        } else if(intent.getAction().equals("ACTION_STOP_AUDIO")) {
            // Releases the player shared with the activity.
            PlayerHolder.releasePlayer();
            // Passing true also removes the notification.
            stopForeground(true);
            stopSelf();

        } else {
            stopSelf();
        }

        // Runs after every branch that does not return early.
        if(player != null) player.addListener(AudioBookService.this);

        // Asks the system to recreate the service if it is killed, which is why a null intent is
        // handled above.
        return START_STICKY;
    }

    /**
     * Supplies the notification's title, text, icon and subtext from the shared playlist,
     * bookTitle and coverUrl.
     */
    class NotificationAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

        private NotificationAdapter() {}

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // Tapping the notification opens nothing.
            return null;
        }

        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            // A missing entry or "intitle" field is printed and leaves only the prefix with an
            // empty chapter name.
            int index = player.getCurrentWindowIndex();
            String intitle = "";
            try {
                intitle = playlist.getJSONObject(index).getString("intitle");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "챕터 : " + intitle;
        }

        @Override
        public CharSequence getCurrentContentText(Player player) {
            // With no book title the notification shows no content text.
            return bookTitle != null ? "제목 : " + bookTitle : null;
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // Returns nothing now; the bitmap arrives later through the callback when Glide
            // finishes, and each call starts a new load.
            loadCoverArt(coverUrl, callback);
            return null;
        }

        @Override
        public CharSequence getCurrentSubText(Player player) {
            return getString(R.string.app_name);
        }

        private void loadCoverArt(String url, PlayerNotificationManager.BitmapCallback callback) {
            // Uses the static appContext set on start.
            RequestBuilder<Bitmap> targetBuilder = Glide.with(appContext).asBitmap();
            targetBuilder.load(url);
            targetBuilder.into(new NotificationArtTarget(this, callback));
        }
    }

    /**
     * Pauses the shared player when the system reports audio becoming noisy, for example when
     * headphones are unplugged.
     */
    private class NoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Sets play-when-ready to false; the volume is untouched.
                PlayerHolder.mute();
            }
        }
    }



    /**
     * The media id is the playlist's "installmentId" set by the activity, so moving to the item
     * with id "A12" records "A12" and saves with the current position.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        /*for audiobook, change chapterId*/
        if(mediaItem != null) {
            String mediaId = mediaItem.mediaId;
            progress.setChapterId(mediaId);
            saveProgress();
        }

    }

    /**
     * Upserts one progress row keyed by user id and book id.
     */
    private static class SaveProgressTask extends AsyncTask<Void,Void,Void> {
        private AudioEntry entry;
        private AudioDao dao;
        private Context context;

        public SaveProgressTask(Context context, AudioEntry entry) {
            this.context = context;
            // Only the database handle is obtained here; the queries run in doInBackground.
            AudioDatabase database = AudioDatabase.getInstance(context);
            this.entry = entry;
            this.dao = database.getAudioDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The lookup runs before the book-id check below.
            AudioEntry existingEntry = dao.findAudio(entry.getUserId(), entry.getBookId());
            // Without a book id nothing is written and a toast is shown on the main thread.
            if(entry.getBookId() == null) {
                new Handler(Looper.getMainLooper()).post(new SaveErrorToastRunnable(context));
                return null;
            }
            // Insert when no row exists for this user and book, otherwise update it.
            if(existingEntry == null){
                dao.insert(entry);
            }
            else {
                dao.update(entry);
            }
            return null;
        }
    }
}
