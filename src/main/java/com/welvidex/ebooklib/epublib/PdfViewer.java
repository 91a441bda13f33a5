/*
 * Shows a stored book as a PDF inside a WebView that runs a bundled HTML viewer page, after a
 * readable copy of the file has been placed in a temporary folder. onCreate clears old temp
 * folders, loads the viewer page, shows a loading dialog that blocks the back key and starts
 * OpenPdfTask. In the background that task decrypts or copies the book according to its DRM type.
 * Back on the UI thread it calls the page's JavaScript init with the file path and start page, and
 * the page reports back through the "pdfviewer" bridge. A Wi-Fi receiver keeps wifiConnected
 * current, and uploadReadStatus uses that flag to decide whether saved reading records are sent
 * through the Retrofit ApiService built at the end of onCreate.
 */
package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.abooka.db.ReadItem;
import com.welvidex.ebooklib.abooka.db.ReadStatusQuery;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmDecryptor;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import com.welvidex.ebooklib.util.IprUrlParam;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewer extends Activity {

    private ApiService apiService;
    private Retrofit retrofit;
    WebView webView;
    /**
     * Created once in onCreate and shown with the back key blocked; OpenPdfTask.onPostExecute
     * dismisses it whether opening succeeded or failed.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Read from the "CONTENT_ID" extra and 0 when that extra is absent; it keys the database
     * lookup, the temp paths and the name of the written .pdf file.
     */
    int contentId = 0;
    String memSeq = "";
    private String productCode = "";
    String bookSeq = "";
    /**
     * Becomes "_EPUB" or "_PDF" from the record type and stays empty for any other type or when
     * the lookup in onCreate throws.
     */
    private String fileSuffix = "";
    /**
     * Written only by WifiStateReceiver and false until a broadcast reports Wi-Fi; while it is
     * false, uploadReadStatus stores rows locally but sends nothing.
     */
    boolean wifiConnected = false;
    private WifiStateReceiver wifiReceiver = new WifiStateReceiver();
    /**
     * Set from page JavaScript through openPdfOk once the viewer has opened the document.
     */
    public boolean pdfOpened = false;
    /**
     * The single background open task this activity tracks; it is cancelled before being replaced
     * and again in onDestroy.
     */
    private OpenPdfTask openTask = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer);

        // The screen stays on while reading, and FLAG_SECURE keeps the page out of screenshots and
        // non-secure displays unless the write-log-file preference is on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (AppPreferences.isWriteLogFile(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        contentId = getIntent().getIntExtra("CONTENT_ID", 0);
        try {
            // Removes temp copies from earlier sessions before the new copy is written; a failure
            // is only printed, so opening still goes ahead.
            clearOldFiles(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.webView);
        configureWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The bridge must be registered before loadUrl because an added interface is only visible
        // to pages loaded afterwards; scripts reach it as window.pdfviewer.
        webView.addJavascriptInterface(new PdfJsInterface(), "pdfviewer");
        webView.loadUrl("file:///android_asset/pdf/web/viewer.html");

        // Cancels any task still held by this instance before a new one starts.
        if (openTask != null) {
            openTask.cancelTask();
            openTask = null;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        loadingDialog.backBlocked = true;
        loadingDialog.showLoading();
        loadingDialog.titleLayer.setVisibility(View.GONE);
        loadingDialog.progressText.setText("PDF 파일을 여는중입니다. \n 잠시만 기다려주세요.");

        // The task does its own database lookup, so it does not wait for productCode, bookSeq or
        // memSeq, which are filled in below.
        openTask = new OpenPdfTask(this);
        openTask.execute();
        webView.setOnTouchListener(new PageTouchListener(this));
        // Remote WebView debugging is enabled only for debuggable builds on KitKat or later, where
        // this static API exists.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        try {
            // Fills the reading-log identifiers; if the record or library lookup throws, the
            // exception is printed and the fields keep their empty defaults.
            ContentRecord contentRecord = ContentDao.findByContentId(DbManager.getHelper(this), contentId);

            productCode = contentRecord.eanCode;

            bookSeq = contentRecord.libraryId;
            // memSeq comes from the "LM_MEM_SEQ" column of the library row that matches the
            // record's libraryId.
            memSeq = LibraryMasterDao.findLibrary(DbManager.getHelper(getApplicationContext()), null, contentRecord.libraryId).get("LM_MEM_SEQ");

            if (contentRecord.type.equalsIgnoreCase("EPUB")) {
                fileSuffix = "_EPUB";
            } else if (contentRecord.type.equalsIgnoreCase("IPDF") || contentRecord.type.equalsIgnoreCase("PDF")) {
                fileSuffix = "_PDF";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base URL comes from the jindo_url string resource, and responses are parsed as XML;
        // uploadReadStatus is the only user of apiService in this class.
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getString(R.string.jindo_url));
        builder.addConverterFactory(SimpleXmlConverterFactory.create());
        retrofit = builder.build();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) means onCancelled runs instead of onPostExecute, so no viewer init or
        // finish reaches a destroyed activity.
        if (openTask != null) {
            openTask.cancelTask();
            openTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the volume keys leaves them to the system. Back opens a confirmation
        // dialog and returns true to consume the key, so the activity is closed only by the
        // dialog's listener. Other keys return false without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setIcon(R.drawable.ic_icon)
                        .setTitle(R.string.app_name)
                        .setMessage("책을 닫으시겠습니까?")
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new PdfFinishListener(this))
                        .setNegativeButton(getResources().getString(R.string.no), new PdfCancelListener(this))
                        .show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering usually delivers the
        // current Wi-Fi state at once.
        registerReceiver(wifiReceiver, createWifiFilter());
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught and printed here.
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IntentFilter createWifiFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    /**
     * Stores the id under "CONTENT_ID", the same key onCreate reads.
     */
    public static Intent newIntent(Context context, int contentId) {
        Intent intent = new Intent().setClass(context, PdfViewer.class);
        intent.putExtra("CONTENT_ID", contentId);

        return intent;
    }

    /**
     * Compares the visible height as a percentage of the content height with the zoom scale times
     * 100. For example, a 1000 px view over 2000 px of content gives 50, and at scale 1.0 that is
     * below 100, so the content is scrollable. If the content height is 0, the float division
     * gives Infinity, the int cast gives Integer.MAX_VALUE, and the result is false.
     */
    public boolean isContentScrollable() {
        int vc = webView.getContentHeight();
        int dc = webView.getHeight();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (int) ((float) dc / vc * 100) < (int) (100 * webView.getScale());
        } else {
            return (int) ((float) dc / vc * 100) < (int) (100 * webView.getScale());
        }
    }


    /**
     * Its methods are called from page JavaScript on a WebView background thread, not the UI
     * thread, so setNumber hands its page numbers to runOnUiThread.
     */
    class PdfJsInterface {
        final PdfViewer activity = PdfViewer.this;

        private PdfJsInterface() {}

        @JavascriptInterface
        public void openPdfOk() {
            pdfOpened = true;
            Log.e("test", "openpdfok");
        }

        @JavascriptInterface
        public void setNumber(String current, String max) {
            runOnUiThread(new ProgressRunnable(PdfJsInterface.this,current,max));
        }
    }

    /**
     * Writes the decrypted bytes to <tempDir>/<contentId>.pdf, replacing any older file; this is
     * the path onPostExecute builds for the MOA type. It returns true only when the write and
     * close succeed; any exception, including one from null data, is printed and gives false.
     */
    public boolean savePdf(byte[] data) {
        String storagePath = StoragePaths.getTempDir(this, contentId);

        File fileDir = new File(storagePath);
        // The mkdirs result is not checked; if the folder cannot be made, the stream constructor
        // throws and the method returns false.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(storagePath, contentId + ".pdf"));
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deletes the temp root and the temp sub folder recursively, each only if it exists. It runs
     * on the UI thread in onCreate before the open task starts, so copies left by other books are
     * gone before the new one is written.
     */
    public void clearOldFiles(Context context) {
        final String oldRootPath = StoragePaths.getTempRoot(context);
        final File oldRootPathFile = new File(oldRootPath);
        if (oldRootPathFile.exists()) {
            FileUtil.deleteRecursively(oldRootPath);
        }

        String removedTempEpubPath = StoragePaths.getTempSubDir(context);
        File removedTempEpub = new File(removedTempEpubPath);
        if (removedTempEpub.exists()) {
            FileUtil.deleteRecursively(removedTempEpub.getPath());
        }

        String cacheDir = StoragePaths.getTempRoot(context);
        final File cacheDirFile = new File(cacheDir);
        if (cacheDirFile.exists()) {
            FileUtil.deleteRecursively(cacheDirFile.getPath());
        }
    }

    /**
     * As an inner class it writes the activity's wifiConnected. It asks ConnectivityManager for
     * the Wi-Fi network's state instead of reading the broadcast extras.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A network that is still connecting already counts as connected.
                    if (wifi != null && wifi.isConnectedOrConnecting()) {
                        wifiConnected = true;
                    } else {
                        wifiConnected = false;
                    }
                    break;

            }
        }
    }

    public void configureWebView(WebView wv) {
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + ";webview");
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.getSettings().setAllowFileAccessFromFileURLs(true);

    }

    /**
     * Always inserts a local row first, with readEancode formed from productCode. For example,
     * "A1" becomes "A1::0:0:0". Only when Wi-Fi is connected does it build the JSON of all grouped
     * rows for this library and member and enqueue the upload.
     */
    void uploadReadStatus(String eancode) {
        String readEancode = productCode + "::0:0:0";
        try {
            MemberTable.insertBookRow(DbManager.getHelper(this), null, memSeq, bookSeq, readEancode, productCode, eancode, null, "PDF");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiConnected) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each distinct EANCODE becomes one entry, giving
                // {"READSTATUS":[{"EANCODE":"<code>_PDF","ITEMS":[{"PERCENTAGE":..,"IN_DATETIME":..}]}]}.
                ArrayList<HashMap<String, String>> readItemList = ReadStatusQuery.listGroupedByEancode(DbManager.getHelper(this), null, bookSeq, memSeq);
                JSONArray array = new JSONArray();
                for (int i = 0; i < readItemList.size(); i++) {
                    JSONObject mJsonObject = new JSONObject();
                    String[] str = readEancode.split("::");
                    // EANCODE gets the "_PDF" suffix for pdf or ipdf rows and "_EPUB" for the others.
                    if (readItemList.get(i).get("FILETYPE").equalsIgnoreCase("pdf") || readItemList.get(i).get("FILETYPE").equalsIgnoreCase("ipdf")) {
                        mJsonObject.put("EANCODE", readItemList.get(i).get("EANCODE") + "_PDF");
                    } else {
                        mJsonObject.put("EANCODE", readItemList.get(i).get("EANCODE") + "_EPUB");
                    }
                    // The items for each code come from a second query keyed by the raw EANCODE,
                    // without the suffix added above.
                    ArrayList<ReadItem> readItem = ReadStatusQuery.findByEancode(DbManager.getHelper(this), null, bookSeq, memSeq, readItemList.get(i).get("EANCODE"));
                    JSONArray innerArray = new JSONArray();
                    for (int j = 0; j < readItem.size(); j++) {
                        JSONObject inJsonObject = new JSONObject();
                        inJsonObject.put("PERCENTAGE", readItem.get(j).pecentage);
                        inJsonObject.put("IN_DATETIME", readItem.get(j).regdate);
                        innerArray.put(inJsonObject);
                    }
                    mJsonObject.put("ITEMS", innerArray);
                    array.put(mJsonObject);
                }
                // If a query or put throws partway through, the exception is printed and whatever
                // jsonObject holds by then is still sent below.
                jsonObject.put("READSTATUS", array);
                Log.e("json3", jsonObject.toString());
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlBuilder.getReadingLogAddUrl(getString(R.string.jindo_url));
            Map<String, Object> tempMap = new HashMap<>();

            tempMap.put("mem_seq", memSeq);
            tempMap.put("json_read_data", jsonObject);
            try {
                // The call runs asynchronously; ErrorCallback gets readEancode, and a synchronous
                // failure while enqueueing is only printed.
                apiService.logBookReading(tempMap).enqueue(new ErrorCallback(this,readEancode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * doInBackground prepares the readable file and returns 0 on success or -1 on failure.
     * onPostExecute then runs on the UI thread, dismisses the dialog and either starts the viewer
     * or shows a failure toast and finishes the activity.
     */
    private class OpenPdfTask extends AsyncTask<Void, String, Integer> {

        private ContentRecord result;
        /**
         * Started in the constructor and stopped in cancelTask, so each task that is cancelled
         * stops its own helper.
         */
        private IprThreadStopDataUtil stopDataUtil = new IprThreadStopDataUtil();
        private WeakReference<Context> contextRef;

        public OpenPdfTask(Context context) {
            stopDataUtil.start();
            this.contextRef = new WeakReference<Context>(context);
        }

        public void cancelTask() {
            // Interrupts the background thread if it is running and makes onCancelled run instead
            // of onPostExecute.
            this.cancel(true);
            stopDataUtil.stop();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer mStatus) {
            super.onPostExecute(mStatus);
            try {

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // The path must match what doInBackground wrote for each type. MOA uses
                // tempDir/<id>.pdf. KM appends <id>.pdf straight onto the string from
                // getMaTempDir. NONE uses tempRoot/<id>/<id>.pdf. For any other DRM type the path
                // stays "".
                if (mStatus == 0) {
                    String filePath = "";
                    if (result.drmType.equalsIgnoreCase("MOA")) {
                        filePath = StoragePaths.getTempDir(PdfViewer.this, contentId) + File.separator + contentId + ".pdf";
                    } else if (result.drmType.equalsIgnoreCase("KM")) {
                        filePath = StoragePaths.getMaTempDir(PdfViewer.this, result.contentId) + result.contentId + ".pdf";
                    } else if (result.drmType.equalsIgnoreCase("NONE")) {
                        filePath = StoragePaths.getTempRoot(PdfViewer.this) + File.separator + result.contentId + File.separator + result.contentId + ".pdf";
                    }
                    // positionRate is read as "page/total", so "12/240" opens page 12; a null or
                    // empty value opens page 1.
                    String pageNum="1";
                    if(result.positionRate!=null && !result.positionRate.equals("")){
                        pageNum=result.positionRate.split("/")[0];
                    }
                    // The path and page are placed inside single quotes in the script string
                    // passed to the page's init function.
                    webView.loadUrl("javascript:init('"+filePath+"','"+pageNum+"')");
                } else {
                    // A status other than 0 shows a failure toast and closes the viewer.
                    Toast.makeText(PdfViewer.this,"PDF를 읽는데 실패하였습니다.", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionLogger.logException(e);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                if (loadingDialog != null) {
                    loadingDialog.progressText.setText(values[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionLogger.logException(e);
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // The record is loaded again on the background thread, independent of the lookup
                // in onCreate.
                result = ContentDao.findByContentId(DbManager.getHelper(PdfViewer.this), contentId);
                if (result == null) {
                    return -1;
                }
                // For MOA, the first file listed whose lower-case name contains "pdf" is chosen;
                // "ipdf" also contains "pdf", and listFiles gives no fixed order. A missing folder
                // makes listFiles return null, and the loop then throws, which ends in -1.
                if (result.drmType.equalsIgnoreCase("MOA")) {
                    String decReadPath = StoragePaths.getBookDir(PdfViewer.this, contentId);
                    File contentDir = new File(decReadPath);
                    File[] fileArray = contentDir.listFiles();
                    String filePath = null;
                    for (File file : fileArray) {
                        if (file.getName().toLowerCase().contains("ipdf") || file.getName().toLowerCase().contains("pdf")) {
                            filePath = file.getAbsolutePath();
                            break;
                        }
                    }
                    if (filePath == null) {
                        return -1;
                    }
                    // The decryptor is bound to this device's id and the stored license, and the
                    // bytes returned by readContent become the temp file through savePdf.
                    String deviceId = DeviceIdentifier.getUdid(PdfViewer.this);
                    AbookaDrmDecryptor decryptHelper = new AbookaDrmDecryptor(result.drmType, decReadPath, deviceId, result.drmLicense, result.type);
                    byte[] data = decryptHelper.readContent(PdfViewer.this, filePath);
                    if (!savePdf(data)) {
                        return -1;
                    }

                } else if (result.drmType.equalsIgnoreCase("KM")) {
                    // For KM, drmLicense holds a serialized IprUrlParam. Any old output file is
                    // deleted first, decryption is tried with the flag false and then true, and -1
                    // is returned if both fail or the license message exception is thrown.
                    IprUrlParam urlInfo = (IprUrlParam) SerializableUtil.deserialize(result.drmLicense);
                    String decryptedFilePath = StoragePaths.getMaTempDir(PdfViewer.this, result.contentId);
                    File decryptedDir = new File(decryptedFilePath);
                    if (!decryptedDir.exists()) {
                        decryptedDir.mkdirs();
                    }
                    String decPath = decryptedFilePath + result.contentId + ".pdf";
                    File decFile = new File(decPath);
                    if (decFile.exists()) {
                        decFile.delete();
                    }
                    try {
                        boolean decryptResult = MarkAnyUtil.decryptToFile(PdfViewer.this, urlInfo, false, decFile);
                        if (!decryptResult) {
                            Log.e("AbookaActivityLauncher1", "복호화 실패");
                            decryptResult = MarkAnyUtil.decryptToFile(PdfViewer.this, urlInfo, true, decFile);
                            if (!decryptResult) {
                                Log.e("AbookaActivityLauncher2", "복호화 실패2");
                                return -1;
                            }
                        }
                    } catch (MarkAnyUtil.DrmLicenseUserMessageException e) {
                        Log.e("Exception", "복호화 실패");
                        return -1;
                    }
                } else if (result.drmType.equalsIgnoreCase("NONE")) {
                    // For NONE, the source path is the book folder string with <id>.pdf appended
                    // directly. It is copied to tempRoot/<id>/<id>.pdf, and a copy that reports
                    // failure returns -1.
                    String decReadPath = StoragePaths.getBookDir(PdfViewer.this, result.contentId);
                    File source = new File(decReadPath + result.contentId + ".pdf");
                    Log.e("test", "" + source.length());
                    String rootPath = StoragePaths.getTempRoot(PdfViewer.this) + File.separator + result.contentId;
                    File rootDir = new File(rootPath);
                    if (!rootDir.exists()) {
                        rootDir.mkdirs();
                    }
                    String destFile = rootPath + File.separator + result.contentId + ".pdf";
                    if (!FileUtil2.copyFile(source, new File(destFile), false)) {
                        return -1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            // This point is also reached for a DRM type matching none of the three branches, which
            // then opens with an empty path.
            return 0;
        }
    }
}
