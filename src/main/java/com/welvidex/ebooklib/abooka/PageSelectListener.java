/*
 * Applies a page picked in a selection dialog to the image viewer. The chosen index goes into the
 * current mode's counter and is converted for the other mode's counter through drmLoader. History
 * is then recorded and EXIF layers are switched in photo mode. Finally the image load restarts
 * with the toolbar hidden.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;
import android.view.View;

class PageSelectListener implements DialogInterface.OnClickListener {
    final PageSeekBarListener holder;
    final int selectedIndex;

    PageSelectListener(PageSeekBarListener holder, int selectedIndex) {
        this.holder = holder;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On any exception the error is printed and updateSeekBars is called in place of the
        // remaining steps.
        try {

            // Any mode other than "COMIC" treats the index as a photo index; both counters are set
            // before recordHistory runs.
            if (holder.activity.imageFileData.mode.equals("COMIC")) {
                holder.activity.imageFileData.currentComicCount = selectedIndex;
                holder.activity.imageFileData.currentPhotoCount = holder.activity.drmLoader.comicToPhotoIndex(holder.activity.imageFileData.currentComicCount);
            } else {
                holder.activity.imageFileData.currentPhotoCount = selectedIndex;
                holder.activity.imageFileData.currentComicCount = holder.activity.drmLoader.photoToComicIndex(holder.activity.imageFileData.currentPhotoCount);
            }

            holder.activity.recordHistory();

            // The EXIF layers change only for photo books that are currently in "PHOTO" mode.
            if (holder.activity.imageFileData.isPhotoBook) {
                if (holder.activity.imageFileData.mode.equals("PHOTO")) {
                    holder.activity.exifVisibleLayer.setVisibility(View.GONE);
                    holder.activity.exifInvisibleLayer.setVisibility(View.VISIBLE);
                    holder.activity.showExifInfo();
                }
            }
            holder.activity.startImageLoad();
            holder.activity.setToolbarVisible(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            holder.activity.updateSeekBars();
        }
    }
}
