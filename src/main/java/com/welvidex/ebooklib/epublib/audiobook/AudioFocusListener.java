/*
 * Reacts to system audio focus changes by steering the shared static player. Losing focus, whether
 * permanently or transiently, pauses it. Regaining focus sets play-when-ready so playback resumes.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final AudioPlayerActivity activity;

    AudioFocusListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus codes other than the three handled here, such as a duckable transient loss, fall
        // through with no action.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.e("AudioManager", "AUDIOFOCUS_LOSS");
                AudioPlayerActivity.player.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.e("AudioManager", "AUDIOFOCUS_LOSS_TRANSIENT");
                AudioPlayerActivity.player.pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.e("AudioManager", "AUDIOFOCUS_GAIN");
                AudioPlayerActivity.player.setPlayWhenReady(true);
                break;
        }
    }
}
