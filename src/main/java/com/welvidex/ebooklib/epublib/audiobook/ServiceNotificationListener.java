/*
 * Ties the service's foreground state to its media notification's lifetime.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.app.Notification;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

class ServiceNotificationListener implements PlayerNotificationManager.NotificationListener {
    final AudioBookService service;

    ServiceNotificationListener(AudioBookService service) {
        this.service = service;
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        // Each post keeps the service in the foreground with the latest notification.
        service.startForeground(notificationId, notification);
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        // Whether dismissed by the user or cancelled otherwise, the service stops.
        service.stopSelf();
    }
}
