/*
 * Drives the page seek bar of PhotoBookViewerActivity. While the thumb is touched or moves, it
 * shows a floating "page/total" label that follows the thumb; when the finger lifts, it hides the
 * label and asks for confirmation before moving to that page. All shared state lives on the
 * activity: the overlay views, plus imageFileData.isReverse, which mirrors the numbering so that
 * progress 0 maps to the last page. Seek bar values are zero-based, so every handler adds one to
 * both progress and max.
 */
package com.welvidex.ebooklib.abooka;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dasansogo.hautolib.R;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Owning activity; every callback reads its reverse flag and updates its overlay views through
     * this reference.
     */
    final PhotoBookViewerActivity activity;

    PageSeekBarListener(PhotoBookViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar theSeekBar, int progress,
            boolean fromUser) {
        try {
            // For example, progress 4 with max 9 gives page 5 of 10, and in reverse mode the label
            // reads 6/10.
            int _nowPage = theSeekBar.getProgress() + 1;
            int _maxPage = theSeekBar.getMax() + 1;
            activity.seekBarPosLayer.setVisibility(View.VISIBLE);
            if (activity.imageFileData.isReverse) {
                activity.seekBarPosText.setText((_maxPage - _nowPage + 1) + "/"
                        + _maxPage);
            } else {
                activity.seekBarPosText.setText(_nowPage + "/" + _maxPage);
            }
            // Centres the label box over the thumb. A 500px track at page 5 of 10 gives _nowPos
            // 250, so a 60px box gets left margin 250 - 30 = 220. Multiplying before dividing
            // keeps integer precision.
            int _width = activity.seekBarPosTextLayer.getWidth();
            int _textWidth = activity.seekBarPosTextBox.getWidth();
            int _nowPos = (_nowPage * _width / _maxPage);
            FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) activity.seekBarPosTextBox
                    .getLayoutParams();
            // Clamps the box to the track. A centre at or below half the box width pins it to
            // margin 0. A centre at or beyond width - textWidth - 2 pins it there, which is 438
            // for the numbers above.
            if (_nowPos <= (_textWidth / 2)) {
                _params.setMargins(0, 0, 0, 0);
            } else if (_nowPos >= (_width - _textWidth - 2)) {
                _params.setMargins((_width - _textWidth - 2), 0, 0, 0);
            } else {
                _params.setMargins((_nowPos - _textWidth / 2), 0, 0, 0);
            }
            // The left margin is an offset from the left edge only when gravity is LEFT|TOP, so
            // gravity is set before the params are reapplied.
            _params.gravity = Gravity.LEFT | Gravity.TOP;
            activity.seekBarPosTextBox.setLayoutParams(_params);
        } catch (Exception _e) {
            _e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar theSeekBar) {
        // Repeats the label update from onProgressChanged so the label is right as soon as the
        // touch starts, before any movement.
        try {
            int _nowPage = theSeekBar.getProgress() + 1;
            int _maxPage = theSeekBar.getMax() + 1;
            activity.seekBarPosLayer.setVisibility(View.VISIBLE);
            if (activity.imageFileData.isReverse) {
                activity.seekBarPosText.setText((_maxPage - _nowPage + 1) + "/"
                        + _maxPage);
            } else {
                activity.seekBarPosText.setText(_nowPage + "/" + _maxPage);
            }
            int _width = activity.seekBarPosTextLayer.getWidth();
            int _textWidth = activity.seekBarPosTextBox.getWidth();
            int _nowPos = (_nowPage * _width / _maxPage);
            FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) activity.seekBarPosTextBox
                    .getLayoutParams();
            if (_nowPos <= (_textWidth / 2)) {
                _params.setMargins(0, 0, 0, 0);
            } else if (_nowPos >= (_width - _textWidth - 2)) {
                _params.setMargins((_width - _textWidth - 2), 0, 0, 0);
            } else {
                _params.setMargins((_nowPos - _textWidth / 2), 0, 0, 0);
            }
            _params.gravity = Gravity.LEFT | Gravity.TOP;
            activity.seekBarPosTextBox.setLayoutParams(_params);
        } catch (Exception _e) {
            _e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar theSeekBar) {
        try {
            int _nowPage = theSeekBar.getProgress() + 1;
            int _maxPage = theSeekBar.getMax() + 1;
            // The label is hidden as soon as the drag ends, before the dialog appears.
            activity.seekBarPosLayer.setVisibility(View.INVISIBLE);
            if (activity.imageFileData.isReverse) {
                // In reverse mode the dialog shows and passes the mirrored page, so progress 0
                // with max 9 becomes page 10.
                _nowPage = _maxPage - _nowPage + 1;
            }
            final int nowPage = _nowPage;
            // OK passes the one-based page to PageSelectListener, and Cancel goes to
            // RetryLoadListener; both receive this listener.
            AlertDialog _alert = new AlertDialog.Builder(activity)
            .setMessage(
                    nowPage
                    + " "
                    + activity.getResources().getString(
                            R.string.epubviewlib_menu_page_move))
                            .setPositiveButton(
                                    activity.getResources().getString(
                            R.string.epubviewlib_common_confirm_ok),
            new PageSelectListener(this, nowPage))
            .setNegativeButton(
                    activity.getResources().getString(
                            R.string.epubviewlib_common_confirm_cancel),
                            new RetryLoadListener(this))
            .create();
            _alert.show();
        } catch (Exception _e) {
            _e.printStackTrace();
        }
    }

}
