/*
 * Creates the shared player lazily and hands the same instance to every caller until released.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A class for holding SimpleExoplayer instance
 * </p>This is a singleton class
 * */

public class PlayerHolder {
    private static SimpleExoPlayer player;

    public static SimpleExoPlayer getPlayer(Context context) {
        if(player == null) {
            // Built only when absent, after startup or after a release.
            player = new SimpleExoPlayer.Builder(context).build();
        }
        return player;
    }

    public static void mute() {
        if(player != null) {
            // Pauses without touching the playlist or position.
            player.setPlayWhenReady(false);
        }
    }

    public static void releasePlayer() {
        if(player!=null) {
            player.release();
            // Clearing makes the next request build a fresh player.
            player = null;
        }
    }
}
