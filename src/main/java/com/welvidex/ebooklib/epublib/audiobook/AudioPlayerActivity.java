/*
 * Shows an audiobook's chapter list and plays it through the player shared via PlayerHolder.
 * onCreate parses the "data" JSON array, fills the list adapter and adds one media item per
 * chapter, then requests audio focus, which decides whether playback starts. Each item's tag is
 * its row index, so onMediaItemTransition can highlight the playing row. onCreate also prepares a
 * start intent for AudioBookService carrying the same playlist and content map, and sends a
 * Retrofit request for book information whose reply goes to BookInfoCallback. onDestroy abandons
 * focus and releases the shared player. The player, adapter, playlist, entry and handler are
 * static.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dasansogo.hautolib.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.room.AudioDao;
import com.welvidex.ebooklib.epublib.room.AudioDatabase;
import com.welvidex.ebooklib.epublib.room.AudioEntry;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class AudioPlayerActivity extends AppCompatActivity implements Player.Listener{
    private PlayerControlView playerControlView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView = null;
    /**
     * The same instance PlayerHolder returns; cleared by releasePlayer.
     */
    static SimpleExoPlayer player;
    /**
     * Updated by onMediaItemTransition to move the highlight.
     */
    static PlaylistAdapter adapter;
    private AudioAttributes audioAttributes;
    /**
     * The same listener object is needed when abandoning focus before API 26, since
     * abandonAudioFocus identifies the request by its listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    private AudioFocusRequest focusRequest;

    AudioDatabase database;

    /**
     * Each element is read for "intitle", "streamurl" and "installmentId".
     */
    static JSONArray playlist;

    private HashMap<String, String> contentData = new HashMap<>();

    Intent serviceIntent;

    String contentName;
    String contentCode;

    static AudioEntry currentEntry;

    /**
     * Releases the shared instance, which the service also holds.
     */
    private void releasePlayer() {
        if(player!=null) {
            PlayerHolder.releasePlayer();
            player = null;
        }
    }

    private void requestAudioFocus() {
        // Playback starts only when audio focus is granted.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int focusLock = AudioManager.AUDIOFOCUS_NONE;

        // API 26 and above use an AudioFocusRequest, kept so onDestroy can abandon it; older
        // versions use the stream-based call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(focusListener)
                .build();
            focusLock = am.requestAudioFocus(focusRequest);
        }
        else{
            focusLock = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Any other result leaves the player paused.
        if(focusLock == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            player.setPlayWhenReady(true);

        }
        else{
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.i("isPlaying", " "+isPlaying);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the dialog decides.
        showExitDialog();

    }

    private void showExitDialog() {

        // Not cancelable, so the user must pick one of the two buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);//AlertDialog.Builder 클래스의 생성자

        dialog.setTitle("종료").setMessage("오디오북 컨텐츠 재생을 종료하시겠습니까?\n현 위치가 저장됩니다.")
                .setPositiveButton("종료", new StopPlaybackDialogListener(this))
                .setNegativeButton("취소", new DismissDialogListener(this))
                .setIcon(R.drawable.ic_icon)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        playerControlView = findViewById(R.id.audio_control_view);
        recyclerView = (RecyclerView)findViewById(R.id.audio_listview);
        recyclerView.setHasFixedSize(true);

        database = AudioDatabase.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to play.
        if(bundle == null){
            finish();
            return;
        }
        try{
            playlist = new JSONArray(bundle.getString("data"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing map becomes empty so the reads in populateEntry do not fail.
        contentData = (HashMap<String, String>)bundle.getSerializable("contentData");
        if(contentData == null) contentData = new HashMap<>();
        if(contentData.size() == 0) Log.e("AudioPlayer", "contentInfo null");

        currentEntry = new AudioEntry();
        populateEntry(currentEntry, contentData);

        // An unparsed or empty playlist ends the screen; currentEntry is already set by then.
        if(playlist == null || playlist.length() == 0) {
            finish();
            return;
        }

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter(playlist);
        recyclerView.setAdapter(adapter);

        // addMediaItem appends to whatever this instance already holds, and the tag-as-row-index
        // mapping assumes it starts empty.
        player = PlayerHolder.getPlayer(this);

        playerControlView.setPlayer(player);
        // A timeout of 0 keeps the controls always shown.
        playerControlView.setShowTimeoutMs(0);

        // One item is added per array element, in array order. onMediaItemTransition casts the
        // item's tag to Integer as the row index, so each item's Integer tag must equal its position i.
        for(int i=0;i<playlist.length();i++)
        {
            MediaItem mediaItem = null;
            try {
                MediaItem.Builder mediaBuilder = new MediaItem.Builder();
                // optString yields an empty string when the field is missing.
                mediaBuilder.setUri(playlist.getJSONObject(i).optString("streamurl"));
                mediaBuilder.setTag(Integer.valueOf(i));
                // This id reaches the service as the chapter id on each item change.
                mediaBuilder.setMediaId(playlist.getJSONObject(i).optString("installmentId"));
                mediaItem = mediaBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            player.addMediaItem(mediaItem);
        }
        // Prepare before the focus request so a granted focus can start playback at once.
        player.prepare();

        requestAudioFocus();

        // 서비스 연동

        serviceIntent = new Intent(this, AudioBookService.class);
        // Keys match what the service reads; "coverurl" and "booktitle" are not set here.
        serviceIntent.setAction("ACTION_START_AUDIO");
        serviceIntent.putExtra("data", playlist.toString());
        serviceIntent.putExtra("contentData", contentData);

        try{
            // The library row for the stored user id gives the site URL used as base and the login
            // id; any failure, including a missing row, is only printed.
            HashMap<String, String> library = LibraryMasterDao.findLibrary(DbManager.getHelper(this), null, AppPreferences.getId(this));
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(library.get("LM_SITE_URL"));
            // The site's reply is parsed as XML.
            retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());
            retrofitBuilder.build().create(ApiService.class)
                    .getBookXmlInfo(library.get("LM_LOGIN_ID"),contentData.get("eancode"))
                    .enqueue(new BookInfoCallback(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Focus is abandoned the same way it was requested on this API level.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(focusRequest != null) am.abandonAudioFocusRequest(focusRequest);

        }
        else {
            am.abandonAudioFocus(focusListener);
        }
        releasePlayer();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e("AudioViewer", String.valueOf(error.getMessage()));
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        if(mediaItem!=null){
            // The tag is the Integer index set in onCreate; items built with a URI carry a local
            // configuration.
            Log.e("Activity", "change " + mediaItem.localConfiguration.tag.toString());
            adapter.setSelectedIndex((Integer) mediaItem.localConfiguration.tag);
        }
    }

    /**
     * Copies the content map into the entry using the keys as they stand.
     */
    private void populateEntry(AudioEntry entry, HashMap<String, String> data) {
        entry.setUserPosition(data.get("0"));
        entry.setBookId(data.get("contentID"));
        entry.setChapterId(data.get(""));
        entry.setUserId(data.get("uid"));
    }

    /**
     * Upserts only the first entry passed, keyed by user id and book id.
     */
    public static class SaveEntryTask extends AsyncTask<AudioEntry,Void,Void> {
        private AudioDao dao;

        public SaveEntryTask(AudioDao dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(AudioEntry... entries) {
            AudioEntry existingEntry = dao.findAudio(entries[0].getUserId(), entries[0].getBookId());
            if(existingEntry == null){
                dao.insert(entries[0]);
            }
            else {
                dao.update(entries[0]);
            }
            return null;
        }
    }

    /**
     * Reports its result to the static handler as a message instead of returning it.
     */
    public static class LoadEntryTask extends AsyncTask<AudioEntry,Void,Void> {
        private AudioDao dao;

        public LoadEntryTask(AudioDao dao){
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(AudioEntry... entries) {
            AudioEntry existingEntry = dao.findAudio(entries[0].getUserId(), entries[0].getBookId());
            // 113: no saved entry, 114: saved entry found
            if(existingEntry == null){
                Message msg = new Message();
                msg.what = 113;
                handler.sendMessage(msg);
            }
            else {
                Message msg = new Message();
                msg.what = 114;
                msg.obj = existingEntry;
                handler.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Static, so LoadEntryTask can post to it without an activity reference.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler = new PlaybackHandler();

    /**
     * Binds one row per playlist element and highlights the row at selectedIndex, which starts at
     * 0.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.TrackViewHolder> {
        private JSONArray playlist;
        int selectedIndex = 0;
        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TrackViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.audio_list_textview);

            }
        }

        public PlaylistAdapter(JSONArray playlist) {
            this.playlist = playlist;
        }
        /**
         * Rebinding every row clears the old highlight and draws the new one.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PlaylistAdapter.TrackViewHolder trackViewHolder, int i) {
            try {
                trackViewHolder.titleView.setText(playlist.getJSONObject(i).getString("intitle"));
                // The stream URL travels with the row's view as its tag.
                trackViewHolder.titleView.setTag(playlist.getJSONObject(i).getString("streamurl"));

                //if exoplayer current window is index, highlight the track
                if(i == selectedIndex){
                    trackViewHolder.titleView.setTextColor(Color.parseColor("#3F51B5"));
                    trackViewHolder.titleView.setTypeface(null, Typeface.BOLD_ITALIC);
                }
                else {
                    trackViewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                    trackViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
                }

                // A new listener is created per bind and carries this row's position.
                trackViewHolder.titleView.setOnClickListener(new PlaylistItemClickListener(this, i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public PlaylistAdapter.TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View trackView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.audio_list_item, viewGroup, false);

            PlaylistAdapter.TrackViewHolder trackViewHolder = new TrackViewHolder(trackView);
            return trackViewHolder;
        }

        @Override
        public int getItemCount() {
            // One row per playlist element.
            return this.playlist.length();
        }

    }
}
