/*
 * On finger-down, restarts the auto-hide timer, flips imageFileData.isReverse, records history and
 * shows a toast. The toast says whether two-page comic spreads load from the right or the left and
 * which side of the screen turns to the next page.
 */
package com.welvidex.ebooklib.abooka;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class ReverseToggleListener implements View.OnTouchListener {
    final PhotoBookViewerActivity viewer;

    ReverseToggleListener(PhotoBookViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            viewer.resetAutoHideTimer(4);
            viewer.imageFileData.isReverse = !viewer.imageFileData.isReverse;
            viewer.recordHistory();
            // The toast is chosen after the flip, so it describes the new setting.
            if(viewer.imageFileData.isReverse) {
                Toast.makeText(viewer.getApplicationContext(), "만화모드에서 두 페이지로 보일때 오른쪽부터 불러옵니다. 터치영역은 왼쪽이 다음페이지 입니다.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(viewer.getApplicationContext(), "만화모드에서 두 페이지로 보일때 왼쪽부터 불러옵니다. 터치영역은 오른쪽이 다음페이지 입니다.", Toast.LENGTH_LONG).show();
            }
        }
        // Returns true for every event, including the ones that do not toggle.
        return true;
    }
}
