/*
 * Opens a library book in the viewer that fits its type and DRM kind, optionally after checking
 * the loan with the library server. openBook shows a loading dialog and then either sends a
 * validation request, whose callback calls openBookByType, or calls openBookByType at once.
 * openSingleBook runs the same dispatch on the only recent record in the database. Plain EPUBs are
 * copied to a temp path, KM EPUBs are decrypted to a file, and MOA EPUBs are zipped on a
 * background task; ZIP and PDF kinds go to their own viewer activities. The calling activity must
 * implement ActivityCallback, whose loading dialog is dismissed once a viewer starts or an open
 * fails.
 */
package com.welvidex.ebooklib.abooka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmTermExpireException;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.fileimport.ZipUtil;
import com.welvidex.ebooklib.abooka.launch.EpubIntents;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DirectoryUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.epublib.PdfViewer;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;
import com.welvidex.ebooklib.util.IprUrlParam;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import ipr.api.ApiService;

public class AbookaActivityLauncher {
  /**
   * Set to the context each task receives during its background work; it is static, so every task
   * shares it.
   */
  private static Context appContext = null;
  /**
   * Background task for MOA EPUBs. It packs the book directory into an .epub archive and returns
   * the viewer intent pointing at that archive, or null on failure. The single args array holds,
   * in order, the context, the content id, the DRM type and the viewer intent.
   */
  private static class ZipAndOpenTask extends AsyncTask<Object[], String, Intent> {
    private Activity activity;
    public ZipAndOpenTask(Activity activity) {
      this.activity = activity;
    }

    @Override
    protected Intent doInBackground(Object[]... params) {
      Object[] args =  params[0];
      Context context = (Context)args[0];
      appContext = context;
      int contentId = (int) args[1];
      String drmType = (String) args[2];
      Intent intent = (Intent) args[3];

      // The content info extra supplies contentRootPath, and the last name segment of that path
      // names the archive.
      IprEpubViewerParam viewerParam = (IprEpubViewerParam) intent.getSerializableExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO));
      String contentRootPath = viewerParam.contentInfo.contentRootPath;

      // A temp directory is made for each content id, and it is deleted again if compression
      // fails.
      String bookDirectory1 = StoragePaths.getTempRoot(context) + File.separator + contentId + File.separator;
      File file = new File(bookDirectory1);
      if (!file.exists()) file.mkdirs();

      String bookDirectory = StoragePaths.getBookRoot(context) + File.separator + contentId + File.separator;
      File file2 = new File(bookDirectory);
      if (!file2.exists()) file2.mkdirs();

      // For contentId 42 and a contentRootPath ending in "abc", the archive is
      // <bookRoot>/42/abc.epub.
      String theBookName = new File(contentRootPath).getName() + ".epub";
      File outOldZipfile = new File(bookDirectory + theBookName);
      // Any earlier archive with that name is deleted before compressing, so the new one is
      // written fresh.
      if (outOldZipfile.exists()) {
        outOldZipfile.delete();
        Log.e("delete", "oldzipfile : " + outOldZipfile.getAbsolutePath());
      }

      try {
        // The source and destination are the same directory. A false result or any exception ends
        // the task with null, and it is written to the app log file when that preference is on.
        boolean compressResult = ZipUtil.compressDirectory(bookDirectory, bookDirectory, theBookName);
        if (compressResult == false) {
          Log.e("makezip", "faile");
          DirectoryUtil.deleteDirectory(bookDirectory1);
          if (AppPreferences.isWriteLogFile(context)) {
            AppPreferences.writeLog(context, "makezip faile");
            AppPreferences.writeLog(context, bookDirectory1);
          }
          return null;
        } else {
          Log.e("makezip", "succ");
          Log.e("outputPath", bookDirectory + theBookName);
        }
      } catch (Exception e) {
       reportError(e);
        e.printStackTrace();
        if (AppPreferences.isWriteLogFile(context)) {
          AppPreferences.writeLogWithStack(context, e.getMessage(), e.getStackTrace());
        }
        return null;
      }

      // Confirms that at least one .epub file now sits in the directory before its path goes to
      // the viewer.
      List<String> books = listEpubFiles(new File(bookDirectory));
      if (books.size() == 0) {
        if (AppPreferences.isWriteLogFile(context)) AppPreferences.writeLog(context, "getinnerbooks list size = 0");
        return null;
      }
      String url2 = bookDirectory +  theBookName;

