package com.welvidex.ebooklib.epublib.audiobook;

import android.graphics.Bitmap;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.ia;

class SessionDescriptionAdapter extends com.google.android.exoplayer2.c.a.c_2 {
    final AudioBookService service;

    SessionDescriptionAdapter(AudioBookService service, MediaSessionCompat mediaSession) {
        super(mediaSession);
        this.service = service;
    }

    /**
     * The title is set only when non-null. Each call starts a new cover load whose bitmap goes to
     * this call's builder through MediaArtTarget.
     */
    @Override
    public MediaDescriptionCompat a(ia player, int windowIndex) {
        MediaDescriptionCompat.a_2 descriptionBuilder = new MediaDescriptionCompat.a_2();

        if (service.bookTitle != null) descriptionBuilder.c(service.bookTitle);


        // Uses the static appContext, which AudioBookService sets on ACTION_START_AUDIO.
        com.bumptech.glide.i<Bitmap> targetBuilder = com.bumptech.glide.b_2.b(AudioBookService.appContext).c();
        targetBuilder.a(service.coverUrl);
        MediaArtTarget theTarget = new MediaArtTarget(this, descriptionBuilder);
        targetBuilder.a(theTarget);


        return descriptionBuilder.a();
    }
}
