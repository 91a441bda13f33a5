package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.exoplayer2.ui.o;

/**
 * Forwards the loaded cover to the notification's callback. This is the only way the art reaches
 * the notification, because NotificationAdapter returns null at first.
 */
class NotificationArtTarget extends com.bumptech.glide.request.a.c_2<Bitmap> {
    final AudioBookService.NotificationAdapter adapter;
    final o.a_2 listener;

    NotificationArtTarget(AudioBookService.NotificationAdapter adapter, o.a_2 listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void a(Bitmap bitmap, com.bumptech.glide.request.b.d_2<? super Bitmap> transition) {
        listener.a(bitmap);

    }

    /**
     * No action is taken on this callback.
     */
    @Override
    public void c(Drawable placeholder) {
        // Do nothing.
    }
}
