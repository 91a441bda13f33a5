/*
 * Measures the default display once, in the constructor, and stores the derived sizes in its
 * fields. Screen width and height come from DisplayMetrics in pixels. Status bar and title bar
 * heights are picked from fixed tables keyed by densityDpi and subtracted from the screen height
 * to give content heights. The main sizes are also converted to dp with DensityUtil.pixelsToDp. A
 * private flag set to false gates the logging, so the Log calls do not run.
 */
package com.welvidex.ebooklib.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.welvidex.ebooklib.util.DensityUtil;

public class DisplayInfo {
	private static String logTag = "InnDisplayInfoUtil";
	private static boolean enabled = false;
	
	private WindowManager windowManager; 
	
	/**
	 * These hold dp values; screenWidth and screenHeight below hold the same sizes in pixels.
	 */
	private int fullWidthDp;
	private int fullHeightDp;
	private int screenWidth;
	private int screenHeight;
	
	public int titleAndContentHeightDp;
	
	/**
	 * Screen height minus the status bar, in pixels; contentHeightPixels also removes the title
	 * bar.
	 */
	public int contentAndTitleHeight;   
	public int contentHeightPixels;
	
	/**
	 * Both heights are pixel counts taken from the density tables in the constructor, not measured
	 * from actual views.
	 */
	public int statusBarHeight;
	public int titleBarHeight;
	
	public float density;
	public int densityDpi;
	
	public int getFullHeightDp() {
		return fullHeightDp;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getFullWidthDp() {
		return fullWidthDp;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	
	public void setFullHeightDp(int fullHeightDp) {
		this.fullHeightDp = fullHeightDp;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setFullWidthDp(int fullWidthDp) {
		this.fullWidthDp = fullWidthDp;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public DisplayInfo(Activity currentActivity) {
		windowManager = (WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE);
        	
        	Display display = windowManager.getDefaultDisplay();
        	
        	DisplayMetrics metrics = new DisplayMetrics();
        	display.getMetrics(metrics);
        	int displayWidth = metrics.widthPixels;
        	int displayHeight = metrics.heightPixels;
        	
        	setScreenWidth(displayWidth);
        	if (enabled) { Log.v("inno", logTag + ", displayWidth : " + getScreenWidth()); }
        	setScreenHeight(displayHeight);
        	if (enabled) { Log.v("inno", logTag + ", displayHeight : " + getScreenHeight()); }
      
        	DisplayMetrics resDisplayMetrics = new DisplayMetrics();
        	// A second metrics object is filled from the same display and feeds the density tables
        	// below.
        	windowManager.getDefaultDisplay().getMetrics(resDisplayMetrics);
        	
       	// Status Bar Height
			int displayStatusBarHeight = 0;
        	    
        	// DENSITY_LOW is 120 dpi, MEDIUM 160, HIGH 240 and XHIGH 320; a densityDpi that falls
        	// between buckets, such as 213, reaches the final else and gets 38.
        	if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
        		displayStatusBarHeight = 19;
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
        		// 3.x 버전은 상태바 높이를 0 으로 처리
        		String version = Build.VERSION.RELEASE;
        		// This release check applies only within the medium-density bucket.
        		if (version.startsWith("3.")) {
        			displayStatusBarHeight = 0;
        		} else {
        			displayStatusBarHeight = 25;
        		}
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
        		displayStatusBarHeight = 38;
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
        		displayStatusBarHeight = 50;
        	} else if (resDisplayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
        		// Above XHIGH the height scales with density: at 480 dpi, density 3.0 gives
        		// round(75.0) = 75.
        		displayStatusBarHeight = Math.round(resDisplayMetrics.density * 25.0F);
        	} else {
        		displayStatusBarHeight = 38;
        	}
        	statusBarHeight = displayStatusBarHeight;
        	if (enabled) { Log.v("inno", logTag + ", displayStatusBarHeight : " + statusBarHeight); }
        	
        	// DPI에 따른 TitleBar Height 값
        	int displayTitleBarHeightPixel = 0;
        	if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
        		displayTitleBarHeightPixel = 36;
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
        		displayTitleBarHeightPixel = 48;
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
        		displayTitleBarHeightPixel = 72;
        	} else if (resDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
        		displayTitleBarHeightPixel = 96;
        	} else {
        		// Any density outside the four buckets, including every density above XHIGH, uses
        		// 72.
        		displayTitleBarHeightPixel = 72;
        	}
        	titleBarHeight = displayTitleBarHeightPixel;
        	if (enabled) { Log.v("inno", logTag + ", displayTitleBarHeightPixel : " + titleBarHeight); }        	
        	
        	contentAndTitleHeight = getScreenHeight() - statusBarHeight;
        	if (enabled) { Log.v("inno", logTag + ", displayContentAndTitleHeight : " + contentAndTitleHeight); }
        	
        	// Worked: a 1920-pixel height at 480 dpi gives 1920 - 75 = 1845 for
        	// contentAndTitleHeight, and 1845 - 72 = 1773 here.
        	contentHeightPixels = getScreenHeight() - statusBarHeight - titleBarHeight;
        	if (enabled) { Log.v("inno", logTag + ", displayContentHeightPixel : " + contentHeightPixels); }   

        	density = resDisplayMetrics.density;       
        	if (enabled) { Log.v("inno", logTag + ", density : " + density); }
        	
        	// Screen Density Indicator
        	densityDpi = resDisplayMetrics.densityDpi;
        	if (enabled) { Log.v("inno", logTag + ", densityDpi : " + densityDpi); }
        	
        	// Pixels to Density Independent Pixels
        	setFullWidthDp(DensityUtil.pixelsToDp(density, getScreenWidth()));
        	setFullHeightDp(DensityUtil.pixelsToDp(density, getScreenHeight()));
        	// Only the title-and-content height gets a dp value; contentHeightPixels stays in
        	// pixels.
        	titleAndContentHeightDp = DensityUtil.pixelsToDp(density, contentAndTitleHeight);
        	
           	if (enabled) {
           		Log.v("inno", logTag + ", displayFullWidthDp : " + getFullWidthDp() + ", displayFullWidthPixel : " + getScreenWidth());
           		Log.v("inno", logTag + ", displayFullHeightDp : " + getFullHeightDp() + ", displayFullHeightPixel : " + getScreenHeight());
           		Log.v("inno", logTag + ", displayTitleAndContentHeightDp : " + titleAndContentHeightDp + ", displayTitleAndContentHeightPixel : " + contentAndTitleHeight);
           	}
	}
}
