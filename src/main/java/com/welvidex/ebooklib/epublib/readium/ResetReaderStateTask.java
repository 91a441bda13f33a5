/*
 * Ends TTS playback: stopTts gets the current static ttsIndex before it is reset to 0, then the
 * activity's TTS position and playing flag are cleared and the menu's TTS layout, controls and
 * menu are refreshed.
 */
package com.welvidex.ebooklib.epublib.readium;

class ResetReaderStateTask implements Runnable {
    final EpubWebViewActivity activity;

    ResetReaderStateTask(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainReader.stopTts(EpubWebViewActivity.ttsIndex);
        EpubWebViewActivity.ttsIndex = 0;
        activity.ttsPosition = 0;
        activity.ttsPlaying = false;
        activity.menuView.setTTSLayout(activity.ttsPlaying);
        activity.menuView.resetTtsControls();
        activity.menuView.setShowMenu(activity);
    }
}
