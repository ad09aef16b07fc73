/*
 * Returns a NotificationCompat.Builder tied to a channel chosen by category. On Android O and
 * later, it first makes sure that channel exists. "notification_push_category" gets its own
 * channel with high importance. Every other category, including unknown ones, shares one
 * low-importance channel.
 */
package com.galvivo.utils.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public final class NotificationUtils {
  private static final String TAG = "NotificationUtils";

  @NonNull
  public static NotificationCompat.Builder createNotificationBuilder(@NonNull Context context, @NonNull String category) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelId = getChannelId(context, category);
        NotificationChannel mChannel = manager.getNotificationChannel(channelId);
        // A channel is created only when missing, so this code never changes the importance of an
        // existing channel.
        if (mChannel == null) {
          int importance = TextUtils.equals(category, "notification_push_category") ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
          mChannel = new NotificationChannel(channelId, getChannelName(context, category), importance);
          manager.createNotificationChannel(mChannel);
        }
      }
    }
    // Below O, NotificationCompat ignores the channel id, so the same call works on every level.
    return new NotificationCompat.Builder(context, getChannelId(context, category));
  }

  public static String getChannelName(Context context, @NonNull String category) {
    return TextUtils.equals(category, "notification_push_category") ? "消息推送" : "消息提醒";
  }

  public static String getChannelId(Context context, @NonNull String category) {
    // The channel id uses the same text as the display name.
    return TextUtils.equals(category, "notification_push_category") ? "消息推送" : "消息提醒";
  }

  interface Filter {
  }
}
