package com.welvidex.ebooklib.epublib.audiobook;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that the playback position could not be saved.
 */
class SaveErrorToastRunnable implements Runnable {
    final Context context;

    SaveErrorToastRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "재생위치 저장중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
    }
}
