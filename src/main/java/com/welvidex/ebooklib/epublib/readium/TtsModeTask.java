/*
 * Runnable that shows or hides TTS mode in the menu view to match the activity's ttsMode flag as
 * it stands when the task runs.
 */
package com.welvidex.ebooklib.epublib.readium;

class TtsModeTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    TtsModeTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.ttsMode) {
            owner.activity.menuView.showTtsMode();
        } else {
            owner.activity.menuView.hideTtsMode();
        }
    }
}
