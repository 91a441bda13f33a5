package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaDescriptionCompat;

/**
 * Receives the cover loaded by Glide for a MediaDescriptionCompat builder. The load finishes
 * asynchronously, after the builder's owner has already built its description.
 */
class MediaArtTarget extends com.bumptech.glide.request.a.c_2<Bitmap> {
    final SessionDescriptionAdapter sessionAdapter;
    final MediaDescriptionCompat.a_2 descriptionBuilder;

    MediaArtTarget(SessionDescriptionAdapter sessionAdapter, MediaDescriptionCompat.a_2 descriptionBuilder) {
        this.sessionAdapter = sessionAdapter;
        this.descriptionBuilder = descriptionBuilder;
    }

    @Override
    public void a(Bitmap bitmap, com.bumptech.glide.request.b.d_2<? super Bitmap> transition) {
        descriptionBuilder.a(bitmap);

    }

    /**
     * No action is taken on this callback.
     */
    @Override
    public void c(Drawable placeholder) {
        // Do nothing.
    }
}
