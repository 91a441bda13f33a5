package com.welvidex.ebooklib.abooka.fileimport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FileImportTask extends AsyncTask<String, String, Integer>  {
	private static String TAG="AbookaFileImport_AsyncTask";
	private static boolean isRunning = false;
    private WeakReference<Handler> progressHandlerRef;
    private WeakReference<Handler> uiHandlerRef;
    private WeakReference<Context> contextRef;

    public void readBookFields(HashMap<String, String> fileInfo, String flag) {
        if (fileInfo != null) {
		   String bookNm     = fileInfo.get("book_nm"); // 도서명
		   String contentNm  = fileInfo.get("cont_nm"); // 간략 컨텐츠명
		   String pubNm      = fileInfo.get("pub_nm");
		   String coverUrl   = fileInfo.get("cover_url"); // 커버 Url
		   String orderNo    = fileInfo.get("order_seq");
		   String orderDt    = fileInfo.get("order_dt");
		   String startDt    = fileInfo.get("st_dt");
		   // Only the start and end dates are trimmed; other fields keep surrounding whitespace.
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
 			  // A missing drm value defaults to "MOA".
 			  if(drm==null)
 				 drm="MOA";
 		   	  if(drm.equalsIgnoreCase("MOADRM")||drm.equalsIgnoreCase("I_OPMSMOA")) {
 				  
 			  } else {
 				  
 			  }    	   
			  String contentPath  = fileInfo.get("content_path");  //파일 다운받는 주소
 			  // Only a non-empty path is URL-decoded; a malformed escape throws and is printed by
 			  // the catch.
 			  if(contentPath!=null&&!(contentPath.equals("")))
 					   contentPath=URLDecoder.decode(contentPath,"UTF-8"); 			           	   	   
			} catch(Exception e) {
				e.printStackTrace();
		    }    
    	}
	    return;
     }
	private class DownloadProgressHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				// If the UI handler has been collected, get() returns null and the send below
				// throws; the catch logs it so the handler keeps running.
				Handler uiHandler = uiHandlerRef.get();
				// msg.obj must be a HashMap holding both size keys as decimal strings; a missing
				// key or a non-number ends in the catch.
				HashMap<String,String> dataMap = (HashMap<String,String>)msg.obj;
				String progressMax  = dataMap.get("TOTAL_FILE_SIZE").toString();
	            String progressValue   = dataMap.get("CURRENT_FILE_SIZE").toString();
	            long maxByteSize = Long.parseLong(progressMax);
	            long progressByteVal = Long.parseLong(progressValue);
	            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
	            // 51200 / 2048 = 25. A total of 0 throws ArithmeticException, which the catch logs
	            // without updating the UI.
	            int progressPercentage = (int) ((progressByteVal*100) / maxByteSize);
	            uiHandler.sendMessage(createMessage("파일을 다운로드 중 입니다. ("+progressPercentage+"%)"));
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}
		}	
	}
	private class FileCheckHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				Handler uiHandler = uiHandlerRef.get();
				HashMap<String,String> dataMap = (HashMap<String,String>)msg.obj;
				String totalFileCountVal  = dataMap.get("TOTAL_FILE_COUNT").toString();
				String currentFileCountVal   = dataMap.get("CURRENT_FILE_COUNT").toString();
				long totalFileCount = Long.parseLong(totalFileCountVal);
				long currentFileCount = Long.parseLong(currentFileCountVal);
				// Shows raw counts rather than a percentage, so a total of zero causes no error
				// here.
				uiHandler.sendMessage(createMessage("파일을 확인 중입니다. ("+currentFileCount+"/"+totalFileCount+")"));
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}			
		}
	}
	private class ImageCheckHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				Handler uiHandler = uiHandlerRef.get();
				HashMap<String,String> dataMap = (HashMap<String,String>)msg.obj;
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
	private class UnzipHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				// Only codes 0 and 119 are handled; any other what value is ignored.
				int UNZIP_START = 0;
				int UNZIP_FAILED = 119;
				int msgCode= msg.what;
				if(msgCode == UNZIP_START){
					Handler uiHandler = uiHandlerRef.get();
					HashMap<String,String> dataMap = (HashMap<String,String>)msg.obj;
					String totalFileSizeVal  = dataMap.get("TOTAL_FILE_SIZE").toString();
					String currentFileSizeVal   = dataMap.get("CURRENT_FILE_SIZE").toString();
					long totalFileSize = Long.parseLong(totalFileSizeVal);
					long currentFileSize = Long.parseLong(currentFileSizeVal);
					uiHandler.sendMessage(createMessage("압축을 해제 중입니다. ("+currentFileSize+"/"+totalFileSize+")"));
				} else if(msgCode == UNZIP_FAILED){
					// On failure msg.obj carries the error text instead of a map.
					String errMsg = (String)msg.obj;			
					readBookFields(null,"unzip Faile exception : "+errMsg);
				}
			}catch(Exception e){
				e.printStackTrace();
	            ExceptionLogger.logException(e);
			}
		}
	}

  	/**
  	 * Returns true when some book's LM_ID equals the matched id; only the first such book is
  	 * processed.
  	 */
  	private boolean applyMatchingInfo(InnDatabaseHelper dbhelper, Context appContext, ArrayList<HashMap<String,String>> books, Info matchedBook){
  		boolean retVal = false;
        for (int i=0; i <books.size(); i++){
        	HashMap<String,String> aBook = books.get(i);
        	String bookID = aBook.get("LM_ID");                    
        	String key = matchedBook.getId();
            if(key.equals(bookID)){
               retVal = true;
               // When the matched book is the stored one and app_disp_yn is "N", the stored id and
               // login flag are cleared.
               if(AppPreferences.getId(appContext).equalsIgnoreCase(matchedBook.getId())){
		          if(matchedBook.getApp_disp_yn().equalsIgnoreCase("N")){
		         		AppPreferences.setId(appContext, "");  
		         		AppPreferences.setLoginYn(appContext, "N");
		          }
               }
               // A registration failure is only printed; the method still returns true.
               try {
                     AppPreferences.registerLibrary(dbhelper, matchedBook);
               } catch (Exception e) {
		              e.printStackTrace();
               }
               break;
            }
        }
       return retVal;
    }
}
