/*
 * Keeps an IprEpubViewerParam's cached pagination usable. validateParam checks the required
 * content fields and drops cached page counts made under another paging script version or OS
 * version, and PageInfoUtil reads and writes those counts. pageInfos maps a page key built from
 * the view options to a per-spine map of page counts, in which -1 marks a spine item not yet
 * measured. The summing helpers expect those entries to be filled.
 */
package com.welvidex.ebooklib.epublib.util;

import android.util.Log;

import java.util.HashMap;

public class EpubViewerParamInternalUtil {
	private static String tag = "IprEpubViewerParamInternalUtil";
	/**
	 * When true, logViewOptions writes the current view options to logcat at warning level.
	 */
	private static boolean debugEnabled = false;
	
	// page infos stored with another paging version are discarded
	public static int scriptPagingVersion = 1770;
	
	public static void logViewOptions(IprEpubViewerParam param, String msg) {
		if(debugEnabled) {
			Log.w("ipr", tag + ", " + msg + ", " + "pagemode:"+param.viewOptionInfo.pageModeIndex + ", " + "textsize:"+param.viewOptionInfo.textSizeIndex + ", " + "pagegap:"+param.viewOptionInfo.pageGapIndex+", scrollmode:"+param.viewOptionInfo.scrollModeIndex);
		}
	}
	
	/**
	 * Returns false on a null or blank content id, DRM name or root path, leaving param unchanged;
	 * otherwise it updates param in place and returns true.
	 */
	public static boolean validateParam(IprEpubViewerParam param) {
		if(param.contentInfo.contentId == null || param.contentInfo.contentId.trim().equals(""))
			return false;
		if(param.contentInfo.contentDrmName == null || param.contentInfo.contentDrmName.trim().equals(""))
			return false;
		if(param.contentInfo.contentRootPath == null || param.contentInfo.contentRootPath.trim().equals(""))
			return false;
		
		// A value of 0 is taken as unset and replaced by the running SDK level, so it never
		// triggers the OS mismatch check below.
		if(param.osVersion == 0)
			param.osVersion = android.os.Build.VERSION.SDK_INT;
		
		// Example: a param saved with osVersion 28 and opened on SDK 30 loses all its page counts,
		// then is stamped with 30 so the next load keeps them.
		if(param.scriptPagingVersion != scriptPagingVersion) {
			param.pageInfos.clear();
		}
		else if(param.osVersion != android.os.Build.VERSION.SDK_INT) {
			param.pageInfos.clear();
		}
		param.scriptPagingVersion = scriptPagingVersion;
		param.osVersion = android.os.Build.VERSION.SDK_INT;
		
		return true;
	}
	
	public static class PageInfoUtil {
		// 1. getPageKey
		public static String getPageKey(IprEpubViewerParam param) {
			// Keeps counts cached for one text size, page gap and font apart from those for
			// another; page mode and scroll mode are not part of the key.
			return param.viewOptionInfo.textSizeIndex + ":" + param.viewOptionInfo.pageGapIndex + ":" + param.viewOptionInfo.fontSelectionIndex;
		}
		
		// 2. getTotalPages
		public static int getTotalPages(IprEpubViewerParam param, String pageKey) {
			// Sums the entries for spine indexes 0 to size-1. A missing key gives 0, and a gap in
			// the indexes throws on unboxing and also gives 0. Unfilled -1 entries are added as
			// -1, so callers check findFirstUnreadPage first. Example: {0:3, 1:5} gives 8.
			int pages = 0;
			try {
				if(param.pageInfos.get(pageKey) != null) {
					HashMap<Integer, Integer> pageInfo = param.pageInfos.get(pageKey);
					int length = pageInfo.size();
					for(int i=0; i<length; i++) {
						int p = pageInfo.get(i);
						pages+=p;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				return 0;
			}

			return pages;
		}
		
		// 3. initPageInfo
		public static void initPageInfo(IprEpubViewerParam param, String pageKey, int pages) {
			// Replaces any map already stored under pageKey with one holding pages entries, all
			// set to -1.
			HashMap<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();
			for(int i=0; i<pages; i++) {
				pageInfo.put(i, -1);
			}
			param.pageInfos.put(pageKey, pageInfo);
		}
		
		// 4. setPageInfo
		public static void setPageInfo(IprEpubViewerParam param, String pageKey, int pageIndex, int pages) {
			// Does nothing unless initPageInfo has already created the map for pageKey.
			if(param.pageInfos.get(pageKey) != null) {
				param.pageInfos.get(pageKey).put(pageIndex, pages);
			}
		}
		
		// 5. hasPageInfo
		public static boolean hasPageInfo(IprEpubViewerParam param, String pageKey) {
			return (param.pageInfos.get(pageKey) != null);
		}
		
		// 6. findFirstUnreadPage
		public static int findFirstUnreadPage(IprEpubViewerParam param, String pageKey) {
			// Returns the lowest spine index still holding -1, or -1 when every entry is filled or
			// pageKey has no map. The result alone cannot tell those two cases apart.
			try {
				if(param.pageInfos.get(pageKey) != null) {
					HashMap<Integer, Integer> pageInfo = param.pageInfos.get(pageKey);
					int length = pageInfo.size();
					for(int i=0; i<length; i++) {
						if(pageInfo.get(i) == -1) {
							return i;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return -1;
		}

		// 7. sumPagesBefore
		public static int sumPagesBefore(IprEpubViewerParam param, String pageKey, int currentPageIndex) {
			// Counts the pages of the spine items before currentPageIndex, which is a spine index,
			// not a page. Example: {0:3, 1:5, 2:4} with index 2 gives 8.
			int pages = 0;
			try {
				if(param.pageInfos.get(pageKey) != null) {
					HashMap<Integer, Integer> pageInfo = param.pageInfos.get(pageKey);
					for(int i=0; i<currentPageIndex; i++) {
						int p = pageInfo.get(i);
						pages+=p;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				return 0;
			}

			return pages;
		}
		
		// 8. findPageAtOffset
		public static int findPageAtOffset(IprEpubViewerParam param, String pageKey, int currentOffset) {
			// Walks the running page total and returns the first spine index whose end is at or
			// past currentOffset. Example: {0:3, 1:5} gives 0 for offset 3, 1 for offset 4 and -1
			// for offset 9.
			try {
				if(param.pageInfos.get(pageKey) != null) {
					HashMap<Integer, Integer> pageInfo = param.pageInfos.get(pageKey);
					int offset = 0;
					int length = pageInfo.size();
					for(int i=0; i<length; i++) {
						offset+=pageInfo.get(i);
						if(currentOffset <= offset) {
							return i;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			return -1;
		}
	}

}
