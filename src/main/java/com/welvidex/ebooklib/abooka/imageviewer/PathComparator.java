/*
 * Orders image file records by path: both paths are lowercased, then compared with the
 * default-locale Collator, so sorting ignores letter case.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import java.text.Collator;
import java.util.Comparator;

final class PathComparator implements Comparator<AbookaImageFileData.AbookaImageFileInfo> {
    private final Collator collator = Collator.getInstance();

    PathComparator() {
    }

    @Override
    public int compare(AbookaImageFileData.AbookaImageFileInfo path1, AbookaImageFileData.AbookaImageFileInfo path2) {
        try {
            return this.collator.compare(path1.path.toLowerCase(), path2.path.toLowerCase());
        } catch (Exception e) {
            return 1;
        }
    }
}
