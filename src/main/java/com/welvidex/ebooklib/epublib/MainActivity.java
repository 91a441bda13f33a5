/*
 * Runs the app's main screen: a bottom tab bar, a toolbar, a navigation drawer and one fragment
 * container whose content is picked from the network type, the login flag and the publish_mode
 * resource. Network type 0 blocks online screens, type 1 proceeds without asking, and types 2 and
 * 3 proceed only when the isNetUse preference is set or the user confirms a dialog. MenuLoadTask
 * fetches the site's menu into the static menuItems list, which then drives the drawer, the first
 * library page and drawer selections. The activity also routes scan results, re-broadcasts push
 * payloads it was launched with, uploads reading progress and prepares a feedback e-mail. The push
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.welvidex.ebooklib.epublib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ipr.api.ApiService;
import com.dasansogo.hautolib.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.AbookaDbHelper;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.DbSchema;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.ReadItem;
import com.welvidex.ebooklib.abooka.db.ReadStatusQuery;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.fragment.DownbookFragment;
import com.welvidex.ebooklib.epublib.fragment.DrawerNavigationFragment;
import com.welvidex.ebooklib.epublib.fragment.FeedbackFragment;
import com.welvidex.ebooklib.epublib.fragment.GbiListFragment;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;
import com.welvidex.ebooklib.epublib.fragment.LibraryListFragment;
import com.welvidex.ebooklib.epublib.fragment.LibraryLoginFragment;
import com.welvidex.ebooklib.epublib.fragment.RentalBookFragment;
import com.welvidex.ebooklib.epublib.fragment.SettingsFragment;
import com.welvidex.ebooklib.epublib.ui.BookshelfActivity;
import com.welvidex.ebooklib.epublib.ui.GuidePopActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;
import com.welvidex.ebooklib.retrofit.XmlForm.Menu;
import com.welvidex.ebooklib.retrofit.XmlForm.MenuListForm;
import retrofit2.Call;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main activity that switches fragments in R.id.container and serves the fragments through
 * ActivityCallback (login success, menu reload, loading dialog, back indicator, barcode scan, page
 * titles). Every screen change goes through showSection or selectTab, so the tab tint, the toolbar
 * buttons and the drawer's enabled state stay consistent with the visible fragment.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements DrawerNavigationFragment.NavigationDrawerCallbacks, ActivityCallback {

    static boolean dialogShowing = false;
    /**
     * Menu entries shared across the activity and kept across activity instances because the list
     * is static. Each map has TITLE and URL keys, plus LEVEL and KEY when publishMode is 2.
     * MenuLoadTask clears it in onPreExecute and refills it in onPostExecute.
     * onNavigationDrawerItemSelected indexes into it by drawer position, and showAutoLoanDialog
     * reads index 0, so both depend on the drawer having been filled from this same list.
     */
    static ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();



    /* 메인 화면 하단 Tab Image */
    private ImageView downbookTab, libraryTab, gbiListTab, helpUseTab, settingsTab;

    /* 메인 화면 Toolbar Item */
    Button editButton;
    private Button qrCodeButton;
    private Button gbiWriteButton;
    private Button myBookButton;
    private ToggleButton viewOptionToggle;
    private TextView toolbarTitle;
    private Toolbar toolbar;

    private TextView downbookLabel, libraryLabel, gbiListLabel, helpUseLabel, settingsLabel;

    /* 탭 화면 구분 값 */
    final int screenDownbook = 1;
    final int screenLibrary = 2;
    final int screenHelp = 3;
    final int screenSettings = 4;
    final int screenGbiList = 5;

    private static boolean reloadPending = false;

    /**
     * One loading dialog held statically. showLoadingDialog replaces it on every call, and
     * dismissLoadingDialog, also called from onDestroy, dismisses whichever instance was created
     * last.
     */
    private static LoadingDialog loadingDialog = null;
    private DrawerNavigationFragment drawerFragment;


    /**
     * Rebuilt by several paths for different base URLs (the read-sync host, the book API host, the
     * site's LM_SITE_URL). MenuLoadTask overwrites both fields from its background thread, so they
     * hold whichever client was built most recently.
     */
    Retrofit retrofit;
    ApiService apiService;
    SendFcmTokenTask fcmTokenTask;
	FirebaseCrashlytics crashlytics;

    DownbookFragment downbookFragment = null;
    private RentalBookFragment rentalFragment = null;
    private LibraryListFragment libraryLoginFragment = null;
    private LibraryFragment libraryFragment = null;

    GbiListFragment gbiListFragment = null;

    private LibraryLoginFragment loginLogoutFragment = null;

    /**
     * Set in onCreate from publish_mode: b2b gives 1, b2c gives 2 and school gives 3. Any other
     * value leaves it at 0. MenuLoadTask uses it to pick the menu endpoint, the keys kept per
     * entry and the redirect URL builder.
     */
    int publishMode = 0;
    /**
     * Holds the "downuri" launch extra when the app starts logged out. After login, onLoginSuccess
     * opens it as a VIEW intent and resets it to null, so it is used once.
     */
    private String pendingUri = null;

    /**
     * new Handler() binds to the calling thread's Looper. This is called from onPostExecute on the
     * main thread, so BookSearchRunnable runs there about 5000 ms later.
     */
    final void runDelayed() {

        new Handler().postDelayed(new BookSearchRunnable(this), 5000);
    }

    /**
     * Builds the filter for the push receiver. It lists the same six action strings that onCreate
     * maps push flags to, so a re-broadcast launch payload reaches the receiver registered with
     * this filter.
     */
    private static IntentFilter createFcmFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FCM_MSG_RENTAL");
        filter.addAction("ACTION_FCM_MSG_DELETE");
        filter.addAction("ACTION_FCM_TOKEN_REFRESH");
        filter.addAction("ACTION_FCM_MSG_QNA");
        filter.addAction("ACTION_FCM_MSG_NOTICE");
        filter.addAction("ACTION_FCM_MSG_NEWBOOK");
        return filter;
    }


    /**
     * Builds a plain-text support mail as "label : value" lines. Every field starts as its bare
     * label. Account and library name are filled only when logged in, and app version, package,
     * API level, device id, model and phone number only when sendDeviceInfo is true. Any exception
     * stops the filling, but the mail is still composed with the labels filled so far. The user
     * picks the mail app from a chooser.
     */
    final void sendFeedbackEmail(boolean sendDeviceInfo) {

        String appVersion     = "version : ";
        String appPackageName = "pck : ";
        //앱버전과 패키지명 명 저장할 변수
        String osVer = "os : ";
        //기기의 버전을 명 저장할 변수
        String deviceId = "udid : ";
        //기기의 Udid 명 저장할 변수
        String loginId = "계정 : ";
        //계정명을 명 저장할 변수
        String libraryNm = "도서관명 : ";
        //도서관과 명 저장할 변수
        String phoneNumber = "연락처 : ";
        //사용자 전화번호 명 저장할 변수
        String modelNumber = "이용기기 모델명 : ";
        //단말기 모델명을 저장할 변수
        String subject = "의견 보내기";
        //제목

        try {
            /* 로그인 계정과 도서관 명 DB로부터 가져오기 */
            AbookaDbHelper dbHelper = new AbookaDbHelper(this);
            HashMap<String, String> loginInfo;
            if (AppPreferences.getLoginYn(this).equalsIgnoreCase("Y")) {
                // Looks up the logged-in library row by the stored preference id. LM_LOGIN_ID and
                // LM_TITLE become the account and library-name lines.
                loginInfo = LibraryMasterDao.findLibrary(dbHelper, null, AppPreferences.getId(this));
                loginId = "계정 : " + loginInfo.get("LM_LOGIN_ID");
                libraryNm = "도서관명 : " + loginInfo.get("LM_TITLE");
                //사용자가 로그인 상태일시 계정과 도서관명 가져옴
            }
            /* sendDeviceInfo 가 true 일때 나머지 요소들에 해당 정보들을 가져옴 */
            if (sendDeviceInfo) {
                //앱버전, 앱패키지명, 앱의 os버전, 단말기의 udid를 가져옴
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = "version : " + packageInfo.versionName;
                appPackageName = "pck : " + getPackageName();
                // SDK_INT is the numeric API level, for example 30, not the release name.
                osVer = "os : " + Build.VERSION.SDK_INT;
                deviceId = "udid : " + DeviceIdentifier.getUdid(this);
                modelNumber = "이용기기 모델명 : " + Build.MODEL;

                //사용자의 전화번호 를 가져오기 위한 코드 퍼미션이 없을시 토스트메세지만 표시
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Reading the line number needs READ_PHONE_STATE. Without that permission the
                // phone line keeps only its label, and a toast asks the user to type a contact
                // number into the mail.
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    phoneNumber = "연락처 : " + telephonyManager.getLine1Number();
                } else {
                    Toast.makeText(this, "꼭 연락처를 적어주시기 바랍니다", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Whatever was filled before the failure is kept. For example, if getPackageInfo
            // throws, the account lines from the login lookup are already set, but the version and
            // every later device line stay bare labels.
            e.printStackTrace();
        }

        /* 메일 내용 담길 요소 */
        String content = "appinfo \n" +
                appVersion + "\n" +
                appPackageName + "\n" +
                osVer + "\n" +
                deviceId + "\n" +
                loginId + "\n" +
                libraryNm + "\n" +
                "문제도서명 : \n" +
                phoneNumber + "\n" +
                "연락가능시간 : \n"+
                modelNumber + "\n" +
                "내용을 적어주세요 : ";

        // ACTION_SEND with EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT. createChooser makes the user
        // pick the handling app each time instead of remembering a default.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // When the write-log preference is on, log.txt from the external content directory is
        // attached through a content URI. The authority packageName + ".provider" must match a
        // FileProvider declared for this app, and that provider's paths must cover the file.
        if (AppPreferences.isWriteLogFile(this)) {
            File reportFile = new File(StoragePaths.getExternalContentDir()+ File.separator+"log.txt");
            Uri fromFile = FileProvider.getUriForFile(this,getPackageName()+".provider", reportFile);
            intent.putExtra(Intent.EXTRA_STREAM, fromFile);
        }
        startActivity(Intent.createChooser(intent, "Send mail"));
    }

    /**
     * Opens the library tab. Logged-out users get a message and the settings screen. Logged-in
     * users first have their reading progress uploaded, but only when page sync is on, the build
     * is b2c and the network is allowed. Then a fresh MenuLoadTask starts with useReplace true,
     * and its onPostExecute decides which fragment finally shows.
     */
    public void loadLibrary() {
        if (AppPreferences.getLoginYn(this).equals("N")) {
            showMessageDialog("로그인후 이용하실 수 있습니다.");
            showSection(screenSettings,getString(R.string.library_setting));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new SettingsFragment());
            // commitAllowingStateLoss lets this commit go through even after the state has been
            // saved, at the cost of losing the change if the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            InnDatabaseHelper database = null;
            try {
                // If getHelper throws, the stack trace is printed and database stays null, and
                // that null is what findLibrary receives on the next line.
                database =  DbManager.getHelper(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));

            // This if has no braces, so it guards only the try statement that follows. The menu
            // task code after the catch runs whether or not page sync is on.
            if (AppPreferences.isPagesyncUse(this))
                try {
                    if(getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                        // Sync permission by network type: type 1 always allows it, types 2 and 3
                        // allow it only if the isNetUse preference is set, and any other value,
                        // including 0, leaves it false.
                        int networkTypeCode = NetworkStatusUtil.getNetworkType(this);
                        boolean isSyncNetworkUse= false;
                        if(networkTypeCode == 2 || networkTypeCode == 3) {
                            isSyncNetworkUse = AppPreferences.isNetUse(this);
                        } else if(networkTypeCode == 1) {
                            isSyncNetworkUse = true;
                        }
                        if(isSyncNetworkUse) {
                            // Payload shape: {"READSTATUS":[{"EANCODE":"<ean>_EPUB" or
                            // "<ean>_PDF","ITEMS":[{"PERCENTAGE":..,"IN_DATETIME":..}]}]}. Books
                            // come grouped by EAN for this id and member seq. For example, a row
                            // with FILETYPE "pdf", or any other non-"epub" value, gets the "_PDF"
                            // suffix.
                            JSONObject send_read_info_row = new JSONObject();
                            JSONArray jsonreadstatus = new JSONArray();
                            ArrayList<HashMap<String, String>> bookMasterList = ReadStatusQuery.listGroupedByEancode(DbManager.getHelper(this),null, AppPreferences.getId(this), loginInfo.get("LM_MEM_SEQ"));
                            for (int m = 0; m < bookMasterList.size(); m++) {
                                JSONObject jsonreadstatus_row = new JSONObject();
                                if (bookMasterList.get(m).get("FILETYPE").equalsIgnoreCase("epub")) {
                                    jsonreadstatus_row.put("EANCODE", bookMasterList.get(m).get("EANCODE") + "_EPUB");
                                } else {
                                    jsonreadstatus_row.put("EANCODE", bookMasterList.get(m).get("EANCODE") + "_PDF");
                                }
                                // One extra database query runs per grouped book to fetch that
                                // book's individual progress records, newest order as returned by
                                // ReadStatusQuery.
                                ArrayList<ReadItem> itemList = ReadStatusQuery.findByEancode(DbManager.getHelper(this),null, AppPreferences.getId(this), loginInfo.get("LM_MEM_SEQ"), bookMasterList.get(m).get("EANCODE"));

                                JSONArray jsonreadstatus_item = new JSONArray();

                                for(int k = 0; k < itemList.size(); k++) {
                                    JSONObject jsonreadstatus_item_row = new JSONObject();
                                    jsonreadstatus_item_row.put("PERCENTAGE",itemList.get(k).pecentage);
                                    jsonreadstatus_item_row.put("IN_DATETIME",itemList.get(k).regdate);
                                    jsonreadstatus_item.put(jsonreadstatus_item_row);
                                }

                                jsonreadstatus_row.put("ITEMS", jsonreadstatus_item);


                                jsonreadstatus.put(jsonreadstatus_row);
                            }
                            send_read_info_row.put("READSTATUS", jsonreadstatus);



                            // The request sends mem_seq and the JSONObject itself as
                            // json_read_data, and a Simple XML converter parses the reply. enqueue
                            // returns at once and MemberSyncCallback gets the answer later, so the
                            // upload runs alongside the menu load started below.
                            HashMap<String, Object> send_param = new HashMap<String, Object>();
                            send_param.put("mem_seq", loginInfo.get("LM_MEM_SEQ"));
                            send_param.put("json_read_data", send_read_info_row);
                            Retrofit.Builder readB2bcPathBuilder = new Retrofit.Builder();
                            readB2bcPathBuilder.baseUrl("http://read-sync.example/");
                            readB2bcPathBuilder.addConverterFactory(SimpleXmlConverterFactory.create());
                            retrofit = readB2bcPathBuilder.build();



                            Call syncCaller = retrofit.create(ApiService.class).logBookReading(send_param);
                            syncCaller.enqueue(new MemberSyncCallback(this, loginInfo));
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            // Only one menu task is kept. The previous one is cancelled before a new one starts,
            // so two tasks cannot both refill menuItems. The same pattern repeats in initSession,
            // onLoginSuccess and reloadMenu.
            if (menuTask != null) {
                menuTask.cancel(true);
                menuTask = null;
            }
            menuTask = new MenuLoadTask(this, true, loginInfo);
            menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Startup routing once the network is allowed. Logged out with launch extras: the download URI
     * is saved and login starts. Logged out without extras: the downloaded-books fragment is
     * added, using add because the container is still empty. Logged in: library information is
     * requested from the book API according to the old_site, login-mode and publish-mode
     * resources, and the menu task is prepared with useReplace false.
     */
    public void initSession() {
        if (AppPreferences.getLoginYn(this).equals("N")) {
            if (getIntent().getExtras() != null) {
                pendingUri = getIntent().getStringExtra("downuri");
                login_library(null);
            } else {
                showSection(screenDownbook,getString(R.string.library_downbooks));
                downbookFragment = new DownbookFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, downbookFragment);
                transaction.commit();
            }
        } else { //로그인 상태일때
            try {
                String siteAddress = getString(R.string.old_site);
                InnDatabaseHelper database = DbManager.getHelper(this);
                HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));
                if (menuTask != null) {
                    menuTask.cancel(true);
                    menuTask = null;
                }
                menuTask = new MenuLoadTask(this, false, loginInfo);
                // When old_site is set and equals the stored LM_SITE_URL, library info is
                // requested and LibraryInfoCallback receives the answer. The menu task is started
                // here only when no call could be chosen, or when the site URL differs.
                if (!siteAddress.isEmpty()) {
                    if (siteAddress.equalsIgnoreCase(loginInfo.get("LM_SITE_URL"))) {
                        Log.e("test", "old yes");
                        Retrofit.Builder builder = new Retrofit.Builder();
                        builder.baseUrl("http://book-api.example/");
                        builder.addConverterFactory(SimpleXmlConverterFactory.create());
                        retrofit = builder.build();
                        apiService = retrofit.create(ApiService.class);
                        Call call = null;
                        if (getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
                            call = apiService.getLibraryInfoSimple(getString(R.string.library_seq));
                        } else if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                            call = apiService.getAgencyLibrary(getString(R.string.library_seq));
                        }
                        if (call != null) {
                            call.enqueue(new LibraryInfoCallback(this, database));
                        } else {
                            menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // With no old_site configured, single-login builds request one library's info
                    // (b2b) or agency info (b2c) with flag "Y". Multi-login builds request the
                    // seller's library list for b2b only, and b2c makes no call there. In this
                    // branch the menu task always starts, whatever was requested.
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl("http://book-api.example/");
                    builder.addConverterFactory(SimpleXmlConverterFactory.create());
                    retrofit = builder.build();
                    apiService = retrofit.create(ApiService.class);
                    Call call = null;
                    if (getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
                        if (getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
                            call = apiService.getLibraryInfo(getString(R.string.library_seq),"Y");
                        } else if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                            call = apiService.getAgencyInfoAsp(getString(R.string.library_seq),"Y");
                        }

                        if (call != null) {
                            call.enqueue(new LibraryVersionCallback2(this, database));
                        }
                    } else { //여러 도서관 로그인일때
                        Call call2 = null;
                        if (getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
                            call2 = apiService.listSellerLibrariesBySp(getString(R.string.seller), "Y");
                        } else if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {

                        }
                        if (call2 != null) {
                            call2.enqueue(new LibraryListCallback3(this, database));
                        }
                    }
                    menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the GBI list when logged in. Type 1 opens it directly, types 2 and 3 open it only if
     * isNetUse is set and otherwise ask first, and type 0 shows a network message. Any other type
     * value does nothing. Logged-out users are sent to settings instead.
     */
    public void clickGbiList(View v) {
        if (AppPreferences.getLoginYn(this).equals("Y")) { //로그인된 상태에서 눌렀을때.
            if (NetworkStatusUtil.getNetworkType(this) == 2 || NetworkStatusUtil.getNetworkType(this) == 3) {
                if (!AppPreferences.isNetUse(this)) {
                    //Show Dialog
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.dialog_title_info));
                    dialog.setMessage(getString(R.string.dialog_network_change_message));
                    dialog.setPositiveButton(getString(R.string.confirm), new GbiListClickListener(this));
                    dialog.setNegativeButton(getString(R.string.cancel), new DismissClickListener(this));
                    dialog.show();
                } else { //사용자가 모바일 네트워크 사용에 체크할때치
                    gbiListFragment = new GbiListFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, gbiListFragment);
                    transaction.commit();
                    showSection(screenGbiList, getString(R.string.library_gbilist));
                }
            } else if (NetworkStatusUtil.getNetworkType(this) == 1){
                gbiListFragment = new GbiListFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, gbiListFragment);
                transaction.commit();
                showSection(screenGbiList, getString(R.string.library_gbilist));
            } else if (NetworkStatusUtil.getNetworkType(this) == 0) {
                showMessageDialog("네트워크 상태를 확인하여 주세요.");
                return;
            }

        } else { //로그인 안한 상태에서 접근시
            showSection(screenSettings,getString(R.string.library_setting));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new SettingsFragment());
            transaction.commit();
        }


    }
    /**
     * Starts a QR-only scan when the network is allowed (type 1, or type 2 or 3 with isNetUse).
     * The request code depends on the tapped view: 31 for the toolbar button and 30 for the
     * settings QR row. Any other view keeps the integrator's default request code, which
     * onActivityResult matches to neither branch, so that scan result is parsed but not opened.
     */
    public void clickQRlogin(View v) {
        int type = NetworkStatusUtil.getNetworkType(this);
        if (type == 0) { //네트워크 연결 불량일때
            showMessageDialog("네트워크 상태를 확인하여 주세요.");
        } else if (((type == 2
                || type == 3)
                && AppPreferences.isNetUse(this))
                || type == 1) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(new String[]{
                    "QR_CODE"});
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);

            if (v.getId() == R.id.toolbar_qrcode_btn) {
                /* 요청 코드 30, 31 의 스캔 결과는 웹페이지로 연다 */
                integrator.setRequestCode(31);
            } else if(v.getId() == R.id.setting_section_qrlogin_layout) {
                integrator.setRequestCode(30);
            }
            integrator.initiateScan();
        } else {
            showMessageDialog("네트워크 상태를 확인하여 주세요.");
        }
    }

    /* 중앙 도서 탭화면. */
    public void clickdownbook(View v) { //화면 전환 지점
        // Each tab handler sets the toolbar title, highlights its tab through showSection and
        // replaces the container with a newly created fragment. No earlier instance is reused.
        setColoredTitle(this.getResources().getString(R.string.library_downbooks), ContextCompat.getColor(this,R.color.toolbar_textcolor));
        showSection(screenDownbook, getString(R.string.library_downbooks));
        downbookFragment = new DownbookFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, downbookFragment);
        transaction.commit();
    }

    public void clickhelpUse(View v) {
        setColoredTitle(getString(R.string.library_help), ContextCompat.getColor(this,R.color.toolbar_textcolor));
        showSection(screenHelp,getString(R.string.library_help));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new FeedbackFragment());
        transaction.commitAllowingStateLoss();
    }

    /**
     * With isNetUse on, any connection other than type 0 loads the library. With it off, types 2
     * and 3 ask through a dialog, type 1 loads directly, and type 0 does nothing, not even a
     * message.
     */
    public void clicklibrary(View v) {
        if (AppPreferences.isNetUse(this)) {
            int type = NetworkStatusUtil.getNetworkType(this);
            if(type == 0) { //네트워크 연결 불량일때
                showMessageDialog("네트워크 상태를 확인하여 주세요.");
            } else {
                loadLibrary();
            }
        } else {
            if (NetworkStatusUtil.getNetworkType(this) == 2 || NetworkStatusUtil.getNetworkType(this) == 3) {
                //Show Dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.dialog_title_info));
                dialog.setMessage(getString(R.string.dialog_network_change_message));
                dialog.setPositiveButton(getString(R.string.confirm), new ConfirmClickListener(this));
                dialog.setNegativeButton(getString(R.string.cancel), new CloseClickListener(this));
                dialog.show();
            } else if (NetworkStatusUtil.getNetworkType(this) == 1) {
                loadLibrary();
            }
        }


    }

    /**
     * Uses selectTab rather than showSection, so the drawer is not closed, the home indicator is
     * not reset and the title text is left to setColoredTitle.
     */
    public void clickrental(View v) {
        setColoredTitle(getResources().getString(R.string.lendingbooks), ContextCompat.getColor(this,R.color.toolbar_textcolor));
        selectTab(screenLibrary);
        rentalFragment = new RentalBookFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, rentalFragment);
        transaction.commit();
    }

    public void clicksettings(View v) {
        setColoredTitle(getString(R.string.library_setting), ContextCompat.getColor(this,R.color.toolbar_textcolor));
        showSection(screenSettings,getString(R.string.library_setting));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new SettingsFragment());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void close() {
        showCloseDialog();
    }

    /**
     * Shows the feedback form while highlighting the settings tab, not the help tab that
     * clickhelpUse highlights for the same fragment.
     */
    public void feedback(View v) {
            setColoredTitle(getString(R.string.library_help), ContextCompat.getColor(this,R.color.toolbar_textcolor));
            selectTab(screenSettings);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new FeedbackFragment());
            transaction.commit();
    }

    /**
     * The title depends on library_login_mode: "single" gets the library-login title and every
     * other mode gets the site-login title. Both show the library list fragment.
     */
    public void library(View v) {
        int type = NetworkStatusUtil.getNetworkType(this);
        if (type == 0) {
            showMessageDialog("네트워크 상태를 확인하여 주세요.");
        } else {
            if(getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
                showSection(screenSettings,getString(R.string.title_login_library));
            } else {
                showSection(screenSettings,getString(R.string.title_login_site));
            }
            libraryLoginFragment = new LibraryListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, libraryLoginFragment);
            transaction.commit();
        }
    }

    /**
     * Login entry point for the two login modes. "select" shows the site list. "single" asks to
     * log out when a non-empty LM_MEM_SEQ is already stored, otherwise it adds the login fragment
     * with the tag "LOGIN_LOGOUT_FRAGMENT" on the back stack, so Back returns to the screen
     * underneath. Any other mode does nothing after the network check.
     */
    public void login_library(View v) {
        if (NetworkStatusUtil.getNetworkType(this) == 0) {
            showMessageDialog("네트워크 상태를 확인하여 주세요.");
            return;
        }
        if (getString(R.string.library_login_mode).equalsIgnoreCase("select")) {
            libraryLoginFragment = new LibraryListFragment();
            setColoredTitle(getString(R.string.select_site), ContextCompat.getColor(this, R.color.toolbar_textcolor));
            showSection(screenSettings, getString(R.string.select_site));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, libraryLoginFragment);
            transaction.commit();
        } else if (getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
            try {
                HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(this), null, AppPreferences.getId(this));
                if (loginInfo != null && loginInfo.get("LM_MEM_SEQ") != null && !loginInfo.get("LM_MEM_SEQ").equals("")) {
                    // 이미 로그인된 회원이면 로그아웃 여부를 묻는다
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(R.string.confirm_logout_message).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.yes),
                                    new LogoutClickListener(this, loginInfo))
                            .setNegativeButton(getResources().getString(R.string.no),
                                    new CancelDialogListener(this));
                    dialog.setTitle(R.string.title_logout_dialog);
                    dialog.show();
                } else {
                    loginLogoutFragment = new LibraryLoginFragment();
                    setColoredTitle(getString(R.string.login_title), ContextCompat.getColor(this, R.color.toolbar_textcolor));
                    selectTab(screenSettings);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, loginLogoutFragment, "LOGIN_LOGOUT_FRAGMENT");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notice(View v) {
        if (NetworkStatusUtil.getNetworkType(this) == 0) {
            showMessageDialog("네트워크 상태를 확인하여 주세요.");
            return;
        }
        // An empty stored id means no site has been chosen yet, so there is no LM_SITE_URL to
        // build the notice URL from.
        if (AppPreferences.getId(this).equals("")) {
            showMessageDialog("사이트를 선택해 주세요.");
            return;
        }
        try {
            HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(DbManager.getHelper(this), null, AppPreferences.getId(this));
            // The dasan resource, parsed as a boolean, picks between the two notice-list URL
            // builders, both based on the site's LM_SITE_URL.
            String noticeUrl = Boolean.parseBoolean(getString(R.string.dasan))
                    ? UrlBuilder.getNoticeListAspUrl(loginInfo.get("LM_SITE_URL"))
                    : UrlBuilder.getBoardNoticeListUrl(loginInfo.get("LM_SITE_URL"));
            Bundle bundle = new Bundle();
            bundle.putString("URL", noticeUrl);
            Fragment fragment = new LibraryFragment();
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the site menu off the main thread and then picks the screen. Result codes: 0 means
     * fetched with at least one entry, 1000 means no network, 1001 means an empty or missing list,
     * and 1003 means any exception. onPostExecute handles 1002 the same way as the other fallback
     * codes. useReplace only picks which commit helper is used. As an inner class, the task reads
     * publishMode and writes the activity's retrofit and apiService.
     */
    public class MenuLoadTask extends AsyncTask<Integer, String, Integer> {

        private ProgressDialog progressDialog;
        private Context context;
        private boolean useReplace;
        private HashMap<String, String> siteParams;
        /**
         * Entries are collected here on the worker thread and copied into the shared static
         * menuItems only in onPostExecute, on the main thread.
         */
        private ArrayList<HashMap<String, String>> loadedItems = new ArrayList<HashMap<String, String>>();

        public MenuLoadTask(Context sContext, boolean useApply, HashMap<String, String> params) {

            this.context = sContext;
            this.useReplace = useApply;
            this.siteParams = params;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Call<MenuListForm> caller = null;

            Integer result = 0;

            try {
                Log.e("doInBackground", "call");
                // With no connection, no request is made and 1000 leads onPostExecute to an empty
                // library page.
                if (NetworkStatusUtil.getNetworkType(context) == 0) {
                    result = 1000;
                } else {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(siteParams.get("LM_SITE_URL"));
                    builder.addConverterFactory(SimpleXmlConverterFactory.create());
                    retrofit = builder.build();
                    apiService = retrofit.create(ApiService.class);


                    // Modes 1 and 3 use the portal menu endpoint when dasan is true and the other
                    // menu endpoint otherwise. Mode 2 uses the app menu endpoint, whose entries
                    // also carry LEVEL and KEY.
                    if(publishMode == 1 || publishMode == 3) {
                        Boolean isPortalMode = Boolean.parseBoolean(getString(R.string.dasan));
                        if(isPortalMode) {
                            caller = apiService.getMenuList();
                        } else {
                            caller = apiService.getInnoMenu();
                        }
                    } else if(publishMode == 2) {
                        caller = apiService.getAppMenu();
                    }


                    // execute() blocks the worker thread until the response arrives. A failure in
                    // the call or in reading the body ends in the catch with result 1003.
                    MenuListForm response = caller.execute().body();
                    List<Menu> room = response.getMenulist();

                    // Only entries whose type is "web", compared case-insensitively, are kept. If
                    // the list has entries but none of type "web", the result stays 0 with no
                    // items, and onPostExecute then falls back to the downloaded-books screen.
                    if (room != null && room.size() != 0) {
                        for (int i = 0; i < room.size(); i++) {
                            if (room.get(i).getType().equalsIgnoreCase("web")) {
                                if(publishMode == 1) {
                                    HashMap<String, String> list = new HashMap<String, String>();
                                    list.put("TITLE", room.get(i).getTitle());
                                    list.put("URL", room.get(i).getUrl());

                                    loadedItems.add(list);
                                } else if (publishMode == 2) {
                                    HashMap<String, String> list = new HashMap<String, String>();
                                    list.put("TITLE",room.get(i).getTitle());
                                    list.put("URL", room.get(i).getUrl());
                                    list.put("LEVEL",room.get(i).getLevel());
                                    list.put("KEY", room.get(i).getKey());
                                    loadedItems.add(list);
                                } else if (publishMode == 3) {
                                    HashMap<String, String> list = new HashMap<String, String>();
                                    list.put("TITLE", room.get(i).getTitle());
                                    list.put("URL", room.get(i).getUrl());

                                    loadedItems.add(list);
                                }

                            }
                        }
                    } else {
                        result = 1001;
                    }


                }
            } catch (Exception e) {
                result = 1003;
                e.printStackTrace();
            }

            return result;


        }
        @Override
        protected void onPreExecute() {
            try {
                if (context != null && !((Activity) context).isFinishing()) {

                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("메뉴 목록을 불러오고 있습니다.");
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                menuItems.clear();
            }

            Log.e("onPreExecute", "return");
            super.onPreExecute();
        }



        @Override
        protected void onCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                menuItems.addAll(loadedItems);
                progressDialog.dismiss();

                if (result == 0) { //메뉴 목록 얻어오기 성공
                    if (menuItems.size() > 0) {
                        drawerFragment.setItems(menuItems);

                        // The first menu entry is both the toolbar title and the initial page. For
                        // example, in mode 2 the first entry's URL goes to the iframe redirect
                        // builder.
                        showSection(screenLibrary,menuItems.get(0).get("TITLE"));
                        String libraryUrl = null;
                        if(publishMode == 1 || publishMode == 3) {
                            Boolean isPortalMode = Boolean.parseBoolean(getString(R.string.dasan));
                            if (isPortalMode) {
                                libraryUrl = UrlBuilder.getLoginRedirectAspUrl(siteParams.get("LM_SITE_URL"), siteParams.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(MainActivity.this), menuItems.get(0).get("URL"), siteParams.get("LM_HMAC_KEY"));
                            } else {
                                libraryUrl = UrlBuilder.getLoginRedirectUrl(siteParams.get("LM_SITE_URL"), siteParams.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(MainActivity.this), menuItems.get(0).get("URL"), siteParams.get("LM_HMAC_KEY"), Boolean.parseBoolean(getString(R.string.server_api_ase)));

                            }
                        } else if (publishMode == 2) {
                            libraryUrl = UrlBuilder.getLoginRedirectIframeUrl(siteParams.get("LM_SITE_URL"), siteParams.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(MainActivity.this), menuItems.get(0).get("URL"), siteParams.get("LM_HMAC_KEY"));
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("URL", libraryUrl);
                        Fragment fragment = new LibraryFragment();
                        fragment.setArguments(bundle);
                        if (useReplace) {
                            commitFragmentSafelyAlt(MainActivity.this, fragment);
                        } else {
                            commitFragmentSafely(MainActivity.this, fragment);
                        }

                    } else {
                        showSection(screenDownbook,getString(R.string.library_downbooks));

                        downbookFragment = new DownbookFragment();
                        if (useReplace) {
                            commitFragmentSafelyAlt(MainActivity.this, downbookFragment);
                        } else {
                            commitFragmentSafely(MainActivity.this, downbookFragment);
                        }
                    }

                }else if(result == 1000){ //네트워크 연결이 없을때
                    // With no network, the drawer receives the empty list and an empty-URL library
                    // page is shown under the help tab highlight.
                    drawerFragment.setItems(menuItems);
                    showSection(screenHelp,getString(R.string.library_help));
                    String libraryUrl = "";
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", libraryUrl);
                    Fragment fragment = new LibraryFragment();
                    fragment.setArguments(bundle);
                    if (useReplace) {
                        commitFragmentSafelyAlt(MainActivity.this, fragment);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.commit();
                    } else {
                        commitFragmentSafely(MainActivity.this, fragment);
                    }

                } else if (result == 1001) { //Menu APi 호출은 성공했지만 메뉴 개수가 0개일때

                    showSection(screenDownbook,getString(R.string.library_downbooks));

                    downbookFragment = new DownbookFragment();
                    if (useReplace) {
                        commitFragmentSafelyAlt(MainActivity.this, downbookFragment);
                    } else {
                        commitFragmentSafely(MainActivity.this, downbookFragment);
                    }

                } else if (result == 1002) {

                    showSection(screenDownbook,getString(R.string.library_downbooks));
                    downbookFragment = new DownbookFragment();
                    if (useReplace) {
                        commitFragmentSafelyAlt(MainActivity.this, downbookFragment);
                    } else {
                        commitFragmentSafely(MainActivity.this, downbookFragment);
                    }

                } else if (result == 1003) { //메뉴 목록을 가져오다 오류가 났을때
                    showSection(screenDownbook,getString(R.string.library_downbooks));


                    downbookFragment = new DownbookFragment();
                    if (useReplace) {
                        commitFragmentSafelyAlt(MainActivity.this, downbookFragment);
                    } else {
                        commitFragmentSafely(MainActivity.this, downbookFragment);
                    }
                }
                InnDatabaseHelper database = DbManager.getHelper(MainActivity.this);
                HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(MainActivity.this));
                //도서관 정보의 LM_GBI_YN 값에 따라 항목 표시 여부 설정
                LinearLayout template = (LinearLayout)findViewById(R.id.linear_gbilist);
                View temp = findViewById(R.id.temp_gbilist);
                if (loginInfo.get("LM_GBI_YN") != null && loginInfo.get("LM_GBI_YN").equalsIgnoreCase("Y")) {
                    template.setVisibility(View.VISIBLE);
                    temp.setVisibility(View.VISIBLE);
                } else {
                    boolean hasGbiInfo = Boolean.parseBoolean(getString(R.string.gbi_yn));
                    if (hasGbiInfo) {
                        template.setVisibility(View.VISIBLE);
                        temp.setVisibility(View.VISIBLE);

                    } else {
                        template.setVisibility(View.GONE);
                        temp.setVisibility(View.GONE);

                    }
                }
                // Runs after every result code, including the fallbacks, so the delayed book
                // search is always scheduled once this point is reached.
                runDelayed();
                if (loginInfo != null) {
                    logUserInfo(loginInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 11) {
            if (resultCode == RESULT_CANCELED) {
                Log.e("onActivityResult", "RESULT_CANCELED");
            } else {
                Log.e("resultcode", "resultCode : " + resultCode + " str : "
                        + intent.getStringExtra("result"));
                AbookaActivityLauncher.openSingleBook(this);
            }
        } else {
            /* 바코드 / QR코드 스캔 결과 처리 */
            IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, intent);
            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    Log.e("zxing", "result null");
                    // resultCode 0 equals RESULT_CANCELED. For a cancelled barcode scan started
                    // from the GBI list (request 2), the GBI fragment is asked to go back if it
                    // can.
                    if (resultCode == 0) {//qr 코드가 취소 되었을 때
                        if (requestCode == 2) {
                            gbiListFragment.goBackIfPossible();
                        }
                    }
                } else {
                    try {
                        Log.i("qrcode", scanResult.getContents());
                        // Requests 30 and 31 are handled identically. Only http or https URIs are
                        // opened with a VIEW intent, and anything else, such as plain text without
                        // a scheme, gets an error toast.
                        if (requestCode == 30) {
                            Uri scannedUri = Uri.parse(scanResult.getContents());
                            if (isWebUri(scannedUri)) {
                                startActivity(new Intent("android.intent.action.VIEW",
                                        scannedUri));
                            } else {
                                Toast.makeText(this, "데이터에 오류가 있습니다.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (requestCode == 31) {
                            Uri scannedUri = Uri.parse(scanResult.getContents());
                            if (isWebUri(scannedUri)) {
                                startActivity(new Intent("android.intent.action.VIEW",
                                        scannedUri));
                            } else {
                                Toast.makeText(this, "데이터에 오류가 있습니다.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (requestCode == 2) {
                            String code = scanResult.getContents();
                            // isNumeric accepts anything Double.parseDouble parses. A scanned
                            // EAN-13 such as 9788901234567 passes and loads the search page, while
                            // "ABC123" gets the format toast and a log line with its length.
                            if (isNumeric(code)) {
                                String url = UrlBuilder.getSaleBookSearchUrl(code);

                                gbiListFragment.loadWebview(url);
                            } else {
                                Toast.makeText(this, "ean코드 형식이 맞지 않습니다.", Toast.LENGTH_SHORT).show();
                                Log.w("zxing", "code : " + code + " code length " + code.length());
                            }

                        }


                    } catch (Exception ex) {
                        Toast.makeText(this, "데이터에 오류가 있습니다.", Toast.LENGTH_SHORT).show();
                        crashlytics.log("Qr코드 오류 발생");
                        crashlytics.setCustomKey("requestCode", requestCode);
                        crashlytics.setCustomKey("Contents", scanResult.getContents());
                        crashlytics.recordException(ex);
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }

        // Checked after the branches above, so a bookshelf selection (request 10, started by
        // openBookshelfForSelect) reaches the downloaded-books fragment whatever the parsing
        // branch did.
        if (requestCode == 10) {
            if (downbookFragment != null) {
                downbookFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }



    /**
     * The order matters. The receiver is registered before the launch payload is re-broadcast at
     * the end. drawerFragment is bound before any showSection call, which closes the drawer.
     * setSupportActionBar runs before the network routing, because showSection and selectTab use
     * getSupportActionBar.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        setContentView(R.layout.activity_main);
        registerReceiver(mFcmMessageReceiver, createFcmFilter());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        drawerFragment = (DrawerNavigationFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout)findViewById(R.id.drawer_layout), this);
        downbookTab = (ImageView) findViewById(R.id.tab_downbook);
        libraryTab = (ImageView) findViewById(R.id.tab_library);
        gbiListTab = (ImageView)findViewById(R.id.tab_gbiList);
        helpUseTab = (ImageView) findViewById(R.id.tab_helpUse);
        settingsTab = (ImageView) findViewById(R.id.tab_settings);


        downbookLabel = (TextView) findViewById(R.id.tv_tab_downbook);
        libraryLabel = (TextView) findViewById(R.id.tv_tab_library);
        gbiListLabel = (TextView) findViewById(R.id.tv_tab_gbiList);
        helpUseLabel = (TextView) findViewById(R.id.tv_tab_helpUse);
        settingsLabel = (TextView) findViewById(R.id.tv_tab_settings);

        // Any loginmode value other than "only" is stored as "company".
        if (getString(R.string.loginmode).equals("only")) {
            AppPreferences.setAppLoginMode(this, "only");
        } else {
            AppPreferences.setAppLoginMode(this, "company");
        }

        // b2b and school show the library icon on the first tab and the download icon on the
        // second, while b2c uses the buy-book and library icons. getDrawable(int) on Context
        // exists from API 21, so older devices go through Resources.
        if (getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
            publishMode = 1;
            AppPreferences.setAppMode(this, "b2b");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                downbookTab.setImageDrawable(getDrawable(R.drawable.ic_library));
                libraryTab.setImageDrawable(getDrawable(R.drawable.ic_down));
            } else {
                downbookTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_library));
                libraryTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
            }
            downbookLabel.setText(getString(R.string.tab_downbook));
            libraryLabel.setText(getString(R.string.tab_home));
        } else if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
            publishMode = 2;
            AppPreferences.setAppMode(this, "b2c");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                downbookTab.setImageDrawable(getDrawable(R.drawable.ic_buybook));
                libraryTab.setImageDrawable(getDrawable(R.drawable.ic_library));
            } else {
                downbookTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_buybook));
                libraryTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_library));
            }
            downbookLabel.setText(getString(R.string.tab_downbook));
            libraryLabel.setText(getString(R.string.tab_home));
        } else if (getString(R.string.publish_mode).equalsIgnoreCase("school")) {
            publishMode = 3;
            AppPreferences.setAppMode(this, "school");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                downbookTab.setImageDrawable(getDrawable(R.drawable.ic_library));
                libraryTab.setImageDrawable(getDrawable(R.drawable.ic_down));
            } else {
                downbookTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_library));
                libraryTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
            }
            downbookLabel.setText(getString(R.string.tab_downbook));
            libraryLabel.setText(getString(R.string.tab_home));
        }

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        viewOptionToggle = (ToggleButton) toolbar.findViewById(R.id.toolbar_viewoption_toggle);
        editButton = (Button) toolbar.findViewById(R.id.toolbar_edit_btn);
        qrCodeButton = (Button) toolbar.findViewById(R.id.toolbar_qrcode_btn);
        gbiWriteButton = (Button) toolbar.findViewById(R.id.toolbar_gbiwrite);
        myBookButton = (Button) toolbar.findViewById(R.id.toolbar_mybook_btn);

        // The bookshelf icon is tinted with the gray theme color through SRC_ATOP before it
        // becomes the button background.
        Drawable myBookDrawable = getResources().getDrawable(R.drawable.mybookcase);
        myBookDrawable.setColorFilter(ContextCompat.getColor(this,R.color.theme_gray_background), PorterDuff.Mode.SRC_ATOP);

        myBookButton.setBackground(myBookDrawable);


        myBookButton.setOnClickListener(new LoanListClickListener(this));
        qrCodeButton.setOnClickListener(new QrLoginClickListener(this));

        // Only in b2c does tapping the toolbar title open the bookshelf.
        if (publishMode == 2) {
            toolbarTitle.setOnClickListener(new BookshelfClickListener(this));
        }


        viewOptionToggle.setOnCheckedChangeListener(new PlaybackToggleListener(this));
        editButton.setOnClickListener(new SelectToggleClickListener(this));
        gbiWriteButton.setOnClickListener(new MainClickListener(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // Startup routing by network type. Offline, logged-in users see downloaded books and
        // logged-out users see settings. Types 2 and 3 need isNetUse or a confirm dialog before
        // initSession, and type 1 goes straight to initSession.
        if (NetworkStatusUtil.getNetworkType(this) == 0) {
            if (AppPreferences.getLoginYn(this).equalsIgnoreCase("Y")) {
                showSection(screenDownbook,getString(R.string.library_downbooks));
                downbookFragment = new DownbookFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container, downbookFragment);
                transaction.commit();
            } else {
                showMessageDialog("네트워크 상태를 확인해주세요");
                showSection(screenSettings,getString(R.string.library_setting));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new SettingsFragment());
                transaction.commit();
            }
        } else if (NetworkStatusUtil.getNetworkType(this) == 2 || NetworkStatusUtil.getNetworkType(this) == 3) {
            if (AppPreferences.isNetUse(this)) {
                initSession();
            } else {
                //Show Dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.dialog_title_info));
                dialog.setMessage(getString(R.string.dialog_network_change_message));
                dialog.setPositiveButton(getString(R.string.confirm), new MainDismissListener(this));
                dialog.setNegativeButton(getString(R.string.cancel), new LibrarySettingListener(this));
                dialog.show();
            }
        } else if (NetworkStatusUtil.getNetworkType(this) == 1) {
            initSession();
        }
        // Runs on every creation after the first screen is chosen. It moves staged book files into
        // the content folder and creates missing tables.
        syncLocalFiles(this);

        try {
            InnDatabaseHelper database = DbManager.getHelper(this);
            LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));
            // A launch carrying an FCM_MAP payload is turned into the matching in-app broadcast,
            // so a tapped notification is handled by the same receiver as a live push. Flag
            // mapping: AUTO_LOAN to RENTAL, AUTO_RET to DELETE, and QNA, NOTICE and NEW_BOOK to
            // their own actions. An unrecognized flag leaves the action unset, so the filtered
            // receiver does not match it.
            if (getIntent().getExtras() != null) {
                FCMForm appFcmMsgForm = (FCMForm)getIntent().getSerializableExtra("FCM_MAP");
                if (appFcmMsgForm.getFlag() != null) {
                    Intent pushMessage = new Intent();
                    if (appFcmMsgForm.getFlag().equalsIgnoreCase("AUTO_LOAN")) {
                        pushMessage.setAction("ACTION_FCM_MSG_RENTAL");
                    } else if (appFcmMsgForm.getFlag().equalsIgnoreCase("AUTO_RET")) {
                        pushMessage.setAction("ACTION_FCM_MSG_DELETE");
                    } else if (appFcmMsgForm.getFlag().equalsIgnoreCase("QNA")) {
                        pushMessage.setAction("ACTION_FCM_MSG_QNA");
                    } else if (appFcmMsgForm.getFlag().equalsIgnoreCase("NOTICE")) {
                        pushMessage.setAction("ACTION_FCM_MSG_NOTICE");
                    } else if (appFcmMsgForm.getFlag().equalsIgnoreCase("NEW_BOOK")) {
                        pushMessage.setAction("ACTION_FCM_MSG_NEWBOOK");
                    }

                    pushMessage.putExtra("FCM_MAP", appFcmMsgForm);
                    // setPackage keeps the broadcast inside this app's package.
                    pushMessage.setPackage(getPackageName());
                    sendBroadcast(pushMessage);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets destruction continue to super.onDestroy.
        try {
            unregisterReceiver(mFcmMessageReceiver);
            dismissLoadingDialog();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Wraps the formats in a fixed-size, unmodifiable list for the scanner's
     * setDesiredBarcodeFormats.
     */
    private static List<String> listOf(String... items){
        return Collections.unmodifiableList(Arrays.asList(items));
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * When the qrcode_reader resource is false, the button stays hidden whatever flag is passed.
     */
    public void setQrButtonVisible(boolean flag) {
        if ( Boolean.parseBoolean(getString(R.string.qrcode_reader))) {
            if (flag) {
                qrCodeButton.setVisibility(View.VISIBLE);
            } else {
                qrCodeButton.setVisibility(View.GONE);
            }
        } else {
            qrCodeButton.setVisibility(View.GONE);
        }

    }
    public void setEditButtonsVisible(boolean flag) {
        if (flag) {
            editButton.setVisibility(View.VISIBLE);
            viewOptionToggle.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
            viewOptionToggle.setVisibility(View.GONE);
        }

    }



    /**
     * b2c builds go straight to the help screen. Other builds first ask whether device details
     * such as the phone number may be filled into the e-mail, and the two listeners receive the
     * answer.
     */
    public void setting_feedback(View v) {
        if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
            clickhelpUse(null);
        }  else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("안내")
                    .setMessage("이메일 문의시 편의를 위해 전화번호 등이 자동으로 기입됩니다.\n앱의 접근을 허락하시겠습니까?")
                    .setPositiveButton("확인",
                            new EnableFlagClickListener(this))
                    .setNegativeButton("취소", new DisableFlagClickListener(this))
                    .show();
        }
    }


    /**
     * Relies on parseDouble throwing NumberFormatException, so signs, decimals and exponents also
     * count as numeric, for example "12.5".
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Handles an automatic return of a loaned book. The record is read before anything is deleted
     * because the deletes need its contentId and storageId. Files are removed first, then the
     * content group rows. The downloaded-books list refreshes only when its title is currently
     * shown, through onActivityResult(0, 0, …) on the fragment.
     */
    final void autoDownloadOrder(String orderSeq) {
        try {
            InnDatabaseHelper database = DbManager.getHelper(this);
            if (ContentDao.existsByOrderSeq(database, orderSeq)) {
                Log.e("isOderData", "true");
                ContentRecord contentInfo = null;
                contentInfo = ContentDao.findByOrderSeq(database,orderSeq);
                BookDownloader.deleteContentFiles(this, contentInfo);
                ContentMasterDao.deleteContentGroup(database, contentInfo.contentId, contentInfo.storageId);
                Toast.makeText(this,contentInfo.title + "컨텐츠를 자동반납하였습니다",Toast.LENGTH_LONG).show();
                if (toolbarTitle.getText().toString().equals(getString(R.string.library_downbooks))) {
                    if (downbookFragment != null) {
                        downbookFragment.onActivityResult(0,0,new Intent());
                    }
                }
            } else {
                Log.e("isOderData", "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies push-registration outcomes sent as messages. 111 marks the server as registered. 112
     * turns push off but still marks the server flag true. 113 acts only if the server flag was
     * true, turning both push and the flag off. After 112 or 113 the settings screen is rebuilt if
     * it is showing, so its switches reflect the new preferences.
     */
    class FcmTokenHandler extends Handler {

        private FcmTokenHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    Log.e("FcmTokenHandler", "SUCC");
                    AppPreferences.setFcmPushServer(MainActivity.this,true);
                    break;
                case 112:
                    Toast.makeText(MainActivity.this, "서버에 PUSH수신여부를 저장하지 못했습니다.", Toast.LENGTH_LONG).show();
                    AppPreferences.setPushUse(MainActivity.this, false);
                    AppPreferences.setFcmPushServer(MainActivity.this, true);
                    try {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment instanceof SettingsFragment) {
                            clicksettings(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("FcmTokenHandler", "FAILE");
                    break;
                case 113:
                    if (AppPreferences.isFcmPushServer(MainActivity.this)) {
                        Toast.makeText(MainActivity.this, "PUSH서비스가 준비중입니다..", Toast.LENGTH_LONG).show();
                        AppPreferences.setPushUse(MainActivity.this, false);
                        AppPreferences.setFcmPushServer(MainActivity.this, false);
                        try {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                            if (fragment instanceof SettingsFragment) {
                                clicksettings(null);
                            }
                            Log.e("FcmTokenHandler", "NON");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Initialized during construction on the main thread, so the no-argument Handler binds to the
     * main Looper and handleMessage runs on the UI thread.
     */
    FcmTokenHandler fcmHandler = new FcmTokenHandler();

    @Override
    public void updateLoggedOutState() {
        if (AppPreferences.getLoginYn(this).equals("N")) {
            runOnUiThread(new TitleUpdater(this));
        }
    }

    MenuLoadTask menuTask = null;

    /**
     * Created as soon as the activity object exists, so the same instance is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mFcmMessageReceiver = new FcmMessageReceiver(this);




    @Override
    public void onLoginSuccess() {
        try {
            reloadPending = true;
            if (AppPreferences.isShowGuideImage(this)) {
                startActivity(new Intent(this, GuidePopActivity.class));
            }

            if (pendingUri != null) {
                showSection(screenDownbook,getString(R.string.library_downbooks));
                downbookFragment = new DownbookFragment();
                FragmentTransaction downbookTransaction = getSupportFragmentManager().beginTransaction();
                downbookTransaction.add(R.id.container, downbookFragment);
                downbookTransaction.commit();
                Intent inIntent = new Intent();
                inIntent.setPackage(getPackageName());
                inIntent.setAction("android.intent.action.VIEW");
                inIntent.setData(Uri.parse(pendingUri));
                startActivity(inIntent);
                pendingUri = null;
            } else {
                InnDatabaseHelper database = DbManager.getHelper(this);
                HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));
                if (menuTask != null) {
                    menuTask.cancel(true);
                    menuTask = null;
                }
                menuTask = new MenuLoadTask(this,true, loginInfo);
                menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Toast.makeText(this, "로그인 처리에 문제가 발생하였습니다.(3)", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onUnhandledEvent() {

    }

    @Override
    public void reloadMenu() {
        try {
            InnDatabaseHelper database = DbManager.getHelper(this);
            HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));
            if (menuTask != null) {
                menuTask.cancel(true);
                menuTask = null;
            }
            menuTask = new MenuLoadTask(this, false,loginInfo);
            menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openBookshelfForSelect() {
        if (downbookFragment != null) {
            Intent intent = new Intent(this, BookshelfActivity.class);
            intent.putExtra("type", "select");
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void showLoginScreen() {
        if (NetworkStatusUtil.getNetworkType(this) == 0) { //오프라인일때
            showSection(screenSettings,getString(R.string.library_setting));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new SettingsFragment());
            transaction.commit();
        } else {
            loginLogoutFragment = new LibraryLoginFragment();
            showSection(screenSettings,getString(R.string.library_setting));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container,loginLogoutFragment, "LOGIN_LOGOUT_FRAGMENT");
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void resetEditButtonText() {
        editButton.setText(getString(R.string.select));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        try {
            if (NetworkStatusUtil.getNetworkType(this) == 0) {
                showMessageDialog("네트워크 상태를 확인하여 주세요.");
            } else {
                InnDatabaseHelper database =  DbManager.getHelper(this);

                HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database,null,  AppPreferences.getId(this));
                showSection(screenLibrary,menuItems.get(position).get("TITLE"));
                String libraryUrl;
                if(Boolean.parseBoolean(getString(R.string.dasan))) {
                    libraryUrl= UrlBuilder.getLoginRedirectAspUrl(loginInfo.get("LM_SITE_URL"), loginInfo.get("LM_MEM_SEQ"), DeviceIdentifier.getUdid(this), menuItems.get(position).get("URL"), loginInfo.get("LM_HMAC_KEY"));
                } else{
                    libraryUrl = menuItems.get(position).get("URL");
                }
                Bundle bundle = new Bundle();
                bundle.putString("URL", libraryUrl);
                Fragment fragment = new LibraryFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After onSaveInstanceState, FragmentManager.isStateSaved is true and commit would throw
     * IllegalStateException. The replacement is then skipped, so a menu result that arrives while
     * the activity is stopped changes nothing on screen.
     */
    private static void commitFragmentSafely(FragmentActivity activity, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
        }
    }

    private static void commitFragmentSafelyAlt(FragmentActivity activity, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
        }
    }

    /**
     * Sets the chrome for a tab. The library tab shows the action bar and enables the drawer when
     * toolbar_enable is true, and hides both otherwise. Every other tab shows the bar without the
     * home button and disables the drawer. The switch then picks the visible toolbar buttons and
     * tints the chosen tab with the rollover colors and the rest with the rollout color.
     */
    public void selectTab(int selectedTab) {
        Log.d("URL=", String.valueOf(selectedTab));
        if (selectedTab == screenLibrary) {
            if (Boolean.parseBoolean(getString(R.string.toolbar_enable))) {
                // show gnb with menu
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().show();

                Log.e("offset", getSupportActionBar().getHideOffset() + "");

                drawerFragment.setDrawerEnabled(true);
            } else {
                // hide gnb
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().hide();
                drawerFragment.setDrawerEnabled(false);
            }
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            getSupportActionBar().show();

            drawerFragment.setDrawerEnabled(false);
        }

        switch (selectedTab) {
            case screenDownbook:
                // On downloaded books, logged-in users get the edit and view-option buttons.
                // Logged-out users get the QR button only if the reader is enabled.
                if (AppPreferences.getLoginYn(this).equalsIgnoreCase("Y")) {

                    setEditButtonsVisible(true);
                    setQrButtonVisible(false);

                } else if (Boolean.parseBoolean(getString(R.string.qrcode_reader))) {
                    setEditButtonsVisible(false);
                    setQrButtonVisible(true);
                } else {
                    setEditButtonsVisible(false);
                    setQrButtonVisible(false);
                }
                setGbiWriteVisible(false);
                setMyBookButtonVisible(false);

                tintViewsWithColors(downbookTab, downbookLabel, R.color.tabbar_rollover_img_color, R.color.tabbar_rollover_text_color);
                tintViewsWithColor(libraryTab, libraryLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(gbiListTab, gbiListLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(helpUseTab, helpUseLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(settingsTab,settingsLabel,R.color.tabbar_rollout_color);

                break;
            case screenLibrary:
                setEditButtonsVisible(false);
                setGbiWriteVisible(false);
                setQrButtonVisible(true);
                setMyBookButtonVisible(true);

                tintViewsWithColor(downbookTab, downbookLabel, R.color.tabbar_rollout_color);
                tintViewsWithColors(libraryTab, libraryLabel, R.color.tabbar_rollover_img_color, R.color.tabbar_rollover_text_color);
                tintViewsWithColor(gbiListTab, gbiListLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(helpUseTab, helpUseLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(settingsTab,settingsLabel,R.color.tabbar_rollout_color);
                break;

            case screenHelp:
                setEditButtonsVisible(false);
                setGbiWriteVisible(false);
                setQrButtonVisible(false);
                setMyBookButtonVisible(false);

                tintViewsWithColor(downbookTab, downbookLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(libraryTab, libraryLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(gbiListTab, gbiListLabel, R.color.tabbar_rollout_color);
                tintViewsWithColors(helpUseTab, helpUseLabel, R.color.tabbar_rollover_img_color, R.color.tabbar_rollover_text_color);
                tintViewsWithColor(settingsTab,settingsLabel,R.color.tabbar_rollout_color);
                break;

            case screenSettings:
                setEditButtonsVisible(false);
                setQrButtonVisible(false);
                setGbiWriteVisible(false);
                setMyBookButtonVisible(false);

                tintViewsWithColor(downbookTab, downbookLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(libraryTab, libraryLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(gbiListTab, gbiListLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(helpUseTab, helpUseLabel, R.color.tabbar_rollout_color);
                tintViewsWithColors(settingsTab, settingsLabel, R.color.tabbar_rollover_img_color, R.color.tabbar_rollover_text_color);
                break;
            case screenGbiList:
                setEditButtonsVisible(false);
                setQrButtonVisible(false);
                setGbiWriteVisible(true);
                setMyBookButtonVisible(false);

                tintViewsWithColor(downbookTab, downbookLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(libraryTab, libraryLabel, R.color.tabbar_rollout_color);
                tintViewsWithColors(gbiListTab, gbiListLabel, R.color.tabbar_rollover_img_color, R.color.tabbar_rollover_text_color);
                tintViewsWithColor(helpUseTab, helpUseLabel, R.color.tabbar_rollout_color);
                tintViewsWithColor(settingsTab, settingsLabel, R.color.tabbar_rollout_color);

        }
    }

    @Override
    public void onZipMakeFailed() {
        Toast.makeText(this, getString(R.string.zipmakefaile_message2), Toast.LENGTH_LONG).show();
        loadLibrary();
    }

    @Override
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBackIndicator(boolean canGoBack) {
        if (canGoBack) {
            Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
            backArrow.setColorFilter(ContextCompat.getColor(this, R.color.gnb_tintColor), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            return;
        } else {
            Drawable menu = getResources().getDrawable(R.drawable.ic_menu);
            menu.setColorFilter(ContextCompat.getColor(this, R.color.gnb_tintColor), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(menu);
        }
    }

    /**
     * Tidies local storage at startup. All schema tables are created when the book list table is
     * missing, the trash directory is deleted, and pending files are merged into temp. Temp is
     * then copied into the book root and deleted. Because pending is merged into temp before temp
     * is promoted, a file staged in pending reaches the book root within one call.
     */
    public void syncLocalFiles(Context context) {
        try {
            File contentDir = new File(StoragePaths.getBookRoot(context));
            File tempDir = new File(StoragePaths.getTempRoot(context));
            File pendingDir = new File(StoragePaths.getTempSubDir(context));
            File trashDir = new File(StoragePaths.getMaTempRoot(context));
            InnDatabaseHelper database = DbManager.getHelper(this);
            if (!ReadStatusQuery.booklistExists(database)) {
                String[] tables = DbSchema.TableNames.all();
                for (int n = 0; n < tables.length; n++) {
                    database.createTable(null, tables[n]);
                }
            }
            if (trashDir.exists()) {
                FileUtil.deleteRecursively(trashDir.getAbsolutePath());
            }
            if (pendingDir.exists()) {
                FileUtil2.copyDirectory(pendingDir, tempDir, true);
                FileUtil.deleteRecursively(pendingDir.getPath());
            }
            if (tempDir.list().length > 0) {
                FileUtil2.copyDirectory(tempDir, contentDir, true);
                FileUtil.deleteRecursively(tempDir.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startBarcodeScan() {
        List<String> formats = listOf(
                "EAN_8",
                "EAN_13");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(formats);
        integrator.setOrientationLocked(true);
        integrator.setRequestCode(2);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    /**
     * The color filter is applied to the background each time the button is shown.
     */
    public void setGbiWriteVisible(boolean flag) {
        if (flag) {
            gbiWriteButton.setVisibility(View.VISIBLE);
            gbiWriteButton.getBackground().setColorFilter(ContextCompat.getColor(this,R.color.gnb_tintColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            gbiWriteButton.setVisibility(View.GONE);
        }
    }
    /**
     * Common screen switch: closes the drawer, resets the home indicator to the tinted menu icon,
     * sets the toolbar title and applies selectTab. drawerFragment and the support action bar must
     * already be set up.
     */
    public void showSection(int number, String title) {
        drawerFragment.closeDrawer();
        Drawable menu = getResources().getDrawable(R.drawable.ic_menu);
        menu.setColorFilter(ContextCompat.getColor(this, R.color.gnb_tintColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(menu);
        toolbarTitle.setText(title);
        selectTab(number);
    }

    /**
     * b2c builds never show the bookshelf button.
     */
    public void setMyBookButtonVisible(boolean flag) {
        if (getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
            myBookButton.setVisibility(View.GONE);
        } else {
            if(flag) {
                myBookButton.setVisibility(View.VISIBLE);
            } else {
                myBookButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPageTitleChanged(String str) {
        if (str != null) {
            if (!Boolean.parseBoolean(getString(R.string.dasan))) {
                try {
                    InnDatabaseHelper database =  DbManager.getHelper(this);
                    HashMap<String, String> loginInfo = LibraryMasterDao.findLibrary(database, null, AppPreferences.getId(this));
                    if (loginInfo != null) {

                        String[] splitedArray = loginInfo.get("LM_SITE_URL").split("//");
                        if (splitedArray.length > 1) {
                            if (str.contains(splitedArray[1])) {
                                toolbarTitle.setText("LOADING.....");
                            } else {
                                toolbarTitle.setText(str);
                            }
                        } else {
                            toolbarTitle.setText(str);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void showLoadingDialog(Activity activity) {
        try {
            if (!(activity.isFinishing())) {
                loadingDialog = new LoadingDialog(activity);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    loadingDialog.showLoading();
                    loadingDialog.titleLayer.setVisibility(View.GONE);
                    loadingDialog.progressText.setText("로딩중.....");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Shown for an automatic-loan push. It first switches to the library section titled by the
     * first menu entry, so an empty menuItems throws into the catch and no dialog appears. The
     * message joins title, author, publisher and issue date, and the confirm listener receives the
     * login row and the payload.
     */
    void showAutoLoanDialog(FCMForm fcmMsgForm, final HashMap<String, String> loginInfo) {
        try {
            showSection(screenLibrary,menuItems.get(0).get("TITLE"));
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("대출");

            dialog.setMessage(fcmMsgForm.getTitle()+"/"+fcmMsgForm.getAuthor()+"/"+fcmMsgForm.getPublisher() + "\n" + fcmMsgForm.getIssueDate() + "\n자동대출되었습니다 다운받으시겠습니까");
            dialog.setPositiveButton("확인", new BookLoanClickListener(this, loginInfo, fcmMsgForm));
            dialog.setNegativeButton("취소",
                    new CancelClickListener(this));

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags crash reports with the stored site id, the member seq and the login id combined into
     * one user id string.
     */
    private void logUserInfo(HashMap<String, String> siteParams) {
        String userName = siteParams.get("LM_MEM_SEQ");
        String userEmail = siteParams.get("LM_LOGIN_ID");
        try {
            crashlytics.setUserId(AppPreferences.getId(this)+" userName : "+userName + ":" + userEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
