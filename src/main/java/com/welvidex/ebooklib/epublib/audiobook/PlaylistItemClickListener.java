/*
 * Click handler for a playlist row. It marks the row selected and redraws the list, then posts
 * message 111 with the row position so the shared handler seeks the player to the start of that
 * track.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.os.Message;
import android.view.View;

class PlaylistItemClickListener implements View.OnClickListener {

    final AudioPlayerActivity.PlaylistAdapter holder;
    final int position;

    PlaylistItemClickListener(AudioPlayerActivity.PlaylistAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        holder.selectedIndex = position;
        holder.notifyDataSetChanged();

        Message message = new Message();
        message.what = 111;
        message.arg1 = position;

        AudioPlayerActivity.handler.sendMessage(message);
    }
}
