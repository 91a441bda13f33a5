package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaDescriptionCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the cover loaded by Glide. The load finishes asynchronously, after the builder's owner
 * has already built its description, so the cover goes to the adapter and the session's queue is
 * built again with it.
 */
class MediaArtTarget extends CustomTarget<Bitmap> {
    final SessionDescriptionAdapter sessionAdapter;
    final MediaDescriptionCompat.Builder descriptionBuilder;

    MediaArtTarget(SessionDescriptionAdapter sessionAdapter, MediaDescriptionCompat.Builder descriptionBuilder) {
        this.sessionAdapter = sessionAdapter;
        this.descriptionBuilder = descriptionBuilder;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        sessionAdapter.cover = bitmap;
        sessionAdapter.service.mediaSessionConnector.invalidateMediaSessionQueue();
        sessionAdapter.service.mediaSessionConnector.invalidateMediaSessionMetadata();

    }

    /**
     * No action is taken on this callback.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Do nothing.
    }
}
