/*
 * Receives view links and turns them into opened books, downloads or logins. onResume stores the
 * view intent in pendingIntent and, once storage permission is present, passes it to handleIntent.
 * handleIntent picks a branch by the lower-cased URI prefix: it opens a stored book, shows the
 * splash, registers a loan or starts a QR login, and the network branches build a Retrofit client
 * with a SimpleXml converter and leave the reply to a callback class. A download launched by
 * startDownload comes back through onActivityResult with request code 11. The ImportHandlers
 * Handlers share importDialog, while the ActivityCallback methods work on loadingDialog.
 */
package com.welvidex.ebooklib.abooka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.FileImportTask;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.CryptoUtil;
import com.welvidex.ebooklib.epublib.DownloadingActivity;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import ipr.api.ApiService;
import com.welvidex.ebooklib.epublib.BaseActivity;
import app.error.report.core.ErrorReporter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 *
 * 책 가져오기, 열기 위한 Activity
 *
 * */

public class AbookaImportEbook_Activity extends BaseActivity implements ActivityCallback {
    /**
     * Prefix for log lines and the value getLogTag returns.
     */
    static String logTag = "AbookaImportEbook_Activity";
    /**
     * Static flag read by isVerbose and by handleIntent to decide whether to dump the intent's
     * action, categories and data.
     */
    static boolean verboseLogging;

    /**
     * Set to INVISIBLE in onCreate and made VISIBLE by showSplash.
     */
    FrameLayout splashLayout = null;
    /**
     * Static, so every instance shares it. onResume stores the incoming view intent here, and a
     * granted permission result replays it through handleIntent and then sets it to null.
     */
    static Intent pendingIntent;
    /**
     * Rebuilt by each network branch of handleIntent with the base URL that branch needs, together
     * with bookApi.
     */
    private Retrofit retrofit;
    private ApiService bookApi;

    @Override
    protected String getActivityName(){
        return AbookaImportEbook_Activity.class.getName();
    }

    /**
     * Groups the Handlers that react to import progress, success, failure and opening, plus
     * startDownload. The activity builds it during field initialisation, so the default Handler
     * constructors bind these handlers to the thread that creates the activity.
     */
    class ImportHandlers {
        final AbookaImportEbook_Activity activity = AbookaImportEbook_Activity.this;
        /**
         * Each handler is built once with the group and is reused for every message it receives.
         */
        private ImportHandlers.ImportFailHandler failHandler = new ImportHandlers.ImportFailHandler();
        private ImportHandlers.ImportSuccessHandler successHandler = new ImportHandlers.ImportSuccessHandler();
        private ImportHandlers.ProgressHandler progressHandler = new ImportHandlers.ProgressHandler();
        private ImportHandlers.OpenBookHandler openHandler = new ImportHandlers.OpenBookHandler();

        private ImportHandlers() {
        }

        /**
         * Called from onCreate before the splash layout is looked up; its body is empty.
         */
        public void resetState() {
        }

        /**
         * Cancels and drops any earlier FileImportTask, so only one is held at a time. It then
         * reuses or creates importDialog, attaches back-key and dismiss listeners that take this
         * group, shows the registering message and hands the path to DownloadingActivity.
         */
        public void startDownload(String path) {
            if (AbookaImportEbook_Activity.this.downloadTask != null) {
                AbookaImportEbook_Activity.this.downloadTask.cancel();
                AbookaImportEbook_Activity.this.downloadTask = null;
            }

            // The dialog is created once and reused by later imports.
            if (AbookaImportEbook_Activity.this.importDialog == null) {
                AbookaImportEbook_Activity.this.importDialog = new LoadingDialog(AbookaImportEbook_Activity.this.getActivity());
            }

            AbookaImportEbook_Activity.this.importDialog.show();
            // Both listeners receive this handler group, so pressing back or dismissing the dialog
            // goes through the cancel listeners.
            AbookaImportEbook_Activity.this.importDialog.setOnKeyListener(new CancelOnBackKeyListener(this));
            AbookaImportEbook_Activity.this.importDialog.setOnDismissListener(new CancelOnDismissListener(this));
            AbookaImportEbook_Activity.this.importDialog.showLoading();
            AbookaImportEbook_Activity.this.importDialog.titleLayer.setVisibility(View.GONE);
            AbookaImportEbook_Activity.this.importDialog.progressText.setText("파일을 내서재에 등록중입니다.");


            Intent intent = new Intent(getActivity(), DownloadingActivity.class);
            intent.putExtra("contentUrl", path);
            // Request code 11 must match the check in onActivityResult, which handles the
            // download's outcome.
            startActivityForResult(intent, 11);

        }

