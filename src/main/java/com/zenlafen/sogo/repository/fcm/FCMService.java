/*
 * Receives push tokens and messages from Firebase Cloud Messaging and keeps the current token in
 * the static CommonConstants.pushToken. That field is written both by retrieveToken's asynchronous
 * callback and by onNewToken. Every incoming message is logged. Messages with a notification block
 * become a local notification that carries the data payload as intent extras, and then the unread
 * count in NotificationManager is refreshed.
 */
package com.zenlafen.sogo.repository.fcm;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.repository.NotificationManager;
import com.zenlafen.sogo.utility.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class FCMService extends FirebaseMessagingService {

    // Retrieve the current registration token
    public static void retrieveToken() {
        // Asynchronous: the method returns at once, and pushToken keeps its old value until the
        // listener runs on success.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure the error is logged and pushToken is left unchanged rather than
                    // cleared.
                    if (!task.isSuccessful()) {
                        Timber.w(task.getException(), "Fetching FCM registration token failed");
                        return;
                    }
                    // Get new FCM registration token
                    CommonConstants.pushToken = task.getResult();
                    Timber.v("Retrieve FCM token: %s", CommonConstants.pushToken);
                });
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // Writes the same static field that retrieveToken writes, so whichever callback runs last
        // decides the stored token.
        CommonConstants.pushToken = token;
        Timber.v("New FCM token: %s", token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Without a notification block, ID, title and body are logged as the text "null". Sender,
        // sent time and data map are logged in every case.
        Timber.v(
                "FCM Message Received\n" +
                        "ID: %s\n" +
                        "title: %s\n" +
                        "body: %s\n" +
                        "from: %s\n" +
                        "timestamp: %d\n" +
                        "data payload: %s",

                remoteMessage.getNotification() != null ? remoteMessage.getMessageId() : "null",
                remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "null",
                remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "null",
                remoteMessage.getFrom(),
                remoteMessage.getSentTime(),
                remoteMessage.getData()
        );

        // Data-only messages stop after logging, so no notification is shown and the unread count
        // is not refreshed.
        if (remoteMessage.getNotification() != null) {

            showNotification(remoteMessage);

            NotificationManager.getInstance().refreshUnread();
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        // Callers must pass a message with a notification block. onMessageReceived checks this
        // before calling, so the throw only guards the getNotification() calls below.
        if (remoteMessage.getNotification() == null) // check null to avoid warning
            throw new RuntimeException("remoteMessage.getNotification() is null");

        Intent intent = new Intent();
        // Every data key and value becomes an extra on an otherwise empty Intent, so the payload
        // travels with the notification.
        for (String key : remoteMessage.getData().keySet()) {
            intent.putExtra(key, remoteMessage.getData().get(key));
        }

        NotificationUtils.createNotification(
                this,
                remoteMessage.getNotification().getTitle(),
                remoteMessage.getNotification().getBody(),
                remoteMessage.getSentTime(),
                intent
        );
    }
}
