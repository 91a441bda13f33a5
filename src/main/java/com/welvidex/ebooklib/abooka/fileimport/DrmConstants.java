package com.welvidex.ebooklib.abooka.fileimport;

public class DrmConstants {
    /**
     * Not final, so any code can reassign this file name at runtime.
     */
    public static String FILE_NAME = "photobook.inn";
    /** The package file whose presence makes an image archive a photo book. */
    public static String OPF_ENTRY_NAME = "package.opf";
}