        /**
         * Expects the order_seq in msg.obj. String.valueOf turns a null obj into the text "null",
         * which is then looked up as an order_seq. It closes the import dialog first and then
         * opens the matching record. Exceptions are only printed, so a failed lookup leaves the
         * activity open with no message.
         */
        private class OpenBookHandler extends Handler {
            private OpenBookHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    if (AbookaImportEbook_Activity.this.importDialog != null) {
                        AbookaImportEbook_Activity.this.importDialog.cancel();
                    }

                    try {
                        String seq = String.valueOf(msg.obj);
                        ContentRecord contentRecord = ContentDao.findByOrderSeq(DbManager.getHelper(AbookaImportEbook_Activity.this), seq);
                        AbookaActivityLauncher.openBook(AbookaImportEbook_Activity.this, contentRecord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Copies msg.obj's text into the import dialog. A null obj throws inside the try and is
         * only logged.
         */
        private class ProgressHandler extends Handler {
            private ProgressHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    if (AbookaImportEbook_Activity.this.importDialog != null) {
                        AbookaImportEbook_Activity.this.importDialog.progressText.setText(msg.obj.toString());
                    }

                } catch (Exception e) {
                    Log.e("inno", AbookaImportEbook_Activity.logTag + ", ProgressMessage_Handler Exception, " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the progress text with the stored-file message. If the auto-open preference is
         * on, it closes the dialog and opens the single book. Otherwise it asks the user: confirm
         * goes to CancelTaskAndOpenListener and cancel to CancelTaskAndCloseListener, and both
         * receive this handler.
         */
        class ImportSuccessHandler extends Handler {
            final ImportHandlers handlers = ImportHandlers.this;
            private ImportSuccessHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    if (AbookaImportEbook_Activity.this.importDialog != null) {
                        AbookaImportEbook_Activity.this.importDialog.progressText.setText(AbookaImportEbook_Activity.this.getResources().getString(R.string.alert_stored_file));
                    }

                    if(AppPreferences.isAutoopenUse(getApplicationContext())) {

                        if (AbookaImportEbook_Activity.this.importDialog != null) {
                            AbookaImportEbook_Activity.this.importDialog.cancel();
                        }

                        AbookaActivityLauncher.openSingleBook(getActivity());

                    } else {
                        (new AlertDialog.Builder(AbookaImportEbook_Activity.this.getActivity())).setMessage(AbookaImportEbook_Activity.this.getResources().getString(R.string.alert_stored_reading_confirm)).setPositiveButton(AbookaImportEbook_Activity.this.getResources().getString(R.string.confirm), new CancelTaskAndOpenListener(this)).setNegativeButton("취소", new CancelTaskAndCloseListener(this)).show();
                    }
                } catch (Exception e) {
                    Log.e("inno", AbookaImportEbook_Activity.logTag + ", ImportSuccess_Handler Exception, " + e.getMessage());
                    e.printStackTrace();
                }

            }
        }

        /**
         * Shows msg.obj's text as the error message. The dialog's only button goes through
         * CancelTaskAndFinishListener.
         */
        class ImportFailHandler extends Handler {
            final ImportHandlers handlers = ImportHandlers.this;
            private ImportFailHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    (new AlertDialog.Builder(AbookaImportEbook_Activity.this.getActivity())).setMessage(msg.obj.toString()).setPositiveButton(AbookaImportEbook_Activity.this.getResources().getString(R.string.confirm), new CancelTaskAndFinishListener(this)).show();
                } catch (Exception e) {
                    Log.e("inno", AbookaImportEbook_Activity.logTag + ", ImportFail_Handler Exception, " + e.getMessage());
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The running import task. startDownload and onDestroy cancel it and set it to null.
     */
    FileImportTask downloadTask = null;
    AbookaImportEbook_Activity.ImportHandlers importHandlers = new AbookaImportEbook_Activity.ImportHandlers();
    /**
     * Used only for import progress. loadingDialog is a separate dialog driven by the
     * ActivityCallback show and dismiss methods.
     */
    LoadingDialog importDialog = null;
    LoadingDialog loadingDialog = null;

    /**
     * Cancels loadingDialog if it is showing, then finishes. If showLoadingDialog never ran, the
     * null dialog throws inside the try and the exception is reported, and finish still runs
     * because it sits outside the try.
     */
    @Override
    public void dismissLoadingDialog(){
        try {
            if(loadingDialog.isShowing())
                loadingDialog.cancel();
        }catch(Exception e){
            e.printStackTrace();
            ErrorReporter.report(new RuntimeException(e) );
        }

        finish();
    }

    /**
     * Only request code 11 is handled. RESULT_CANCELED (0) finishes, and RESULT_OK (-1) closes the
     * dialog and opens the single book. A result of 1 (RESULT_FIRST_USER) carries an order_seq to
     * open. Any other code does nothing and leaves the activity open.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 11) {
            if(resultCode == Activity.RESULT_CANCELED) {
                Log.e("AbookaImportEbook", "onactivityresult RESULT_CANCELED");
                finish();
            } else if (resultCode == Activity.RESULT_OK ) {

                if(importDialog != null)
                    importDialog.cancel();

                AbookaActivityLauncher.openSingleBook(getActivity());

            } else if(resultCode == 1) {

                if(importDialog != null)
                    importDialog.cancel();

                try {
                    // A null data intent throws here, which leads to the catch below and finish.
                    String foundPureFileName = data.getStringExtra("order_seq");
                    InnDatabaseHelper manager =  DbManager.getHelper(AbookaImportEbook_Activity.this);
                    ContentRecord contentRecord = ContentDao.findByOrderSeq(manager, foundPureFileName);
                    AbookaActivityLauncher.openBook(AbookaImportEbook_Activity.this, contentRecord);

                }catch(Exception e){
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the import layout and hides the splash until showSplash needs it. Any failure finishes
     * the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_import_book);

        try {
            this.importHandlers.resetState();
            splashLayout = (FrameLayout) findViewById(R.id.splash_layout);
            splashLayout.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Dismisses both dialogs and cancels any import, so no dialog window is left attached to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(this.downloadTask != null) {
            this.downloadTask.cancel();
            this.downloadTask = null;
        }

        if(importDialog != null) {
            importDialog.dismiss();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Request code 11 is the same value checkStoragePermission passes on. If the request was
     * interrupted, grantResults is empty and counts as denied. A denial shows a dialog that cannot
     * be cancelled and offers to exit the app or ask again. A grant replays the stored view intent
     * once and then clears it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder.setTitle("안내")
                            .setMessage("어플리케이션에 권한을 허용해주시지 않는경우 앱 사용이 불가능합니다.\n앱을 종료하시겠습니까?")
                                    .setNegativeButton("앱종료", new CancelDialogListener(AbookaImportEbook_Activity.this))
                            .setPositiveButton("권한요청 다시보기", new ImportRetryListener(this))
                            .setCancelable(false)
                            .show();
                } else {
                    if (pendingIntent != null) {
                        handleIntent(pendingIntent);
                        pendingIntent = null;
                    }
                }
        }

    }

    /**
     * Only ACTION_VIEW intents are handled here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null && intent.getAction() == Intent.ACTION_VIEW) {


            // Stored before the permission check, so a later grant can replay it from
            // onRequestPermissionsResult.
            pendingIntent = intent;
            if (checkStoragePermission()) {
                handleIntent(intent);
            }

            // Replacing the intent with an empty one means the next resume finds no action and
            // does not handle the same link twice.
            setIntent(new Intent());
        }


    }

    /**
     * Returns true when AppPreferences reports the storage permissions. Otherwise it passes 11 to
     * setCurrentBookshelfIdOrStorage and returns false. An exception also returns false, so the
     * link waits in pendingIntent.
     */
    public boolean checkStoragePermission() {
        try {
            if (!AppPreferences.hasStoragePermissions(this)) {
                AppPreferences.setCurrentBookshelfIdOrStorage(this, 11);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

            Log.e(logTag, e.getMessage(), e);
            return false;
        }
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    protected Boolean isVerbose() {
        return verboseLogging;
    }

    @Override
    protected String getAppTag() {
        return "inno";
    }

    @Override
    public void close(){}
    @Override
    public void onPageTitleChanged(String str){

    }
    @Override
    public void onUnhandledEvent(){

    }
    @Override
    public void showLoginScreen(){}

    @Override
    public void resetEditButtonText(){

    }
    @Override
    public void startBarcodeScan(){}

    /**
     * Gives the inner handlers and listeners the outer activity as an Activity.
     */
    protected Activity getActivity() {
        return AbookaImportEbook_Activity.this;
    }

    @Override
    public void openBookshelfForSelect() {}
    @Override
    public void onZipMakeFailed() {}
    @Override
    public void onLoginSuccess() {}
    @Override
    public void reloadMenu() {}

    /**
     * Creates a new LoadingDialog for the given activity on each call, shows it with the title
     * hidden and a loading message, and reports errors instead of throwing them.
     * dismissLoadingDialog closes it.
     */
    @Override
    public void showLoadingDialog(Activity activity) {
        try {
            loadingDialog = new LoadingDialog(activity);
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            loadingDialog.showLoading();
            loadingDialog.titleLayer.setVisibility(View.GONE);
            loadingDialog.progressText.setText("로딩중.....");

        } catch(Exception e) {
            e.printStackTrace();
            ErrorReporter.report(new RuntimeException(e));
        }

    }

    @Override
    public void setBackIndicator(boolean isLogin){

    }

    @Override
    public void updateLoggedOutState(){

    }

    /**
     * Shows the splash and posts an empty message to a new ImportEbookHandler built with the link
     * string. The message is delayed by 1*1000 ms, one second, so the splash is visible before
     * that handler takes over.
     */
    public void showSplash(String expAbkId) {
        splashLayout.setVisibility(View.VISIBLE);
        ImportEbookHandler downHandler = new ImportEbookHandler(AbookaImportEbook_Activity.this,expAbkId);
        Message msg = new Message();
        downHandler.sendMessageDelayed(msg,1*1000);
    }


    /**
     * Tests the lower-cased URI against five string-resource prefixes in this order: downbook,
     * b2c_login_scheme, lending_scheme, qr_login_guest_scheme and qr_login_scheme. The first
     * prefix that matches wins, and a URI with none of them finishes the activity. Any exception
     * in a branch is printed and the activity finishes.
     */
    void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                if (verboseLogging) {

                    if (intent.getAction()!=null){
                        Log.v("inno", logTag+", INTENT.ACTION : "+intent.getAction());
                    }
                    if (intent.getCategories()!=null){
                        Log.v("inno", logTag+", INTENT.CATEGORY : "+intent.getCategories());
                    }
                    if (intent.getData()!=null){
                        Log.v("inno", logTag+", INTENT.DATA : "+intent.getData());
                    }
                }

                if (intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_VIEW)){

                    Uri uri = intent.getData();
                    if(uri !=null){

                        if (uri.toString().toLowerCase().startsWith(getString(R.string.downbook))){


                            HashMap qrReqMap = AppPreferences.parseUrlParams(uri.toString(),getApplicationContext());
                            InnDatabaseHelper helper = DbManager.getHelper(getApplicationContext());

                            // A book whose order_seq is already stored opens directly, with no
                            // download.
                            if (ContentDao.existsByOrderSeq(helper,(String)qrReqMap.get("order_seq"))){
                                ContentRecord contentRecord = ContentDao.findByOrderSeq(DbManager.getHelper(AbookaImportEbook_Activity.this), (String)qrReqMap.get("order_seq"));
                                AbookaActivityLauncher.openBook(AbookaImportEbook_Activity.this, contentRecord);
                            }else {

                                // The publish_mode resource is compared to "b2c" ignoring case;
                                // any other mode goes straight to the splash.
                                if(getString(R.string.publish_mode).equalsIgnoreCase("b2c")){
                                    String uriStr = uri.toString();

                                    HashMap params = AppPreferences.parseUrlParams(uri.toString(),getApplicationContext());

                                    InnDatabaseHelper dbHelper = DbManager.getHelper(getApplicationContext());
                                    // If the link's lib_seq names a library stored locally, that
                                    // id is saved and the splash runs. Otherwise the library is
                                    // fetched from the service, and LibraryInfoCallback receives
                                    // the helper, params and link so it can continue.
                                    HashMap sourceLib = LibraryMasterDao.findLibrary(dbHelper, null, (String)params.get("lib_seq"));
                                    if(sourceLib != null) {
                                        AppPreferences.setId(AbookaImportEbook_Activity.this, (String) params.get("lib_seq"));
                                        showSplash(uriStr);
                                    }else{
                                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                                        retrofitBuilder.baseUrl("http://library-service.example/");
                                        retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());

                                        retrofit = retrofitBuilder.build();
                                        bookApi = retrofit.create(ApiService.class);

                                        bookApi.getAgencyLibrary((String)params.get("lib_seq")).enqueue(new LibraryInfoCallback(this, dbHelper, params, uriStr));
                                    }

                                }else{
                                    showSplash(uri.toString());
                                }


                            }
                        }else if(uri.toString().toLowerCase().startsWith(getString(R.string.b2c_login_scheme))) {
                            // This branch only obtains the database helper; it does not finish, so
                            // the activity stays open.
                            DbManager.getHelper(getApplicationContext());
                        }else if(uri.toString().toLowerCase().startsWith(getString(R.string.lending_scheme))) {
                            String loginYn = AppPreferences.getLoginYn(getApplicationContext());
                            // Loan registration needs a login flag equal to "y", ignoring case.
                            // Without it, the link goes to MainActivity as the downuri extra and
                            // this activity finishes.
                            if(loginYn.equalsIgnoreCase("y")) {
                                InnDatabaseHelper dbHelper = DbManager.getHelper(getApplicationContext());
                                // The library row for the stored id supplies the site URL, member
                                // seq and HMAC key. If no row is found, userInfo is null, the next
                                // uses throw, and the catch finishes the activity.
                                HashMap userInfo = LibraryMasterDao.findLibrary(dbHelper, null, AppPreferences.getId(getApplicationContext()));
                                // Parses the query only when there is exactly one '?'. Each pair
                                // is split at its first '=' so values containing '=' stay whole,
                                // and pairs without '=' are dropped. Example: "x?book_seq=12&a"
                                // yields {book_seq=12}. Values are not URL-decoded.
                                String[] arrParam = (uri.toString()).split("\\?");
                                String[] arrParam2 = null;
                                HashMap bookMap = new HashMap();
                                if (arrParam.length == 2) {
                                    for (String pair : arrParam[1].split("&")) {
                                        arrParam2 = pair.split("=", 2);
                                        if (arrParam2.length == 2) {
                                            bookMap.put(arrParam2[0], arrParam2[1]);
                                        }
                                    }
                                }
                                String reqUrl = UrlBuilder.getBookLoanReqUrl(
                                        (String) userInfo.get("LM_SITE_URL"),
                                        (String) bookMap.get("book_seq"),
                                        (String) userInfo.get("LM_MEM_SEQ"),
                                        (String) userInfo.get("LM_HMAC_KEY"));
                                final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                                // The site URL becomes the Retrofit base URL. Retrofit rejects a
                                // base URL whose path does not end in '/', and that exception
                                // would finish the activity.
                                retrofitBuilder.baseUrl((String) userInfo.get("LM_SITE_URL"));
                                retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());
                                retrofit = retrofitBuilder.build();
                                bookApi = retrofit.create(ApiService.class);
                                bookApi.fetchBookLoanReg(reqUrl).enqueue(new BookLoanCallback(this, userInfo));
                            } else {
                                Intent goMain = new Intent(AbookaImportEbook_Activity.this,MainActivity.class);
                                goMain.putExtra("downuri",uri.toString());
                                startActivity(goMain);
                                finish();
                            }
                        }else if(uri.toString().toLowerCase().startsWith(getString(R.string.qr_login_guest_scheme))){

                            // Parses everything after the first '?'. With no '?', indexOf gives -1
                            // and substring starts at 0, so the whole URI is parsed. A pair
                            // without '=' or with more than one '=' is stored with an empty value.
                            // Example: "a=1&b" gives {a=1, b=""}.
                            String[] arrParam = uri.toString().substring(uri.toString().indexOf("?") + 1).split("&");
                            HashMap map = new HashMap();
                            String[] arrParam2 = null;

                            for(int i = 0; i < arrParam.length; i++){
                                arrParam2 = arrParam[i].split("=");
                                String key = arrParam2[0];
                                if(arrParam2.length == 2){
                                    map.put(key, arrParam2[1]);
                                }else{
                                    map.put(key, "");
                                }
                            }

                            // The guest flag is set before the library lookup, so it remains set
                            // even if that call fails.
                            AppPreferences.setGuestLogin(AbookaImportEbook_Activity.this, true);

                            String server_id = (String)map.get("server_id");
                            String guest_id = (String)map.get("guest_id");

                            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                            retrofitBuilder.baseUrl("http://library-service.example/");
                            retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());

                            retrofit = retrofitBuilder.build();
                            bookApi = retrofit.create(ApiService.class);

                            // The server_id is the library id for the lookup, and QrLoginCallback
                            // gets both ids to finish the guest login.
                            bookApi.getLibraryInfoSimple(server_id).enqueue(new QrLoginCallback(this, server_id, guest_id));

                        }else if(uri.toString().toLowerCase().startsWith(getString(R.string.qr_login_scheme))){

                            // A URI without '?' makes urlParams[1] throw, and the catch finishes
                            // the activity.
                            String[] urlParams = uri.toString().split("\\?");
                            String[] arrParam = (urlParams[1]).split("&");
                            HashMap paramMap = new HashMap();
                            String[] paramSplit = null;

                            // QR login values are URL-encoded and encrypted
                            for(int i = 0; i < arrParam.length; i++){
                                paramSplit = arrParam[i].split("=");
                                String key = paramSplit[0];
                                if(paramSplit.length == 2){
                                    String param = paramSplit[1];
                                    // The first decode restores the encrypted text from the link.
                                    // The decrypted text is itself percent-encoded, so it is
                                    // decoded a second time as UTF-8. A pair that is not exactly
                                    // key=value gets an empty value.
                                    String decVal = URLDecoder.decode(param);
                                    paramMap.put(key, URLDecoder.decode(CryptoUtil.decryptAes("AES_KEY_16_BYTES", decVal), "UTF-8"));
                                }else{
                                    paramMap.put(key, "");
                                }
                            }

                            String lib_seq = (String)paramMap.get("lib_seq");
                            String mem_seq = (String)paramMap.get("mem_seq");

                            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                            retrofitBuilder.baseUrl("http://library-service.example/");
                            retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create());

                            retrofit = retrofitBuilder.build();
                            bookApi = retrofit.create(ApiService.class);

                            // The decrypted lib_seq is the library to look up, and the callback
                            // also receives mem_seq.
                            bookApi.getLibraryInfoSimple(lib_seq).enqueue(new QrLoginNullSafeCallback(this, lib_seq, mem_seq));

                        }else{
                            // A URI that matches none of the prefixes ends the activity.
                            finish();
                        }

                    }
                }



            }catch (Exception e){
                e.printStackTrace();
                finish();
            }


        }
    }

    /**
     * Static, so callbacks can call it with any Context. After the toast it kills the app's whole
     * process, not only this activity.
     */
    static void showErrorAndExit(final Context context){
        Toast.makeText(context, "도서관 정보를 가져오지 못하였습니다.\n 다시 시도해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
