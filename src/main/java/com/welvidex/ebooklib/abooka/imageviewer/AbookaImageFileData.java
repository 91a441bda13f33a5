/*
 * Serializable state holder for an image viewer. It keeps a list of path/count records, a list of
 * photo-book file records with optional EXIF strings, position counters, a reverse flag, a
 * photo-book flag and a mode string. Every field is public and callers change it directly, so
 * nothing here keeps the lists and counters consistent.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AbookaImageFileData implements Serializable {
    private static final long serialVersionUID = 7918947959905422982L;

    public List<AbookaImageFileInfo> mapComicPageInfo = new ArrayList<>();
    public List<AbookaPhotoBookFileInfo> mapPhotoBookInfo = new ArrayList<>();

    /**
     * The totals start at -1, a value no real count can take, while the current positions start at
     * 1.
     */
    public int totalPhotoCount = -1;
    public int totalComicCount = -1;
    public int currentComicCount = 1;
    public int currentPhotoCount = 1;
    public boolean isReverse = false;
    public boolean isPhotoBook = false;
    public String mode = "COMIC";

    /**
     * Pairs a path with an int count; PathComparator sorts these records by path alone.
     */
    public static class AbookaImageFileInfo implements Serializable {
        public String path;
        public int count;

        public AbookaImageFileInfo(String path, int count) {
            this.path = path;
            this.count = count;
        }
    }

    public static class AbookaPhotoBookFileInfo implements Serializable {
        public String opf_title;
        public String opf_desc;
        public String filename_name;
        public String filename_ext;
        public int filesize;

        // EXIF
        public Boolean exif_is_exist;
        public String exif_model = null;
        public String exif_date = null;
        public String exif_width = null;
        public String exif_height = null;
        public String exif_iso_speed_ratings = null;
        public String exif_focal_length = null;
        public String exif_exposure_bias = null;
        public String exif_f_number = null;
        public String exif_exposure_time = null;

    }
}
