/*
 * Confirm handler for stopping playback. When a player exists, it saves the current position into
 * the current entry on a background task and sends ACTION_STOP_AUDIO to the service. It finishes
 * the activity in either case.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.content.DialogInterface;

class StopPlaybackDialogListener implements DialogInterface.OnClickListener {

    final AudioPlayerActivity activity;

    StopPlaybackDialogListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(AudioPlayerActivity.player != null) {
            // Stored as text; PlaybackHandler parses it back with Long.parseLong when resuming.
            AudioPlayerActivity.currentEntry.setUserPosition(AudioPlayerActivity.player.getCurrentPosition() + "");

            AudioPlayerActivity.SaveEntryTask saveEntryTask = new AudioPlayerActivity.SaveEntryTask(activity.database.audioEntryDao());
            saveEntryTask.execute(AudioPlayerActivity.currentEntry);

            activity.serviceIntent.setAction("ACTION_STOP_AUDIO");
            activity.startService(activity.serviceIntent);
        }

        activity.finish();
    }
}
