/*
 * Hands a cover bitmap loaded by Glide to the notification manager's callback, so the notification
 * picks up the cover after getCurrentLargeIcon has returned without one.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

class NotificationArtTarget extends CustomTarget<Bitmap> {
    final AudioBookService.NotificationAdapter adapter;
    final PlayerNotificationManager.BitmapCallback listener;

    NotificationArtTarget(AudioBookService.NotificationAdapter adapter, PlayerNotificationManager.BitmapCallback listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Called on completion of the load, so an icon appears only once the cover has arrived.
        listener.onBitmap(bitmap);

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Do nothing.
    }
}
