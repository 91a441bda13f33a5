/*
 * On each finger-down, flips imageFileData.mode between "COMIC" and "PHOTO" and swaps the toolbar
 * icon. It then records history, updates the seek bars, reloads the images, restarts the auto-hide
 * timer with 4 and shows a toast naming the new mode.
 */
package com.welvidex.ebooklib.abooka;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dasansogo.hautolib.R;

class ModeToggleListener implements View.OnTouchListener {
    final PhotoBookViewerActivity viewer;
    private String lastMode;

    ModeToggleListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
        this.lastMode = "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any mode other than "COMIC", including the empty string, switches to COMIC; a null
            // mode would throw here.
            if (viewer.imageFileData.mode.equals("COMIC")) {
                viewer.modeChangeImage.setBackgroundResource(R.drawable.toolbar_photo);
                viewer.imageFileData.mode = "PHOTO";
                viewer.recordHistory();
                viewer.updateSeekBars();
                viewer.startImageLoad();
                viewer.resetAutoHideTimer(4);
                Toast.makeText(viewer.getApplicationContext(), "포토모드로 설정했습니다. 모든 이미지는 한 화면에 보이게 됩니다.", Toast.LENGTH_LONG).show();
            } else {
                viewer.modeChangeImage.setBackgroundResource(R.drawable.toolbar_cartoon);
                viewer.imageFileData.mode = "COMIC";
                viewer.recordHistory();
                viewer.updateSeekBars();
                viewer.startImageLoad();
                viewer.resetAutoHideTimer(4);
                Toast.makeText(viewer.getApplicationContext(), "만화모드로 설정했습니다. 가로가 긴 이미지는 두 페이지로 나뉘어 보이게 됩니다.", Toast.LENGTH_LONG).show();
            }
        }
        // Returns true for every event, so moves and lifts are consumed as well, not only the
        // finger-down.
        return true;
    }
}
