/*
 * Handles audio focus changes for the reader: a permanent focus loss stops audio through the
 * activity, a gain is only logged, and every other change, such as a transient loss, is ignored.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final EpubWebViewActivity activity;

    AudioFocusListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange){
            case AudioManager.AUDIOFOCUS_LOSS:
                activity.stopAudio();
                Log.e("test","AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.e("test","AUDIOFOCUS_GAIN");
                break;
        }
    }
}
