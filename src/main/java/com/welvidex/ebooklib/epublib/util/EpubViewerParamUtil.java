/*
 * Builds, restores and reads IprEpubViewerParam objects for the viewer. createParam makes a fresh
 * one stamped with the current paging version and SDK level, and loadParam restores one from its
 * serialized string. The label and progress methods turn the cached per-spine page counts into a
 * page label or a progress value.
 */
package com.welvidex.ebooklib.epublib.util;

import android.content.Context;
import android.util.Log;

import com.welvidex.ebooklib.epublib.util.EpubViewerParamInternalUtil.PageInfoUtil;
import com.welvidex.ebooklib.readium.model.ReadingPosition;

public class EpubViewerParamUtil {
	private static String tag = "IprEpubViewerParamUtil";
	private static boolean debugEnabled = false;
	
	public static IprEpubViewerParam createParam(Context context, String contentId, String contentRootPath, String contentDrmName) {
		IprEpubViewerParam param = new IprEpubViewerParam();
		param.contentInfo.contentId = contentId;
		param.contentInfo.contentRootPath = contentRootPath;
		param.contentInfo.contentDrmName = contentDrmName;
		param.contentInfo.lastReadSpineId = "0"; // spine id is a string
		// -1 means no last-read page, for which getLastReadLabel returns an empty label.
		param.contentInfo.lastReadPageNo = -1;
		param.scriptPagingVersion = EpubViewerParamInternalUtil.scriptPagingVersion;
		param.osVersion = android.os.Build.VERSION.SDK_INT;
		
		return param;
	}
	
	/**
	 * Returns null when the string cannot be deserialized, because SerializableUtil logs and
	 * swallows the error; the cast fails if the string holds another type.
	 */
	public static IprEpubViewerParam loadParam(Context context, String serializedData) {
		if(debugEnabled) {
			Log.v("ipr", tag+", DB SAVE SIZE : " + serializedData.length());
		}
		return (IprEpubViewerParam) SerializableUtil.deserialize(serializedData);
	}

	/**
	 * Gives a one-based "current/total" label, or an empty string when no page was read, the page
	 * counts are incomplete or anything throws. Example: counts {0:3, 1:5, 2:4} with
	 * lastReadSpineIndex 1 and lastReadPageNo 2 give 3 + 3 = 6 out of 12, shown as "6/12".
	 */
	public static String getLastReadLabel(IprEpubViewerParam param) {
		try {
			// A page number below 0 shows no label.
			if(param.contentInfo.lastReadPageNo < 0)
				return "";

			if(param.contentInfo.lastReadSpineId == null)
				return "";
			
			String pageKey = PageInfoUtil.getPageKey(param);
			int unreadPageIndex = PageInfoUtil.findFirstUnreadPage(param, pageKey);
			if(unreadPageIndex != -1)
				return "";
			
			int currentPage = PageInfoUtil.sumPagesBefore(param, pageKey, param.contentInfo.lastReadSpineIndex);
			currentPage+=(param.contentInfo.lastReadPageNo + 1);
			int totalPage = PageInfoUtil.getTotalPages(param, pageKey);

			return currentPage + "/" + totalPage;
		} catch(Exception e) {
			return "";
		}
	}
	
	/**
	 * Returns progress in hundredths of a percent, or -1 when the page counts are incomplete or
	 * total 0. Example: with counts {0:3, 1:5, 2:4}, spine index 1 and page index 2 give page 6 of
	 * 12, so 5000.
	 */
	public static int calcProgress(IprEpubViewerParam param, ReadingPosition readingPosition) {
		String pageKey = PageInfoUtil.getPageKey(param);
		if(PageInfoUtil.findFirstUnreadPage(param, pageKey) != -1)
			return -1;
		
		int totalPages = PageInfoUtil.getTotalPages(param, pageKey);
		if(totalPages == 0)
			return -1;
		int currentPage = PageInfoUtil.sumPagesBefore(param, pageKey, readingPosition.getSpineIndex());
		currentPage+=(readingPosition.getPageIndex());
		
		currentPage++;
		return (int)((double)(currentPage)/(double)totalPages*10000.0);
	}
	
	/**
	 * Makes no completeness check. With a total of 0 and a positive offset, the double division
	 * gives Infinity, which the int cast turns into Integer.MAX_VALUE.
	 */
	public static int calcProgressAt(IprEpubViewerParam param, int absoluteOffset) {
		String pageKey = PageInfoUtil.getPageKey(param);
		int totalPages = PageInfoUtil.getTotalPages(param, pageKey);
		return (int)(((double)absoluteOffset)/((double)totalPages)*10000.0);
	}

}
