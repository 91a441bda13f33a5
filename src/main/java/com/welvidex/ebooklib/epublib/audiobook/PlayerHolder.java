package com.welvidex.ebooklib.epublib.audiobook;

import android.content.Context;

import com.google.android.exoplayer2.ua;

/**
 * A class for holding SimpleExoplayer instance
 * </p>This is a singleton class
 * */

public class PlayerHolder {
    private static ua player;

    /**
     * Created lazily, once per process, and shared by the activity and the service.
     */
    public static ua getPlayer(Context context) {
        if(player == null) {
            player = new ua.a_2(context).a();
        }
        return player;
    }

    public static void mute() {
        if(player != null) {
            player.c(false);
        }
    }

    /**
     * Clearing the field lets the next getPlayer call build a fresh instance.
     */
    public static void releasePlayer() {
        if(player!=null) {
            player.z();
            player = null;
        }
    }
}
