/*
 * Serializable bundle of viewer state: per-book content info (DRM name, id, root path, last-read
 * position, highlight and bookmark lists), view option indexes, a paging version, a sequence key,
 * an OS version and per-key page maps. It holds no logic. Every field is public and set at
 * declaration, so a new instance has no null nested objects or collections.
 */
package com.welvidex.ebooklib.epublib.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class IprEpubViewerParam implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * field changes. Changing it makes those instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8837585775779947587L;

    public static class ContentInfo implements Serializable {
        private static final long serialVersionUID = -7937538481219523839L;
        public String contentDrmName = null;
        public String contentId = null;
        public String contentRootPath = null;

        /**
         * The last-read fields start as null or -1 until a reader position is stored. Any object
         * put in the two lists must itself be serializable, or serializing this object fails.
         */
        public String lastReadCfi = null;
        public String lastReadSpineId = null;
        public int lastReadSpineIndex = -1;
        public int lastReadPageNo = -1;
        public ArrayList<Object> arrHighlightInfo = new ArrayList<Object>();
        public ArrayList arrBookmarkInfo = new ArrayList();
    }

    public static class ViewOptionInfo implements Serializable {
        private static final long serialVersionUID = -6658675825252633040L;

        public int textSizeIndex = 100; // 글자크기
        public int pageGapIndex = 20; // 여백크기
        public int scrollModeIndex = 0;
        public int pageModeIndex = 0;
        public int fontSelectionIndex = 0;
        public int themeIndex = 0;
    }

    public ContentInfo contentInfo = new ContentInfo();
    public ViewOptionInfo viewOptionInfo = new ViewOptionInfo();

    public int scriptPagingVersion = 0; //스크립트 페이징 버전.

    public int commonSequenceKeyNumber = 0;
    public int osVersion = 0;

    /**
     * Both map levels are HashMap, which is serializable, so the whole nested structure is written
     * with the enclosing object.
     */
    public HashMap<String, HashMap<Integer, Integer>> pageInfos = new HashMap<String, HashMap<Integer, Integer>>();
}
