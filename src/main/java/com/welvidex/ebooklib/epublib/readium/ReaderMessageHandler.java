/*
 * Handler for reader messages: code 12 stops audio, code 13 shows a short toast with a fixed
 * failure message, and other codes are ignored. The no-argument constructor ties it to the
 * creating thread's looper.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ReaderMessageHandler extends Handler {
    final EpubWebViewActivity activity;

    ReaderMessageHandler(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 12 :
                activity.stopAudio();
                break;
            case 13 :
                Toast.makeText(activity,"컨텐츠 초기화에 실패하였습니다.",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
