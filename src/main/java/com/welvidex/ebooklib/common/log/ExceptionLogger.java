/*
 * Writes one info log line per exception, built from the throwable's top stack frame and its
 * message. enabled is a private flag set to false with no setter, so every call returns at once.
 * Exceptions raised while logging are caught and printed, so they do not reach the caller.
 */
package com.welvidex.ebooklib.common.log;

import android.util.Log;

public class ExceptionLogger {
	private static String logTag = "InnExceptionLog";
	private static boolean enabled = false;
	public static void logException(Throwable throwable) {
		try {
			if (!enabled) { 
				return; 
			}

			if (throwable == null) {
		        return;
		    }
			
		    // Index 0 is the innermost frame, the one where the throwable was created; a throwable
		    // with an empty trace is not logged.
		    StackTraceElement[] stackTraces = throwable.getStackTrace();
		    if (stackTraces.length == 0) {
		    	return;
		    }
		    
		    StackTraceElement stackTrace = stackTraces[0];

		    if (throwable instanceof NullPointerException) {
		    	// NullPointerException의 경우 throwable.getMessage()가 null 이므로 throwable.toString()으로 로깅
			    Log.i("inno", logTag +
			    		", [FILE: "	 + stackTrace.getFileName()  +
			    		" ][CLASS: " + stackTrace.getClassName() +
			    		" ][METHOD: "+ stackTrace.getMethodName()+
			    		" ][LINE: "  + stackTrace.getLineNumber()+
			    	    " ] " 	     + throwable.toString()); 
			    return;
		    }
		    
		    try {
			    // The line reads: InnExceptionLog, [FILE: f ][CLASS: c ][METHOD: m ][LINE: n ]
			    // followed by the message.
			    Log.i("inno", logTag +
			    		", [FILE: "	 + stackTrace.getFileName()  +
			    		" ][CLASS: " + stackTrace.getClassName() +
			    		" ][METHOD: "+ stackTrace.getMethodName()+
			    		" ][LINE: "  + stackTrace.getLineNumber()+  
	                    " ] " 	     + throwable.getMessage());
		    } catch (Exception ex0) {
		    	// getMessage()시, 알수 없는 에러 발생시 아래와 같이 로깅
		    	try {
		    		Log.i("inno", logTag +
				    		", [FILE: "	 + stackTrace.getFileName()  +
				    		" ][CLASS: " + stackTrace.getClassName() +
				    		" ][METHOD: "+ stackTrace.getMethodName()+
				    		" ][LINE: "  + stackTrace.getLineNumber()+
				    	    " ] " 	     + throwable.toString()); 
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
