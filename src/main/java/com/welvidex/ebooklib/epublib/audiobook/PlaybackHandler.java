/*
 * Drives the shared player from messages. Code 111 seeks to the start of the track in arg1, 114
 * resumes a saved entry at its stored position, and 113 starts from the first track. Each code is
 * checked independently, and unknown codes do nothing.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.os.Handler;
import android.os.Message;

import com.welvidex.ebooklib.epublib.room.AudioEntry;

import org.json.JSONObject;

final class PlaybackHandler extends Handler {

    @Override
    public void handleMessage(Message message) {

        // play the selected track from its start
        if (message.what == 111) {

            int index = message.arg1;
            AudioPlayerActivity.player.seekTo(index, 0L);
        }

        // resume the saved entry at its stored position
        if (message.what == 114) {

            AudioEntry entry = (AudioEntry)message.obj;
            AudioPlayerActivity.currentEntry = entry;

            int startIndex = 0;

            // Searches the playlist in order for the item whose installmentId equals the entry's
            // chapter id. If nothing matches, or every lookup throws, playback resumes at index 0.
            for (int i = 0; i < AudioPlayerActivity.playlist.length(); i++) {

                try {

                    JSONObject thisObj = AudioPlayerActivity.playlist.getJSONObject(i);
                    String thisInstallment = thisObj.getString("installmentId");

                    if (thisInstallment.equals(entry.getChapterId()))
                    {
                        startIndex = i;
                        break;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // This is the text written from getCurrentPosition when playback is stopped; a
            // non-numeric value throws NumberFormatException here.
            Long time = Long.parseLong(entry.getUserPosition());

            AudioPlayerActivity.adapter.setSelectedIndex(startIndex);
            AudioPlayerActivity.player.seekTo(startIndex, time);
        }

        // play from the first track
        if (message.what == 113) {

            int startIndex = 0;
            AudioPlayerActivity.player.seekTo(startIndex, 0L);
        }
    }
}
