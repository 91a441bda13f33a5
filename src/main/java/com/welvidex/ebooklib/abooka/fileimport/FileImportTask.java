/*
 * Imports one purchased e-book on an AsyncTask worker thread, from the downbook link passed as the
 * first parameter to a stored content row. doInBackground downloads into a temp file and then, by
 * file type and DRM, scans an image archive, unzips and decrypts a MOA book, or copies the file.
 * Only then does it add the content row. Progress moves in two hops: the worker posts raw counts
 * to the inner handlers made on the caller's thread, and they post text to the progress handler.
 * Every failure goes through fail, which removes the book folder and reports an error unless the
 * task was cancelled.
 */
package com.welvidex.ebooklib.abooka.fileimport;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.UniqueKeys;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmDecryptor;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmTermExpireException;
import com.welvidex.ebooklib.abooka.drm.AbookaFileConverter;
import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaZipUtil;
import com.welvidex.ebooklib.abooka.imageviewer.OpfParser;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.BitmapUtil;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FileImportTask extends AsyncTask<String, String, Integer>  {
	private static String TAG="AbookaFileImport_AsyncTask";
	private static boolean isRunning = false;
    private WeakReference<Handler> progressHandlerRef;
    private WeakReference<Handler> uiHandlerRef;
    private WeakReference<Context> contextRef;
    private WeakReference<Handler> storedHandlerRef;
    private WeakReference<Handler> messageHandlerRef;
    private WeakReference<Handler> openHandlerRef;
    /**
     * Shared with the download loop and the archive and unzip helpers, which poll it; cancelTask
     * sets it.
     */
    private final IprThreadStopDataUtil threadStopUtil = new IprThreadStopDataUtil();
    // made here, on the caller's thread, so that they turn the worker's reports into UI texts there
    private final DownloadProgressHandler downloadProgressHandler = new DownloadProgressHandler();
    private final FileCheckHandler fileCheckHandler = new FileCheckHandler();
    private final ImageCheckHandler imageCheckHandler = new ImageCheckHandler();
    private final UnzipHandler unzipHandler = new UnzipHandler();

    /**
     * progressHandler gets the progress texts, storedHandler a message once the book is on the
     * shelf, messageHandler an error text, and openHandler the order_seq of a book already there.
     */
    public FileImportTask(Context context, Handler progressHandler, Handler storedHandler, Handler messageHandler, Handler openHandler) {
        contextRef = new WeakReference<Context>(context);
        uiHandlerRef = new WeakReference<Handler>(progressHandler);
        storedHandlerRef = new WeakReference<Handler>(storedHandler);
        messageHandlerRef = new WeakReference<Handler>(messageHandler);
        openHandlerRef = new WeakReference<Handler>(openHandler);
    }

    /**
     * The stop flag is raised before cancel(true) so loops that poll threadStopUtil end even if
     * they never see the thread interrupt.
     */
    public void cancelTask() {
        threadStopUtil.requestStop();
        cancel(true);
    }

    public void cancel() {
        cancelTask();
    }

    /**
     * The text rides in obj with what left at 0; each consumer handler reads obj as a String.
     */
    private Message createMessage(String text) {
        Message msg = new Message();
        msg.obj = text;
        return msg;
    }

    /**
     * Imports the book a downbook link names, as DownloadingActivity does: the file is fetched
     * with progress, an image archive is scanned into its page data, a MOA book is unpacked and
     * decrypted, and the content row is stored. Returns 0 when the book is on the shelf.
     */
    @Override
    protected Integer doInBackground(String... params) {
        Context context = contextRef.get();
        File bookDir = null;
        File download = null;
        try {
            // params[0] must be the link; an empty params array throws here and lands in the
            // generic catch with bookDir still null, so fail has no folder to delete.
            HashMap<String, String> fileInfo = AppPreferences.parseUrlParams(params[0], context);
            InnDatabaseHelper helper = DbManager.getHelper(context);
            String orderSeq = fileInfo.get("order_seq");
            // A book already stored under this order_seq is not downloaded again: the open handler
            // gets its order_seq and nothing is written, so download is still null for the
            // finally.
            if (ContentDao.existsByOrderSeq(helper, orderSeq)) {
                openHandlerRef.get().sendMessage(createMessage(orderSeq));
                return 0;
            }
            // Null, MOADRM and I_OPMSMOA all become MOA, so later code only ever compares against
            // MOA; any other value is stored as given.
            String drm = fileInfo.get("drm");
            if (drm == null || drm.equalsIgnoreCase("MOADRM") || drm.equalsIgnoreCase("I_OPMSMOA"))
                drm = "MOA";
            String fileType = fileInfo.get("file_type");
            String contentPath = URLDecoder.decode(fileInfo.get("content_path"), "UTF-8");

            // The new key names both the book folder and the temp download, so two imports never
            // share files.
            int contentId = UniqueKeys.nextUniqueKey(helper);
            bookDir = new File(StoragePaths.getBookDir(context, contentId));
            bookDir.mkdirs();
            // The temp file is removed in the finally on every path, success or failure; only
            // bookDir survives a success.
            download = new File(StoragePaths.getTempDir(context, contentId));
            if (!downloadFile(contentPath, download)) {
                return fail("다운로드가 정상적으로 완료되지 않았습니다. 다시 시도해주세요.", bookDir);
            }
            // Built from the file name FileUtil takes from the link plus an underscore and the
            // downloaded byte count, e.g. a 52431-byte file gives name_52431.
            String uuid = FileUtil.getFileName(contentPath) + "_" + download.length();
            String udid = DeviceIdentifier.getUdid(context);
            String ebookInfo = "";
            // ZIP, IMAN and MZIP take the image-archive path whatever the DRM value, so a MOA
            // image book is never unzipped by the branch below.
            if (fileType.equalsIgnoreCase("ZIP") || fileType.equalsIgnoreCase("IMAN") || fileType.equalsIgnoreCase("MZIP")) {
                File bookFile = new File(bookDir, contentId + "." + fileType);
                FileUtil2.copyFile(download, bookFile, true);
                ComicPageLoader comicPageLoader = new ComicPageLoader(drm, bookFile.getPath(), udid, "", fileType);
                AbookaZipUtil.AbookaLoadResult result;
                // An empty entry name from findEntryName means the archive has no OPF and is
                // scanned as plain comic pages; otherwise its package.opf drives the page order.
                if (comicPageLoader.findEntryName(DrmConstants.OPF_ENTRY_NAME).equals("")) {
                    result = AbookaZipUtil.loadComicArchive(context, comicPageLoader, imageCheckHandler, threadStopUtil);
                } else {
                    result = AbookaZipUtil.loadOpfArchive(context, comicPageLoader, imageCheckHandler, threadStopUtil, "package.opf", new OpfParser.OpfBook());
                }
                ebookInfo = result.json;
                // The first page image, when the loader returned one, is saved as a 120 by 170
                // JPEG at quality 70 in the thumbnail temp file; the stream is closed even if
                // compress throws.
                if (result.thumbnail != null) {
                    OutputStream out = new FileOutputStream(StoragePaths.getThumbTmpFileById(context, contentId));
                    try {
                        BitmapUtil.scaleBitmap(result.thumbnail, 120, 170).compress(Bitmap.CompressFormat.JPEG, 70, out);
                    } finally {
                        out.close();
                    }
                }
            } else if (drm.equals("MOA")) {
                // MOA books are unpacked into bookDir first, because the decryptor is given that
                // folder path rather than the archive.
                if (!ZipUtil.extractWithProgress(download, bookDir, unzipHandler, threadStopUtil)) {
                    return fail("압축해제에 실패하였습니다.", bookDir);
                }
                AbookaDrmDecryptor drmDecryptor = new AbookaDrmDecryptor(drm, bookDir.getPath(), udid, "", fileType);
                // Only EPUB needs the conversion pass, which reports file counts to
                // fileCheckHandler; other MOA types are stored as unpacked.
                if (fileType.equalsIgnoreCase("EPUB") && !AbookaFileConverter.convert(context, drmDecryptor, fileCheckHandler, threadStopUtil)) {
                    return fail("압축해제에 실패하였습니다.", bookDir);
                }
            } else {
                // Files with other DRM are kept as one file named by key and lower-cased type,
                // e.g. 17.pdf.
                FileUtil2.copyFile(download, new File(bookDir, new File(contentId + "." + fileType.toLowerCase()).getName()), true);
            }

            // When the library lookup finds nothing, the library title is stored as an empty
            // string instead of failing the import.
            HashMap<String, String> library = LibraryMasterDao.findLibrary(helper, null, fileInfo.get("lib_seq"));
            ContentMasterDao.addContent(helper, contentId, uuid, fileType, contentPath, drm,
                    fileInfo.get("book_nm"), fileInfo.get("pub_nm"), fileInfo.get("cont_nm"), ebookInfo,
                    fileInfo.get("lib_seq"), orderSeq, fileInfo.get("order_detail_seq"), fileInfo.get("order_dt"),
                    fileInfo.get("eancode"), fileInfo.get("st_dt"), fileInfo.get("en_dt"), fileInfo.get("sell_type"),
                    library == null ? "" : library.get("LM_TITLE"), fileInfo.get("language"));
            // Sent only after addContent returns, so the receiver can read the new row.
            storedHandlerRef.get().sendMessage(createMessage(orderSeq));
            return 0;
        } catch (AbookaDrmTermExpireException e) {
            // A DRM term expiry thrown anywhere above gets its own message; every other exception
            // is logged and reported with a generic error.
            return fail("해당 컨텐츠의 사용기간이 만료되었습니다.", bookDir);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return fail("오류가 발생하였습니다.", bookDir);
        } finally {
            if (download != null) download.delete();
        }
    }

    /** Removes what the import wrote and, unless it was cancelled, reports text. */
    private int fail(String text, File bookDir) {
        // bookDir is null when the failure comes before its creation, and then nothing is deleted.
        if (bookDir != null) FileUtil.deleteRecursively(bookDir.getPath());
        // After cancelTask any failure that follows, including one raised by the stop request,
        // removes files silently.
        if (!isCancelled()) messageHandlerRef.get().sendMessage(createMessage(text));
        return -1;
    }

    /**
     * Fetches url into file, reporting the bytes read to the download progress handler. False
     * when the server has no such file.
     */
    private boolean downloadFile(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 reply returns false before the output file is created, so the caller's
            // finally deletes a file that does not exist.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            // getContentLength is -1 when the server sends no length; the handler then shows text
            // without a percentage.
            long total = connection.getContentLength();
            long current = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write so a stop request ends the copy within one 8 KB
                    // chunk.
                    threadStopUtil.checkStop();
                    out.write(buffer, 0, read);
                    current += read;
                    // A new map goes into each message because the handler reads it later on its
                    // own thread; one shared map could show a later count for an earlier message.
                    HashMap<String, Long> map = new HashMap<String, Long>();
                    map.put("TOTAL_FILE_SIZE", total);
                    map.put("CURRENT_FILE_SIZE", current);
                    Message msg = new Message();
                    msg.obj = map;
                    downloadProgressHandler.sendMessage(msg);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    public void readBookFields(HashMap<String, String> fileInfo, String flag) {
        if (fileInfo != null) {
		   String bookNm     = fileInfo.get("book_nm"); // 도서명
		   String contentNm  = fileInfo.get("cont_nm"); // 간략 컨텐츠명
		   String pubNm      = fileInfo.get("pub_nm");
		   String coverUrl   = fileInfo.get("cover_url"); // 커버 Url
		   String orderNo    = fileInfo.get("order_seq");
		   String orderDt    = fileInfo.get("order_dt");
		   String startDt    = fileInfo.get("st_dt");
		   if(startDt != null) startDt = startDt.trim();
		   String endDt      = fileInfo.get("en_dt");
		   if(endDt != null) endDt = endDt.trim();		   
    	   String sellType   = fileInfo.get("sell_type"); // 판매 타입
		   String mem_seq = fileInfo.get("mem_seq"); //mem_seq
		   String lib_seq = fileInfo.get("lib_seq"); //lib_seq
		   String drm =fileInfo.get("drm");

		   String file_type=fileInfo.get("file_type"); //파일타입

		   String language =fileInfo.get("language");
    	   try {
 			  if(drm==null)
 				 drm="MOA";
 		   	  if(drm.equalsIgnoreCase("MOADRM")||drm.equalsIgnoreCase("I_OPMSMOA")) {
 				  
 			  } else {
 				  
 			  }    	   
			  String contentPath  = fileInfo.get("content_path");  //파일 다운받는 주소
 			  if(contentPath!=null&&!(contentPath.equals("")))
 					   contentPath=URLDecoder.decode(contentPath,"UTF-8"); 			           	   	   
			} catch(Exception e) {
				e.printStackTrace();
		    }    
    	}
	    return;
     }
	/**
	 * Turns byte counts from downloadFile into a percentage text for the progress handler.
	 */
	private class DownloadProgressHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				Handler uiHandler = uiHandlerRef.get();
				// msg.obj must be a HashMap holding both size keys as numbers; a missing key ends
				// in the catch.
				HashMap<String,Object> dataMap = (HashMap<String,Object>)msg.obj;
				String progressMax  = dataMap.get("TOTAL_FILE_SIZE").toString();
	            String progressValue   = dataMap.get("CURRENT_FILE_SIZE").toString();
	            long maxByteSize = Long.parseLong(progressMax);
	            long progressByteVal = Long.parseLong(progressValue);
	            // Worked: 500000 of 2000000 bytes gives 50000000 / 2000000 = 50. A total of 0
	            // makes the division throw, and the catch logs it without sending text.
	            int progressPercentage = (int) ((progressByteVal*100) / maxByteSize);
	            uiHandler.sendMessage(createMessage(maxByteSize > 0 ? "파일을 다운로드 중 입니다. ("+progressPercentage+"%)" : "파일을 다운로드 중 입니다."));
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}
		}	
	}
	/**
	 * Turns file counts from the EPUB conversion into a text such as (3/40).
	 */
	private class FileCheckHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				Handler uiHandler = uiHandlerRef.get();
				HashMap<String,Object> dataMap = (HashMap<String,Object>)msg.obj;
				String totalFileCountVal  = dataMap.get("TOTAL_FILE_COUNT").toString();
				String currentFileCountVal   = dataMap.get("CURRENT_FILE_COUNT").toString();
				long totalFileCount = Long.parseLong(totalFileCountVal);
				long currentFileCount = Long.parseLong(currentFileCountVal);
				uiHandler.sendMessage(createMessage("파일을 확인 중입니다. ("+currentFileCount+"/"+totalFileCount+")"));
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}			
		}
	}
	/**
	 * Reads the size keys from the archive scan but shows them as a current/total pair in the
	 * image-check text.
	 */
	private class ImageCheckHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				Handler uiHandler = uiHandlerRef.get();
				HashMap<String,Object> dataMap = (HashMap<String,Object>)msg.obj;
				String totalFileSizeVal  = dataMap.get("TOTAL_FILE_SIZE").toString();
				String currentFileSizeVal   = dataMap.get("CURRENT_FILE_SIZE").toString();
				long totalFileSize = Long.parseLong(totalFileSizeVal);
				long currentFileSize = Long.parseLong(currentFileSizeVal);
				uiHandler.sendMessage(createMessage("이미지 확인중입니다. ("+currentFileSize+"/"+totalFileSize+")"));			
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}			
		}	
	}
	/**
	 * what selects the case: 0 carries a size map for progress text, and 119 carries an error
	 * String.
	 */
	private class UnzipHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				int UNZIP_START = 0;
				int UNZIP_FAILED = 119;
				int msgCode= msg.what;
				if(msgCode == UNZIP_START){
					// A progress handler already collected by the garbage collector gives null
					// here; the catch logs the exception and the message is dropped.
					Handler uiHandler = uiHandlerRef.get();
					HashMap<String,Object> dataMap = (HashMap<String,Object>)msg.obj;
					String totalFileSizeVal  = dataMap.get("TOTAL_FILE_SIZE").toString();
					String currentFileSizeVal   = dataMap.get("CURRENT_FILE_SIZE").toString();
					long totalFileSize = Long.parseLong(totalFileSizeVal);
					long currentFileSize = Long.parseLong(currentFileSizeVal);
					uiHandler.sendMessage(createMessage("압축을 해제 중입니다. ("+currentFileSize+"/"+totalFileSize+")"));
				} else if(msgCode == UNZIP_FAILED){
					String errMsg = (String)msg.obj;			
					readBookFields(null,"unzip Faile exception : "+errMsg);
				}
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}
		}
	}

  	private boolean applyMatchingInfo(InnDatabaseHelper dbhelper, Context appContext, ArrayList<HashMap<String,String>> books, Info matchedBook){
  		boolean retVal = false;
        for (int i=0; i <books.size(); i++){
        	HashMap<String,String> aBook = books.get(i);
        	String bookID = aBook.get("LM_ID");                    
        	String key = matchedBook.getId();
            if(key.equals(bookID)){
               retVal = true;
               if(AppPreferences.getId(appContext).equalsIgnoreCase(matchedBook.getId())){
		          if(matchedBook.getApp_disp_yn().equalsIgnoreCase("N")){
		         		AppPreferences.setId(appContext, "");  
		         		AppPreferences.setLoginYn(appContext, "N");
		          }
               }
               try {
                     AppPreferences.updateMatchingLibrary(dbhelper, matchedBook);
               } catch (Exception e) {
		              e.printStackTrace();
               }
               break;
            }
        }
       return retVal;
    }
}
