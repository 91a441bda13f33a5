package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;

class SessionDescriptionAdapter extends TimelineQueueNavigator {
    final AudioBookService service;
    Bitmap cover;

    SessionDescriptionAdapter(AudioBookService service, MediaSessionCompat mediaSession) {
        super(mediaSession);
        this.service = service;
    }

    /**
     * The title is set only when non-null. Until the cover has loaded, each call starts a cover load
     * whose bitmap MediaArtTarget keeps here for the descriptions built after it.
     */
    @Override
    public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
        MediaDescriptionCompat.Builder descriptionBuilder = new MediaDescriptionCompat.Builder();

        if (service.bookTitle != null) descriptionBuilder.setTitle(service.bookTitle);
        if (cover != null) descriptionBuilder.setIconBitmap(cover);
        else {
            // Uses the static appContext, which AudioBookService sets on ACTION_START_AUDIO.
            RequestBuilder<Bitmap> targetBuilder = Glide.with(AudioBookService.appContext).asBitmap();
            targetBuilder.load(service.coverUrl);
            MediaArtTarget theTarget = new MediaArtTarget(this, descriptionBuilder);
            targetBuilder.into(theTarget);
        }

        return descriptionBuilder.build();
    }
}
