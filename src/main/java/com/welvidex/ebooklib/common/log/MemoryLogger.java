/*
 * Logs one verbose line that sets CPU usage, native heap figures and Java runtime memory figures
 * beside a label from the caller, in fixed-width columns. enabled is a private flag set to false
 * with no setter, so logMemory does nothing as written.
 */
package com.welvidex.ebooklib.common.log;

import android.os.Debug;
import android.util.Log;

import com.welvidex.ebooklib.common.download.CpuUsageUtil;

import java.text.DecimalFormat;

public class MemoryLogger {
	private static String padding = "                                                                                                                                 ";
    private static boolean enabled = false;
    
    private static String  padRight(String s, int n) {
          // Appends spaces until s is n characters long, and returns s unpadded if n is not below
          // padding's length. An s longer than n makes substring throw, which logMemory catches.
          return padding.length() > n ? s + padding.substring(0, n-s.length()) : s;
    }
    
    private static String  padLeft(String s, int n) {
          // Works like padRight but puts the spaces first: padLeft("25", 3) gives " 25".
          return padding.length() > n ? padding.substring(0, n-s.length()) + s : s;
    }
    
    private static String  formatBytes(long n) {
    	// Groups digits by thousands, so 1234567 becomes 1,234,567, using the default locale's
    	// separator.
    	return new DecimalFormat("###,###").format(n);
    }
    
    public static void logMemory(String tag, String point) {
    	try {
    		if (enabled) {
	    		String memoryInfo = 
	    				"CPU 사용량 : " + 
	    				padLeft(Integer.toString((int)(CpuUsageUtil.getCpuUsage() * 100)), 3) + "% , " +
	    				"Native(Heap/HeapAlloc/HeapFree)  : " + 
            	        padLeft(formatBytes(Debug.getNativeHeapSize()), 14) + " / " +
            	        padLeft(formatBytes(Debug.getNativeHeapAllocatedSize()), 14) + " / " +
            	        padLeft(formatBytes(Debug.getNativeHeapFreeSize()), 14) + " , " + 
            	        "Runtime(fre/max/total)  : " + 
            	        padLeft(formatBytes(Runtime.getRuntime().freeMemory()), 14)  + " / " +
            	        padLeft(formatBytes(Runtime.getRuntime().maxMemory()), 14)   + " / " +
            	        padLeft(formatBytes(Runtime.getRuntime().totalMemory()), 14);
	    		
	    		// The label is padded to 60 characters so the memory figures line up across calls.
	    		String displayInfo = padRight(point, 60) + ", " + memoryInfo;
	            
	            Log.v(tag, displayInfo);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
