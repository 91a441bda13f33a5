/*
 * Full-screen viewer that pages through DRM-protected comic or photo-book images for one content
 * id passed in the launching intent. onCreate wires up the toolbar, the two seek bars and the EXIF
 * panel, then starts ContentLoadTask. That task looks up the content record, opens a
 * ComicPageLoader and waits for the zoom view to be drawn, after which the UI thread shows the
 * first page. startImageLoad runs ImageLoadTask, which decodes a page off the UI thread into
 * loadedBitmap; applyLoadedBitmap then swaps it into the view and recycles the old bitmap.
 * imageFileData holds the shared reading state (mode, current and total counts, reverse flag),
 * which the seek bars, the EXIF panel and recordHistory all read.
 */
package com.welvidex.ebooklib.abooka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmTermExpireException;
import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaImageFileData;
import com.welvidex.ebooklib.abooka.imageviewer.ZoomImageView;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.BaseDialog;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({"NewApi"})
public class PhotoBookViewerActivity extends AbookaBaseService {
    private static boolean sEnabled = false;
    static String TAG = "AbookaPhotoBookViewer_Activity";
    // Reading state taken from the DRM loader. It stays null until ContentLoadTask succeeds, which
    // is why the UI methods below return early on null.
    AbookaImageFileData imageFileData = null;
    private FrameLayout loadingLayer = null;
    FrameLayout exifInvisibleLayer = null;
    private WebView exifWebView = null;
    private ErrorHandler errorHandler = new ErrorHandler();
    ImageView modeChangeImage = null;
    private RelativeLayout toolbarContentLayer = null;
    private TextView exifTitleText = null;
    private ZoomImageView imageViewer = null;
    LinearLayout seekBarPosLayer = null;
    private RelativeLayout exifVisibleBtn = null;
    FrameLayout seekBarPosTextLayer = null;
    RelativeLayout seekBarPosTextBox = null;
    private LinearLayout toolbarLayer = null;
    private FrameLayout seekBarLayer = null;
    // One listener instance serves both the normal and the reversed seek bar.
    private SeekBar.OnSeekBarChangeListener seekBarListener = new PageSeekBarListener(this);
    private SeekBar reverseSeekBar = null;
    TextView seekBarPosText = null;
    ComicPageLoader drmLoader = null;
    private LoadingDialog loadingDialog = null;
    private ContentRecord contentInfo = null;
    private LinearLayout exifInvisibleBtn = null;
    private TextView titleText = null;
    // Bitmap now shown in the zoom view. This activity recycles it when it is replaced and again
    // in onDestroy.
    public Bitmap currentBitmap = null;
    // Hand-off slot between threads: loadBitmap writes it on a worker thread and applyLoadedBitmap
    // reads it on the UI thread, hence volatile. It is null except between those two calls.
    private volatile Bitmap loadedBitmap = null;
    private TextView exifDateText = null;
    // -1 means no id was supplied; readIntent rejects that value.
    private int contentId = -1;
    private ContentLoadTask contentLoadTask = null;
    private SeekBar seekBar = null;
    FrameLayout exifVisibleLayer = null;
    private BaseDialog book = null;
    private ImageLoadTask imageLoadTask = null;
    // Built during activity construction on the UI thread, so the hide runnable posted to it also
    // runs there.
    private final Handler autoHideHandler = new Handler();
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            setToolbarVisible(View.INVISIBLE);
        }
    };

    // The id travels under the CONTENT_ID extra, the same key readIntent reads back.
    public static Intent createIntent(Context context, int contentId) {
        Intent intent = new Intent().setClass(context, PhotoBookViewerActivity.class);
        intent.putExtra("CONTENT_ID", contentId);
        return intent;
    }

    // Skips a null drawable, a drawable with no bitmap and a bitmap already recycled, so calling
    // it twice on the same drawable does no harm.
    private void recycleDrawableBitmap(BitmapDrawable d) {
        Bitmap bitmap;
        if (d != null && (bitmap = d.getBitmap()) != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Returns the activity itself, used as the dialog context in showExitDialog.
    final PhotoBookViewerActivity getSelf() {
        return this;
    }

    // Fills the EXIF panel for the current photo. Photo counts are 1-based and the info map is
    // keyed from 0, so photo 3 of 10 reads entry 2.
    final void showExifInfo() {
        if (this.imageFileData == null) {
            return;
        }
        try {
            // Clears the old values first, so a failure partway through leaves nothing from the
            // previous photo on screen.
            this.exifTitleText.setText("");
            this.exifDateText.setText("");
            this.exifWebView.loadUrl("about:blank");
            AbookaImageFileData.AbookaPhotoBookFileInfo imageFileInfo = this.imageFileData.mapPhotoBookInfo.get(this.imageFileData.currentPhotoCount - 1);
            // An empty or missing title falls back to the image's file name.
            if (imageFileInfo.opf_title == null || imageFileInfo.opf_title.equals("")) {
                this.exifTitleText.setText(imageFileInfo.filename_name);
            } else {
                this.exifTitleText.setText(imageFileInfo.opf_title);
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("<!DOCTYPE html><html><head>");
            stringBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            stringBuffer.append("<meta http-equiv=\"Content-Language\" content=\"ko-kr,en-us\" />");
            stringBuffer.append("<meta http-equiv=\"Cache-Control\" content=\"No-Cache\" />");
            stringBuffer.append("<meta http-equiv=\"Pragma\" content=\"No-Cache\" />");
            stringBuffer.append("<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />");
            stringBuffer.append("<style>body{color:white}</style>");
            stringBuffer.append("</head><body>");
            stringBuffer.append(imageFileInfo.opf_desc);
            // With EXIF data the table lists camera details and the date is shown. Without it,
            // only file size and format appear.
            if (imageFileInfo.exif_is_exist) {
                this.exifDateText.setText(imageFileInfo.exif_date);
                stringBuffer.append("<br /><br />");
                stringBuffer.append("<table style='padding:3px;'>");
                // Each value goes through htmlText, so it shows as literal text; a null field
                // prints as the word null.
                stringBuffer.append(String.format("<tr><td>Model</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_model)}));
                // Width and height are joined before escaping, for example "4000 x 3000".
                stringBuffer.append(String.format("<tr><td>Image Size</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_width + " x " + imageFileInfo.exif_height)}));
                stringBuffer.append(String.format("<tr><td>File Size</td><td>: %s</td></tr>", new Object[]{formatFileSize(imageFileInfo.filesize)}));
                // The run of non-breaking spaces pads this label, which widens the label column of
                // the table.
                stringBuffer.append(String.format("<tr><td>File Format&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.filename_ext.toUpperCase())}));
                stringBuffer.append(String.format("<tr><td>ISO Speed Ratings</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_iso_speed_ratings)}));
                stringBuffer.append(String.format("<tr><td>Focal Length</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_focal_length)}));
                stringBuffer.append(String.format("<tr><td>Exposure Bias</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_exposure_bias)}));
                stringBuffer.append(String.format("<tr><td>F Number</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_f_number)}));
                stringBuffer.append(String.format("<tr><td>Exposure Time</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.exif_exposure_time)}));
                stringBuffer.append("</table>");
            } else {
                stringBuffer.append("<br /><br />");
                stringBuffer.append("<table style='padding:3px;'>");
                stringBuffer.append(String.format("<tr><td>File Size</td><td>: %s</td></tr>", new Object[]{formatFileSize(imageFileInfo.filesize)}));
                stringBuffer.append(String.format("<tr><td>File Format&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td><td>: %s</td></tr>", new Object[]{htmlText(imageFileInfo.filename_ext.toUpperCase())}));
                stringBuffer.append("</table>");
            }
            stringBuffer.append("</body></html>");
            // On API 16 and above the charset rides in the MIME type and the encoding argument is
            // null. Older versions pass "utf-8" as the encoding argument instead.
            if (getSdkVersion() >= 16) {
                this.exifWebView.loadData(stringBuffer.toString(), "text/html; charset=UTF-8", null);
            } else {
                this.exifWebView.loadData(stringBuffer.toString(), "text/html", "utf-8");
            }
        } catch (Exception e) {
            // Any failure hides both EXIF layers, so no half-built panel is left showing.
            e.printStackTrace();
            this.exifVisibleLayer.setVisibility(View.GONE);
            this.exifInvisibleLayer.setVisibility(View.GONE);
        }
    }

    // Syncs the visible seek bar with the current page. Progress is 0-based while counts are
    // 1-based. Going forward, page 3 of 10 gives max 9 and progress 2. In reverse, the reversed
    // bar gets progress 10 - 3 = 7, so the last page sits at 0.
    final void updateSeekBars() {
        int currentCount;
        int maxCount;
        if (this.imageFileData == null) {
            return;
        }
        // Both EXIF layers are hidden on every call, so callers that want the panel must show it
        // again afterwards, as onPostExecute does.
        this.exifVisibleLayer.setVisibility(View.GONE);
        this.exifInvisibleLayer.setVisibility(View.GONE);
        // Only the exact mode "COMIC" uses the comic counts; any other mode uses the photo counts.
        if (this.imageFileData.mode.equals("COMIC")) {
            currentCount = this.imageFileData.currentComicCount;
            maxCount = this.imageFileData.totalComicCount;
        } else {
            currentCount = this.imageFileData.currentPhotoCount;
            maxCount = this.imageFileData.totalPhotoCount;
        }
        if (this.imageFileData.isReverse) {
            // Only one of the two bars is visible at a time, chosen by the reverse flag.
            this.reverseSeekBar.setMax(maxCount - 1);
            this.reverseSeekBar.incrementProgressBy(1);
            this.reverseSeekBar.setProgress(maxCount - currentCount);
            this.reverseSeekBar.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.GONE);
        } else {
            this.seekBar.setMax(maxCount - 1);
            this.seekBar.incrementProgressBy(1);
            this.seekBar.setProgress(currentCount - 1);
            this.seekBar.setVisibility(View.VISIBLE);
            this.reverseSeekBar.setVisibility(View.GONE);
        }
        this.seekBarLayer.setVisibility(View.VISIBLE);
        this.seekBarPosLayer.setVisibility(View.INVISIBLE);
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static String htmlText(Object value) {
        // String.valueOf turns null into "null". htmlEncode then escapes <, >, &, and quotes so
        // the value renders as text inside the WebView page.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void onBackPressed() {
        // The first Back press only hides a visible toolbar. The exit dialog comes up only when
        // the toolbar is already hidden.
        if (this.toolbarLayer.getVisibility() == View.VISIBLE) {
            setToolbarVisible(View.INVISIBLE);
            return;
        }
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_viewer);
        // On API 21 and above, setStatusBarColor takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.ruddy));
        }
        this.imageViewer = ((ZoomImageView) findViewById(R.id.imageViewer));
        this.imageViewer.setListener(this);
        this.toolbarLayer = ((LinearLayout) findViewById(R.id.gnb_layer));
        // The toolbar starts hidden. The Menu key and the touch listeners bring it back.
        this.toolbarLayer.setVisibility(View.INVISIBLE);
        this.toolbarContentLayer = ((RelativeLayout) findViewById(R.id.toolbar_content_layer));
        this.toolbarContentLayer.setOnTouchListener(new PhotoBookTouchListener(this));
        this.titleText = ((TextView) findViewById(R.id.gnb_title));
        ((RelativeLayout) findViewById(R.id.gnb_prev_btn)).setOnTouchListener(new ViewerTouchListener(this));
        RelativeLayout modeChangeLayer = (RelativeLayout) findViewById(R.id.gnb_mode_change_btn);
        this.modeChangeImage = (ImageView) findViewById(R.id.gnb_mode_change_image);
        modeChangeLayer.setOnTouchListener(new ModeToggleListener(this));
        ((RelativeLayout) findViewById(R.id.toolbar_reverse_btn)).setOnTouchListener(new ReverseToggleListener(this));
        this.seekBarLayer = ((FrameLayout) findViewById(R.id.toolbar_seekbar_layer));
        this.seekBarPosLayer = ((LinearLayout) findViewById(R.id.toolbar_seekbar_pos_layer));
        this.seekBarPosTextLayer = ((FrameLayout) findViewById(R.id.toolbar_seekbar_pos_textlayer));
        this.seekBarPosTextBox = ((RelativeLayout) findViewById(R.id.toolbar_seekbar_pos_textbox));
        this.seekBarPosText = ((TextView) findViewById(R.id.toolbar_seekbar_pos_text));
        this.seekBar = ((SeekBar) findViewById(R.id.toolbar_seekbar));
        // Both bars report to the same listener, so page jumps are handled in one place whichever
        // direction is active.
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.reverseSeekBar = ((SeekBar) findViewById(R.id.toolbar_seekbar_reverse));
        this.reverseSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.exifVisibleLayer = ((FrameLayout) findViewById(R.id.layout_exif_visible));
        this.exifInvisibleLayer = ((FrameLayout) findViewById(R.id.layout_exif_invisible));
        this.exifVisibleBtn = ((RelativeLayout) findViewById(R.id.exif_visible_btn));
        this.exifInvisibleBtn = ((LinearLayout) findViewById(R.id.exif_invisible_btn));
        // The EXIF layers stay hidden until ContentLoadTask finds a photo book in PHOTO mode.
        this.exifVisibleLayer.setVisibility(View.GONE);
        this.exifInvisibleLayer.setVisibility(View.GONE);
        this.exifVisibleBtn.setOnClickListener(new ShowControlsListener(this));
        this.exifInvisibleBtn.setOnClickListener(new HideControlsListener(this));
        this.exifWebView = ((WebView) findViewById(R.id.exif_webview));
        // A color of 0 is fully transparent, so the panel behind shows through the white body text
        // set in showExifInfo.
        this.exifWebView.setBackgroundColor(0);
        this.exifWebView.setWebViewClient(new ExifWebViewClient(this));
        this.exifWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.exifTitleText = ((TextView) findViewById(R.id.exif_title_txt));
        this.exifDateText = ((TextView) findViewById(R.id.exif_date_txt));
        this.loadingLayer = ((FrameLayout) findViewById(R.id.layout_loading));
        this.loadingLayer.setVisibility(View.GONE);
        this.loadingLayer.setOnTouchListener(new ConsumeTouchListener(this));
        try {
            // A missing or -1 content id throws here. The catch below then posts an error dialog
            // whose button finishes the activity.
            readIntent();
            // Cancels any earlier load task before a new one starts, so only one first-load task
            // runs at a time.
            if (this.contentLoadTask != null) {
                this.contentLoadTask.cancelTask();
                this.contentLoadTask = null;
            }
            this.contentLoadTask = new ContentLoadTask(this);
            // The empty array only satisfies the varargs signature; doInBackground does not read
            // its parameters.
            this.contentLoadTask.execute(new ArrayList[0]);
        } catch (Exception e) {
            e.printStackTrace();
            this.errorHandler.showError("초기화에 실패하였습니다.");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the DRM loader, both tasks, the shown bitmap and the loading dialog. Each
        // reference is set to null afterwards, so running this again does nothing.
        super.onDestroy();
        if (this.drmLoader != null) {
            this.drmLoader.close();
            this.drmLoader = null;
        }
        if (this.contentLoadTask != null) {
            this.contentLoadTask.cancelTask();
            this.contentLoadTask = null;
        }
        if (this.imageLoadTask != null) {
            this.imageLoadTask.cancelTask();
            this.imageLoadTask = null;
        }
        recycleBitmap();
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key toggles the toolbar and returns true to consume the event. Every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.toolbarLayer.getVisibility() == View.VISIBLE) {
                setToolbarVisible(View.INVISIBLE);
            } else {
                setToolbarVisible(View.VISIBLE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void showExitDialog() {
        // Confirming runs CloseBookConfirmListener. Cancelling only closes the dialog and leaves
        // the book open.
        new AlertDialog.Builder(getSelf()).setIcon(R.drawable.ic_icon).setTitle(R.string.app_name).setMessage("책을 닫습니다.").setPositiveButton(getResources().getString(R.string.confirm), new CloseBookConfirmListener(this)).setNegativeButton("취소", new CancelClickListener(this)).show();
    }

    // Decodes the current page of the active mode through the DRM loader into loadedBitmap. It
    // runs on a worker thread from ImageLoadTask and on the UI thread from showBitmap.
    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Either failure
    // leaves loadedBitmap null and returns false.
    private boolean loadBitmap() {
        try {
            Bitmap bmpImage;
            if (this.imageFileData.mode.equals("COMIC")) {
                bmpImage = this.drmLoader.loadComicPage(getApplicationContext(), this.imageFileData.currentComicCount);
            } else {
                Bitmap tmpBitmap = this.drmLoader.loadPhotoPage(getApplicationContext(), this.imageFileData.currentPhotoCount);
                bmpImage = tmpBitmap;
            }
            this.loadedBitmap = bmpImage;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.loadedBitmap = null;
            return false;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            this.loadedBitmap = null;
            return false;
        }
    }

    // Loads the page on the calling thread and applies it whatever loadBitmap returned. After a
    // failed load, loadedBitmap is null, so the view is left empty.
    private void showBitmap() {
        try {
            loadBitmap();
            applyLoadedBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cancelling the previous task first means its onPostExecute does not run, so only the newest
    // page request gets applied. Returns false only if creating or starting the task throws.
    final boolean startImageLoad() {
        try {
            if (this.imageLoadTask != null) {
                this.imageLoadTask.cancelTask();
                this.imageLoadTask = null;
            }
            // The overlay is hidden here and shown again by the new task's onPreExecute.
            this.loadingLayer.setVisibility(View.GONE);
            this.imageLoadTask = new ImageLoadTask(this);
            this.imageLoadTask.execute(new String[0]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void readIntent() throws Exception {
        Intent intent = getIntent();
        if (intent == null) {
            throw new Exception("invalid intent");
        }
        // A missing extra yields the default -1, which is rejected the same way as a null intent.
        this.contentId = intent.getIntExtra("CONTENT_ID", -1);
        if (this.contentId == -1) {
            throw new Exception("invalid intent");
        }
    }

    private void recycleBitmap() {
        // Nulls the field even for an already recycled bitmap, so later checks see no current
        // bitmap.
        if (this.currentBitmap != null) {
            if (!this.currentBitmap.isRecycled()) {
                this.currentBitmap.recycle();
            }
            this.currentBitmap = null;
        }
    }

    // The view gets the new bitmap before the old drawable and the old bitmap are recycled, so it
    // never redraws with a recycled bitmap. Both recycle steps check isRecycled first, so the same
    // bitmap is not recycled twice.
    private void applyLoadedBitmap() {
        Bitmap oldBitmap = this.currentBitmap;
        BitmapDrawable oldDrawable = (BitmapDrawable) this.imageViewer.getDrawable();
        this.currentBitmap = this.loadedBitmap;
        // Consumes the hand-off, so a later apply without a new load sets null rather than reusing
        // this bitmap.
        this.loadedBitmap = null;
        this.imageViewer.setImageBitmap(this.currentBitmap);
        this.imageViewer.invalidate();
        recycleDrawableBitmap(oldDrawable);
        if (oldBitmap != null && oldBitmap != this.currentBitmap && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    // Saves reading progress as "current/total" for the active mode (for example "4/20"), together
    // with the current time and the serialized imageFileData. Failures are logged, not thrown.
    final void recordHistory() {
        String progressText;
        try {
            if (this.imageFileData.mode.equals("COMIC")) {
                progressText = this.imageFileData.currentComicCount + "/" + this.imageFileData.totalComicCount;
            } else {
                progressText = this.imageFileData.currentPhotoCount + "/" + this.imageFileData.totalPhotoCount;
            }
            ContentMasterDao.updateReadingStateInfoFirst(DbManager.getHelper(this), this.contentId, new Date(), progressText, SerializableUtil.serialize(this.imageFileData));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.logException(e);
        }
    }

    // One-time loader for the book. It finds the content record, opens the DRM page loader, then
    // sets up the toolbar, seek bars and first page on the UI thread.
    class ContentLoadTask extends AsyncTask<ArrayList<ContentRecord>, String, String> {
        // Outer activity, reachable from listeners declared outside this class.
        final PhotoBookViewerActivity viewer = PhotoBookViewerActivity.this;
        private WeakReference<Context> contextRef;
        /**
         * A cooperative stop flag that checkStop polls in the wait loop of doInBackground.
         * requestStop in cancelTask sets it in addition to cancel(true).
         */
        private IprThreadStopDataUtil stopUtil = new IprThreadStopDataUtil();

        public ContentLoadTask(Context context) {
            this.stopUtil.init();
            this.contextRef = new WeakReference<Context>(context);
        }

        public void cancelTask() {
            // Interrupts the worker and sets the stop flag. onPostExecute also calls this once it
            // has finished, which then only releases the task's state.
            cancel(true);
            this.stopUtil.requestStop();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Guards against a second call, since the reference is already nulled after the first.
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Replaces any existing loading dialog so only one is on screen.
                if (PhotoBookViewerActivity.this.loadingDialog != null) {
                    PhotoBookViewerActivity.this.loadingDialog.cancel();
                    PhotoBookViewerActivity.this.loadingDialog = null;
                }
                PhotoBookViewerActivity.this.loadingDialog = new LoadingDialog(PhotoBookViewerActivity.this);
                PhotoBookViewerActivity.this.loadingDialog.show();
                // backBlocked is set on the loading dialog, and the key listener below sends Back
                // presses to the exit dialog instead.
                PhotoBookViewerActivity.this.loadingDialog.backBlocked = true;
                PhotoBookViewerActivity.this.loadingDialog.showLoading();
                PhotoBookViewerActivity.this.loadingDialog.titleLayer.setVisibility(View.GONE);
                PhotoBookViewerActivity.this.loadingDialog.progressText.setText("파일을 로딩 중입니다. 용량에 따라 시간이 오래 걸릴 수 있습니다.");
                PhotoBookViewerActivity.this.loadingDialog.setOnKeyListener(new BackKeyListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(ArrayList<ContentRecord>... params) {
            String resultString;
            try {
                Context context = this.contextRef.get();
                PhotoBookViewerActivity.this.contentInfo = ContentDao.findByContentId(DbManager.getHelper(PhotoBookViewerActivity.this), PhotoBookViewerActivity.this.contentId);
                // An unknown content id produces a user-facing message string instead of throwing.
                if (PhotoBookViewerActivity.this.contentInfo == null) {
                    resultString = "해당 컨텐츠의 정보를 찾을 수 없습니다.";
                } else {
                    PhotoBookViewerActivity.this.drmLoader = new ComicPageLoader(PhotoBookViewerActivity.this.getApplicationContext(), PhotoBookViewerActivity.this.contentId);
                    PhotoBookViewerActivity.this.imageFileData = PhotoBookViewerActivity.this.drmLoader.imageData;
                    // Wait until the image viewer has been drawn.
                    while (true) {
                        // checkStop runs first on each pass, so a cancelled task leaves the wait
                        // within one 200 ms interval. An interrupted sleep ends in the generic
                        // catch below.
                        this.stopUtil.checkStop();
                        if (PhotoBookViewerActivity.this.imageViewer.drawn) {
                            break;
                        }
                        Thread.sleep(200);
                    }
                    // "OK" is the success marker compared in onPostExecute. Any other result is a
                    // message that gets shown to the user.
                    resultString = "OK";
                }
            } catch (AbookaDrmTermExpireException e) {
                // A term-expiry exception from the DRM side gets its own message; any other
                // failure gets the generic one.
                resultString = "해당 컨텐츠의 사용기간이 만료되었습니다.";
            } catch (Exception e2) {
                resultString = "오류가 발생하였습니다.";
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success this sets the title and mode icon, syncs the seek bars and sets up the
            // EXIF panel, then shows the first page and closes the loading dialog. Otherwise the
            // result string goes to the error dialog, which finishes the activity.
            if (result.equalsIgnoreCase("OK")) {
                try {
                    PhotoBookViewerActivity.this.titleText.setText(PhotoBookViewerActivity.this.contentInfo.title);
                    if (PhotoBookViewerActivity.this.imageFileData.mode.equals("COMIC")) {
                        PhotoBookViewerActivity.this.modeChangeImage.setBackgroundResource(R.drawable.toolbar_cartoon);
                    } else {
                        PhotoBookViewerActivity.this.modeChangeImage.setBackgroundResource(R.drawable.toolbar_photo);
                    }
                    // updateSeekBars hides the EXIF layers, so the photo-mode branch below has to
                    // run after it to show them.
                    PhotoBookViewerActivity.this.updateSeekBars();
                    if (PhotoBookViewerActivity.this.imageFileData.isPhotoBook && PhotoBookViewerActivity.this.imageFileData.mode.equals("PHOTO")) {
                        PhotoBookViewerActivity.this.exifVisibleLayer.setVisibility(View.GONE);
                        PhotoBookViewerActivity.this.exifInvisibleLayer.setVisibility(View.VISIBLE);
                        PhotoBookViewerActivity.this.showExifInfo();
                    }
                    // Photo books lose the mode-switch and reverse controls; comics keep them.
                    if (PhotoBookViewerActivity.this.imageFileData.isPhotoBook) {
                        ((LinearLayout) PhotoBookViewerActivity.this.findViewById(R.id.gnb_change)).setVisibility(View.GONE);
                        ((RelativeLayout) PhotoBookViewerActivity.this.findViewById(R.id.toolbar_reverse_btn)).setVisibility(View.GONE);
                    }
                    // The first page is decoded here on the UI thread, before the loading dialog
                    // is closed.
                    PhotoBookViewerActivity.this.showBitmap();
                    if (PhotoBookViewerActivity.this.loadingDialog != null) {
                        PhotoBookViewerActivity.this.loadingDialog.cancel();
                        PhotoBookViewerActivity.this.loadingDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PhotoBookViewerActivity.this.errorHandler.showError(result);
            }
            cancelTask();
        }
    }

    // Created as a field initializer while the activity is built on the UI thread, so the Handler
    // is bound to the main looper. showError can be called from any thread, and the dialog is
    // still built on the main thread.
    class ErrorHandler extends Handler {
        // Outer activity, reachable from listeners declared outside this class.
        final PhotoBookViewerActivity viewer = PhotoBookViewerActivity.this;

        private ErrorHandler() {
        }

        public void showError(String content) {
            // The message text travels in obj, which handleMessage turns into the dialog body with
            // toString.
            Message message = new Message();
            message.obj = content;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Its only button finishes the activity through FinishClickListener. If building
                // or showing the dialog throws, the error is only logged.
                new AlertDialog.Builder(PhotoBookViewerActivity.this.getActivity()).setIcon(R.drawable.ic_icon).setTitle(R.string.app_name).setMessage(msg.obj.toString()).setPositiveButton(PhotoBookViewerActivity.this.getResources().getString(R.string.confirm), new FinishClickListener(this)).show();
            } catch (Exception e) {
                Log.e("inno", PhotoBookViewerActivity.TAG + ", InnLoadFailFinishHandler Exception, " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Per-page loader. It shows the loading overlay, decodes the page on a worker thread, then
    // swaps the bitmap in on the UI thread.
    private class ImageLoadTask extends AsyncTask<String, String, Integer> {
        private WeakReference<Context> contextRef;
        private IprThreadStopDataUtil stopUtil = new IprThreadStopDataUtil();

        public ImageLoadTask(Context context) {
            this.stopUtil.init();
            this.contextRef = new WeakReference<Context>(context);
        }

        public void cancelTask() {
            cancel(true);
            this.stopUtil.requestStop();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                PhotoBookViewerActivity.this.loadingLayer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Returns 1 when loadBitmap succeeded and -1 for any failure.
            int errCode = -1;
            try {
                Context localContext = this.contextRef.get();
                if (PhotoBookViewerActivity.this.loadBitmap()) {
                    errCode = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return errCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            int errCode = result.intValue();
            // The bitmap is applied only on success. The overlay below is hidden in both cases, so
            // a failed load leaves the previous page on screen.
            if (errCode == 1) {
                try {
                    PhotoBookViewerActivity.this.applyLoadedBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                PhotoBookViewerActivity.this.loadingLayer.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Releases the stop flag and the context reference once the result has been handled.
            cancelTask();
        }
    }

    // These four overrides hand fixed values to the base class: the log tag, the enable flag, the
    // class name and the product code.
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Boolean isEnabled() {
        return sEnabled;
    }

    @Override
    protected String getClassName() {
        return PhotoBookViewerActivity.class.getName();
    }

    @Override
    protected String getProductCode() {
        return "inno";
    }

    // Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
    final void setToolbarVisible(int visible) {
        this.toolbarLayer.setVisibility(visible);
    }

    /**
     * Restarts the countdown of the given seconds after which the toolbar hides itself.
     */
    final void resetAutoHideTimer(int seconds) {
        // Removing the pending hide first means repeated calls restart the countdown instead of
        // stacking it. The long multiply turns 5 seconds into 5000 ms.
        this.autoHideHandler.removeCallbacks(this.autoHideRunnable);
        this.autoHideHandler.postDelayed(this.autoHideRunnable, seconds * 1000L);
    }

    protected Activity getActivity() {
        return this;
    }

    // The thresholds are strict greater-than checks, so 1024 bytes prints "1024 B" and 1048576
    // bytes prints "1024 KB". In the MB branch, 1500000 bytes is about 1.4305, which prints as
    // "1.43 MB".
    public String formatFileSize(int filesize) {
        long size = (long) filesize;
        if (size > 1048576) {
            return new DecimalFormat("#####.##").format(size / 1024.0 / 1024.0) + " MB";
        } else if (size > 1024) {
            // Integer division truncates before formatting, so 5000 bytes (about 4.88 KB) prints
            // "4 KB".
            return new DecimalFormat("#####").format(size / 1024) + " KB";
        } else {
            return size + " B";
        }
    }
}
