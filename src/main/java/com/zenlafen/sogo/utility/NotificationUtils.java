/*
 * Posts a notification that opens SplashActivity when tapped. It copies the extras of an optional
 * Intent onto the launch Intent and uses the timestamp for the PendingIntent request code, the
 * notification time and the notification id. On Android O and later the channel is created before
 * posting, with a null channel id mapped to the default channel.
 */
package com.zenlafen.sogo.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.ui.welcome.SplashActivity;

public class NotificationUtils {

    public static void createNotification(Context context, String title, String msg, long when, String channelId, Intent intent) {

        Intent destIntent = new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Only the extras of the given Intent are carried over; its component and action are
        // ignored, because the target is always SplashActivity.
        if (intent != null)
            destIntent.putExtras(intent);

        // The request code is the timestamp cast to int, so notifications with different
        // millisecond times get separate PendingIntents instead of sharing one. FLAG_ONE_SHOT lets
        // each PendingIntent be used only once.
        PendingIntent notificationIntent = PendingIntent.getActivity(context, (int) when, destIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if (channelId == null)
            channelId = context.getString(R.string.default_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(ContextCompat.getColor(context, R.color.vermilion))
                .setContentTitle(title)
                .setContentText(msg)
                .setWhen(when)
                .setContentIntent(notificationIntent)
                .setChannelId(channelId)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call creates the channel, always with the default channel name even for a
            // custom id. Creating a channel that already exists does not make a duplicate.
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.default_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManagerCompat.createNotificationChannel(channel);
        }

        // Notifications whose timestamps fall in the same second share an id, so the later one
        // replaces the earlier one.
        notificationManagerCompat.notify(createFakeUniqueId(when), builder.build());
    }

    public static void createNotification(Context context, String title, String msg, long when, Intent intent) {
        createNotification(context, title, msg, when, null, intent);
    }

    /**
     * 使用通知當下的 timestamp 作為 simple id
     * 為避免超過 int 範圍, 故除以1000
     * @param time timestamp
     * @return fixed time
     */
    private static int createFakeUniqueId(long time) {
        // Milliseconds become whole seconds, so 12,345 becomes 12. This keeps current epoch times
        // within int range.
        return (int) (time / 1000);
    }
}
