/*
 * Handles Firebase Cloud Messaging events. A data payload becomes an FCMForm through
 * AppPreferences, gets an action chosen by its flag, and is broadcast within this app's package
 * under FCM_MAP. A notification payload is shown as a system notification that opens MainActivity;
 * one message can carry both. A new token is stored and announced with ACTION_FCM_TOKEN_REFRESH.
 */
package com.welvidex.ebooklib.epublib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dasansogo.hautolib.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;

import java.util.Map;

public class FirebaseMsgService extends FirebaseMessagingService {
    private void saveToken(String token) {
        AppPreferences.setFcmToken(this.getApplicationContext(), token);
        // Stored before the broadcast, so a receiver can read the new token from preferences.
        Intent intent = new Intent("ACTION_FCM_TOKEN_REFRESH");
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Epublib.FCMService", "From: " + remoteMessage.getFrom());

        // Only messages with data fields are forwarded to in-app receivers.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> payload = remoteMessage.getData();
            FCMForm formData = AppPreferences.createFcmFormFromMap(payload);
            Intent intent = new Intent();

            // Flags are compared ignoring case, so auto_loan maps to ACTION_FCM_MSG_RENTAL; a flag
            // matching none of the five leaves the intent without an action, and it is still
            // broadcast.
            if (formData.getFlag().equalsIgnoreCase("AUTO_LOAN")) {
                intent.setAction("ACTION_FCM_MSG_RENTAL");
            } else if (formData.getFlag().equalsIgnoreCase("AUTO_RET")) {
                intent.setAction("ACTION_FCM_MSG_DELETE");
            } else if (formData.getFlag().equalsIgnoreCase("QNA")) {
                intent.setAction("ACTION_FCM_MSG_QNA");
            } else if (formData.getFlag().equalsIgnoreCase("NOTICE")) {
                intent.setAction("ACTION_FCM_MSG_NOTICE");
            } else if (formData.getFlag().equalsIgnoreCase("NEW_BOOK")) {
                intent.setAction("ACTION_FCM_MSG_NEWBOOK");
            }

            intent.putExtra("FCM_MAP", formData);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        // The FCM library calls this for notification payloads only while the app is in the
        // foreground; in the background the system tray shows them.
        if (remoteMessage.getNotification() != null) {
            Log.d("Epublib.FCMService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("Epublib.FCMService", "Refreshed token: " + token);
        saveToken(token);
    }

    private void showNotification(String title, String body) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP closes activities above an existing MainActivity in the task; FLAG_ONE_SHOT
        // lets this pending intent be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "welvidex.co.kr");
        notificationBuilder.setSmallIcon(R.drawable.ic_warning);
        notificationBuilder.setColor(Color.argb(50, 80, 0, 0));
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a channel must exist before posting; it uses the builder's channel id, and
        // creating it again keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "welvidex.co.kr", "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Every notification uses id 0, so a new one replaces the previous one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