      // Puts the same content info back and sets the archive path as the EPUB URL extra that the
      // viewer reads.
      intent.putExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO), viewerParam);
      intent.putExtra(activity.getString(R.string.CONTENT_EPUB_URL), url2);
      return intent;
    }

    @Override
    protected void onPostExecute(Intent intent) {
      // This runs on the UI thread, and the cast requires the activity to implement
      // ActivityCallback. A null intent, or a failure while starting the viewer, reports
      // onZipMakeFailed. The loading dialog is dismissed in all three cases.
      ActivityCallback compatibleActivity = (ActivityCallback) activity;
      try {
        if (intent != null) {
          activity.startActivity(intent);
          compatibleActivity.dismissLoadingDialog();
        } else {
          compatibleActivity.onZipMakeFailed();
          compatibleActivity.dismissLoadingDialog();
        }
      } catch (Exception e) {
        reportError(e);
        if (AppPreferences.isWriteLogFile(activity)) {
          AppPreferences.writeLogWithStack(activity, e.getMessage(), e.getStackTrace());
        }
        e.printStackTrace();
        compatibleActivity.onZipMakeFailed();
        compatibleActivity.dismissLoadingDialog();
      }
    }
  }

  private static void reportError(Throwable e) {
  }

  private static void handleOpenFailure(ContentRecord book, Throwable e) {
  }

  /**
   * Returns the names, not the paths, of plain files in folder whose extension is epub in any
   * case, sorted case-insensitively. A folder that is missing or can't be read yields an empty
   * list, because listFiles then returns null.
   */
  private static List<String> listEpubFiles(File folder) {
    List<String> books = new ArrayList<String>();
    File[] sysFiles = folder.listFiles();
    if (sysFiles != null) {
      for (File file : sysFiles) {
        if (file.isFile()) {
          String name = file.getName();
          String ext = FilenameUtils.getExtension(name);
          if (ext.equalsIgnoreCase("epub")) {
            books.add(name);
            Log.i("books", name);
          }
        }
      }
    }
    Collections.sort(books, new CaseInsensitiveComparator());
    return books;
  }

  /**
   * destDir must end with a separator, because the name is appended directly, and it must hold at
   * least one .epub file. The first name in sorted order is deleted.
   */
  public static void deleteFirstEpubIn(String destDir) {
    List<String> bookList = listEpubFiles(new File(destDir));
    File f = new File(destDir + bookList.get(0).toString());
    if (f.delete()) {
      Log.e("webview", "delete succ exists : " + f.exists());
    }
  }

  // Checks the order with the server when connected and an id is stored; otherwise opens the book directly.
  public static void openBook(Activity activity, ContentRecord book) {
    // A failed cast or dialog error is only printed, so the book still opens.
    try {
      ((ActivityCallback) activity).showLoadingDialog(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (NetworkStatusUtil.getNetworkType(activity) != 0
        && !AppPreferences.getId(activity).isEmpty()) {
      requestValidation(activity, book);
    } else {
      openBookByType(activity, book);
    }
  }

  /**
   * Dispatches on book.type, ignoring case, and for EPUB also on book.drmType.
   * ValidateFormCallback calls it once the server check ends. Any Exception from a branch is
   * caught here. A DRM term expiry shows the loan-period toast, and any other exception shows the
   * cannot-open toast.
   */
  static void openBookByType(Activity activity, final ContentRecord book) {
    boolean unzipSuccess = false;
    try {
      ActivityCallback compatibleActivity = (ActivityCallback) activity;
      Intent intent = null;
      if (book.type.equalsIgnoreCase("EPUB")) {
        if (book.drmType.equalsIgnoreCase("NONE")) {
          // The stored file named by the viewer intent's EPUB URL goes to FileUtil2.copyFile with
          // a temp target for each content. For contentId 7 that target is <tempRoot>/7/7.epub,
          // and the extra is repointed to it only when the copy succeeds.
          intent = EpubIntents.buildViewerIntent(activity, book);
          String oldPath = intent.getStringExtra(activity.getString(R.string.CONTENT_EPUB_URL));
          File oldFile = new File(oldPath);
          String newPath = StoragePaths.getTempRoot(activity) + File.separator + book.contentId + File.separator + book.contentId + ".epub";
          File newFile = new File(newPath);
          // The parent directory is created first so the copy has somewhere to write.
          if (newFile.getParentFile().exists() == false) {
            newFile.getParentFile().mkdirs();
          }
          boolean renameSuccess = FileUtil2.copyFile(oldFile, newFile, false);
          unzipSuccess = renameSuccess;
          if (unzipSuccess) {
            intent.putExtra(activity.getString(R.string.CONTENT_EPUB_URL), newPath);
            activity.startActivity(intent);
            compatibleActivity.dismissLoadingDialog();
          } else {
            // A failed copy shows a toast and starts no viewer.
            Toast.makeText(activity, "책을 열 수 없습니다.", Toast.LENGTH_LONG).show();
            compatibleActivity.dismissLoadingDialog();
          }
        } else if (book.drmType.equalsIgnoreCase("MOA")) {
          intent = EpubIntents.buildViewerIntent(activity, book);
          // The work moves to ZipAndOpenTask, which dismisses the loading dialog itself when it
          // finishes.
          asyncTask = new ZipAndOpenTask(activity);
          asyncTask.execute(new Object[][]{{activity, book.contentId, book.drmType, intent}});
        } else if (book.drmType.equalsIgnoreCase("KM")) {
          intent = EpubIntents.buildViewerIntent(activity, book);
          IprEpubViewerParam viewerParam = (IprEpubViewerParam) intent.getSerializableExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO));
          // book.drmLicense holds a serialized IprUrlParam that drives decryption.
          IprUrlParam iprUrlParam = (IprUrlParam) SerializableUtil.deserialize(book.drmLicense);
          String directoryName = StoragePaths.getMaTempDir(activity,book.contentId);
          File file = new File(directoryName);
          if(!file.exists()){
            if(!file.mkdirs()){
              compatibleActivity.dismissLoadingDialog();
              Toast.makeText(activity,"압축해제할 폴더를 생성 할수 없습니다",Toast.LENGTH_LONG).show();
              // If the output directory can't be created, the open stops before any decryption.
              return;
            }
          }
          // The directory from getMaTempDir is joined directly to the file name, so it must end
          // with a separator. Any existing output file is deleted before decrypting.
          String outputFileName = directoryName + book.contentId + ".epub";
          File outFile = new File(outputFileName);
          if (outFile.exists()) {
            outFile.delete();
          }
          try {
            // Decryption is tried with the flag false, then once more with it true. The open stops
            // only when both attempts return false, or when either one throws
            // DrmLicenseUserMessageException.
            if (MarkAnyUtil.decryptToFile(activity, iprUrlParam, false, outFile) == false) {
              Log.e("AbookaActivityLauncher1", "복호화 실패");
              if (MarkAnyUtil.decryptToFile(activity, iprUrlParam, true, outFile) == false) {
                Log.e("AbookaActivityLauncher2", "복호화 실패2");
                Toast.makeText(activity, "복호화에 실패하였습니다.(1)", Toast.LENGTH_LONG).show();
                compatibleActivity.dismissLoadingDialog();
                return;
              }
            }
          } catch (MarkAnyUtil.DrmLicenseUserMessageException e) {
            Log.e("AbookaActivityLauncher2", "복호화 실패");
            Toast.makeText(activity, "복호화에 실패하였습니다.(2)", Toast.LENGTH_LONG).show();
            compatibleActivity.dismissLoadingDialog();
            handleOpenFailure(book, e);
            return;
          }
          intent.putExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO), viewerParam);
          intent.putExtra(activity.getString(R.string.CONTENT_EPUB_URL), outputFileName);
          activity.startActivity(intent);
          compatibleActivity.dismissLoadingDialog();
        }
      } else if (book.type.equalsIgnoreCase("ZIP") || book.type.equalsIgnoreCase("IMAN") || book.type.equalsIgnoreCase("MZIP")) {
        // ZIP, IMAN and MZIP books open in PhotoBookViewerActivity.
        startKmViewer(activity, book.contentId);
        compatibleActivity.dismissLoadingDialog();
      } else if (book.type.equalsIgnoreCase("IPDF") || book.type.equalsIgnoreCase("PDF")) {

          // PDF
          String pdfType = activity.getString(R.string.pdf_mode);
          // The pdf_mode string resource picks the viewer: "ezpdf" opens EzPdfActivity and "ipdf"
          // opens PdfViewer.
          if(pdfType.equals("ezpdf") ){
            startEzPdfViewer(activity,book.contentId);
            compatibleActivity.dismissLoadingDialog();
          }
          if(pdfType.equals("ipdf") ){
            startPdfViewer(activity,book.contentId);
            compatibleActivity.dismissLoadingDialog();
          }

      }
    } catch (AbookaDrmTermExpireException e) {
      if (activity instanceof ActivityCallback) ((ActivityCallback) activity).dismissLoadingDialog();
      Toast.makeText(activity, "책의 대출기한이 유효하지 않습니다.", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
      return;
    }  catch (Exception e) {
      e.printStackTrace();
      // The instanceof check keeps this handler working when the failure was the ActivityCallback
      // cast at the top.
      if (activity instanceof ActivityCallback) ((ActivityCallback) activity).dismissLoadingDialog();
      Toast.makeText(activity, "책을 열 수 없습니다.", Toast.LENGTH_LONG).show();
      handleOpenFailure(book, e);
    }
  }

  /**
   * Each viewer launcher starts its activity for a result with request code 0 and
   * FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the stack is reused.
   */
  private static void startPdfViewer(Activity activity, int contentId) {
    Intent pdfViewerIntent = PdfViewer.newIntent(activity, contentId);
    pdfViewerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivityForResult(pdfViewerIntent, 0);
  }
  private static void startEzPdfViewer(Activity activity, int contentId) {
    Intent ezPdfViewerIntent = EzPdfActivity.createIntent(activity, contentId);
    ezPdfViewerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivityForResult(ezPdfViewerIntent, 0);
  }
  private static void startKmViewer(Activity activity, int contentId) {
    Intent kmViewerIntent = PhotoBookViewerActivity.createIntent(activity, contentId);
    kmViewerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivityForResult(kmViewerIntent, 0);
  }
  /**
   * Holds the most recent ZipAndOpenTask, and each MOA open replaces it.
   */
  private static ZipAndOpenTask asyncTask;
  /**
   * Opens the only record returned by ContentDao.listRecent, without server validation, using the
   * same dispatch as openBookByType. Zero records, or more than one, give the check-the-DB toast.
   */
  public static void openSingleBook(Activity activity) {
    // Declared outside the try so that handleOpenFailure gets the record, or null if the failure
    // came before it was read.
    ContentRecord bookItem = null;
    try {
      ActivityCallback compatibleActivity = (ActivityCallback) activity;
      compatibleActivity.showLoadingDialog(activity);
      InnDatabaseHelper dataSource = DbManager.getHelper(activity);
      Intent intent = null;
      ArrayList<ContentRecord> recents = ContentDao.listRecent(dataSource);
      boolean unzipSuccess = false;
      if (recents != null && recents.size() == 1) {
        bookItem = recents.get(0);
        if (bookItem.type.equalsIgnoreCase("EPUB")) {
          if (bookItem.drmType.equalsIgnoreCase("NONE")) {
            intent = EpubIntents.buildViewerIntent(activity, bookItem);
            String oldPath = intent.getStringExtra(activity.getString(R.string.CONTENT_EPUB_URL));
            File oldFile = new File(oldPath);
            String newPath = StoragePaths.getTempRoot(activity) + File.separator + bookItem.contentId + File.separator + bookItem.contentId + ".epub";
            File newFile = new File(newPath);
            if (newFile.getParentFile().exists() == false) {
              newFile.getParentFile().mkdirs();
            }
            boolean renameSuccess = FileUtil2.copyFile(oldFile, newFile, false);
            unzipSuccess = renameSuccess;
            if (unzipSuccess) {
              intent.putExtra(activity.getString(R.string.CONTENT_EPUB_URL), newPath);
              activity.startActivity(intent);
              compatibleActivity.dismissLoadingDialog();
            } else {
              Toast.makeText(activity, "책을 열 수 없습니다.", Toast.LENGTH_LONG).show();
              compatibleActivity.dismissLoadingDialog();
            }
          } else if (bookItem.drmType.equalsIgnoreCase("MOA")) {
            intent = EpubIntents.buildViewerIntent(activity, bookItem);
            asyncTask = new ZipAndOpenTask(activity);
            asyncTask.execute(new Object[][]{{activity, bookItem.contentId, bookItem.drmType, intent}});
          } else if (bookItem.drmType.equalsIgnoreCase("KM")) {
            intent = EpubIntents.buildViewerIntent(activity, bookItem);
            IprEpubViewerParam viewerParam = (IprEpubViewerParam) intent.getSerializableExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO));
            IprUrlParam iprUrlParam = (IprUrlParam) SerializableUtil.deserialize(bookItem.drmLicense);
            String directoryName = StoragePaths.getMaTempDir(activity, bookItem.contentId);
            File file = new File(directoryName);
            if(!file.exists()){
              if(!file.mkdirs()){
                compatibleActivity.dismissLoadingDialog();
                Toast.makeText(activity,"압축해제할 폴더를 생성 할수 없습니다",Toast.LENGTH_LONG).show();
                return;
              }
            }
            String outputFileName = directoryName + bookItem.contentId + ".epub";
            File outFile = new File(outputFileName);
            if (outFile.exists()) {
              outFile.delete();
            }
            try {
              if (MarkAnyUtil.decryptToFile(activity, iprUrlParam, false, outFile) == false) {
                Log.e("AbookaActivityLauncher1", "복호화 실패");
                if (MarkAnyUtil.decryptToFile(activity, iprUrlParam, true, outFile) == false) {
                  Log.e("AbookaActivityLauncher2", "복호화 실패2");
                  // The (3) and (4) toast suffixes mark failures from this path, apart from
                  // openBookByType's (1) and (2).
                  Toast.makeText(activity, "복호화에 실패하였습니다.(3)", Toast.LENGTH_LONG).show();
                  compatibleActivity.dismissLoadingDialog();
                  return;
                }
              }
            } catch (MarkAnyUtil.DrmLicenseUserMessageException e) {
              Toast.makeText(activity, "복호화에 실패하였습니다.(4)", Toast.LENGTH_LONG).show();
              compatibleActivity.dismissLoadingDialog();
              Log.e("AbookaActivityLauncher2", "복호화 실패");
              handleOpenFailure(bookItem, e);
              return;
            }
            intent.putExtra(activity.getString(R.string.INDENT_TYPE_CONTENT_INFO), viewerParam);
            intent.putExtra(activity.getString(R.string.CONTENT_EPUB_URL), outputFileName);
            activity.startActivity(intent);
            compatibleActivity.dismissLoadingDialog();
          }
        } else if (bookItem.type.equalsIgnoreCase("ZIP") || bookItem.type.equalsIgnoreCase("IMAN") || bookItem.type.equalsIgnoreCase("MZIP")) {
          startKmViewer(activity, bookItem.contentId);
          compatibleActivity.dismissLoadingDialog();
        } else if (bookItem.type.equalsIgnoreCase("IPDF") || bookItem.type.equalsIgnoreCase("PDF")) {

            // PDF
            String pdfType = activity.getString(R.string.pdf_mode);
            if(pdfType.equals("ezpdf") ){
              startEzPdfViewer(activity,bookItem.contentId);
              compatibleActivity.dismissLoadingDialog();
            }
            if(pdfType.equals("ipdf") ){
              startPdfViewer(activity,bookItem.contentId);
              compatibleActivity.dismissLoadingDialog();
            }

        }
      } else {
        Toast.makeText(activity, "책을 열 수 없습니다.\n DB를 확인해주세요.", Toast.LENGTH_LONG).show();
        compatibleActivity.dismissLoadingDialog();
      }
    } catch (Exception e) {
      e.printStackTrace();
      handleOpenFailure(bookItem, e);
      Toast.makeText(activity, "책을 열 수 없습니다.", Toast.LENGTH_LONG).show();
      if (activity instanceof ActivityCallback) ((ActivityCallback) activity).dismissLoadingDialog();
    }
  }
  /**
   * Looks up the library row for the stored id and builds a Retrofit client on its LM_SITE_URL
   * with a Simple XML converter. The dasan string resource counts as true only for "true" in any
   * case, and it chooses the ASP loan check or the signed one. Both URLs are built from the site
   * URL, orderSeq and LM_HMAC_KEY. The call runs asynchronously, and ValidateFormCallback then
   * opens the book.
   */
  private static void requestValidation(Context context, final ContentRecord book) {
    try {
      InnDatabaseHelper dataSource = DbManager.getHelper(context);
      final HashMap<String, String> license = LibraryMasterDao.findLibrary(dataSource, null, AppPreferences.getId(context));
      Retrofit.Builder builder = new Retrofit.Builder();
      String baseUrl = license.get("LM_SITE_URL");
      builder.baseUrl(baseUrl);
      builder.addConverterFactory(SimpleXmlConverterFactory.create());
      ApiService apiService = builder.build().create(ApiService.class);
      String siteUrl = license.get("LM_SITE_URL");
      String hmacKey = license.get("LM_HMAC_KEY");
      String orderSeq = book.orderSeq;
      Call<ValidateForm> call = null;
      boolean isDasan = Boolean.parseBoolean(context.getString(R.string.dasan));
      if (isDasan) {
        String validationUrl = UrlBuilder.getBookLoanValidCheckAspUrl(siteUrl, orderSeq, hmacKey);
        call = apiService.checkBookLoanValidAsp(orderSeq, validationUrl);
      } else {
        String validationUrl = UrlBuilder.getSignedBookLoanValidCheckUrl(siteUrl, orderSeq, hmacKey);
        call = apiService.checkBookLoanValid(book.orderSeq, validationUrl);
      }
      call.enqueue(new ValidateFormCallback(context, dataSource, book));
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception while building the request opens the book at once. The context comes from
      // openBook as an Activity, so the cast holds on that path.
      openBookByType((Activity) context, book);
    }
  }
}
