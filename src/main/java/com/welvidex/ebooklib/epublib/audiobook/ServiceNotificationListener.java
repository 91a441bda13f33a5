package com.welvidex.ebooklib.epublib.audiobook;

import android.app.Notification;

import com.google.android.exoplayer2.ui.o;

/**
 * Ties the service's life to its notification. A posted notification goes to startForeground with
 * the same id, and a dismissed one stops the service.
 */
class ServiceNotificationListener implements o.e_2 {
    final AudioBookService service;

    ServiceNotificationListener(AudioBookService service) {
        this.service = service;
    }

    @Override
    public void a(int notificationId, Notification notification, boolean ongoing) {
        service.startForeground(notificationId, notification);
    }

    @Override
    public void a(int notificationId, boolean dismissedByUser) {
        service.stopSelf();
    }
}
