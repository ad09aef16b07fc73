/*
 * Shows a download progress bar in a notification, driven by UpdateEvent objects. Callers chain
 * create(id), the setters and build(), then pass events to onUpdateEvent. build must come first,
 * because updates are skipped while no builder exists. build only prepares the notification;
 * nothing appears until the first progress event posts it under notificationId.
 */
package com.galvivo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.galvivo.update.UpdateEvent;
import com.galvivo.utils.utils.NotificationUtils;

/**
 * 进度通知栏显示助手
 */
public class ProgressNotificationHelper {
	private float progress;
	private boolean indeterminate = false;
	private PendingIntent contentIntent;

	private NotificationCompat.Builder notificationBuilder;

	private NotificationManager notificationManager;
	/**
	 * Replaced by create(); two helpers with the same id update and cancel the same notification.
	 */
	private int notificationId = 10001;

	private String subTitle = "";
	private String bigText = "";
	private String title = "";
	private String contentText = "";

	public static ProgressNotificationHelper create(int notificationId) {
		ProgressNotificationHelper helper = new ProgressNotificationHelper();
		helper.notificationId = notificationId;
		return helper;
	}

	public ProgressNotificationHelper setTitle(String title) {
		this.title = title;
		return this;
	}

	public ProgressNotificationHelper setContentText(String contentText) {
		this.contentText = contentText;
		return this;
	}

	public ProgressNotificationHelper setBigText(String bigText) {
		this.bigText = bigText;
		return this;
	}

	public ProgressNotificationHelper setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		return this;
	}

	public ProgressNotificationHelper setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		return this;
	}

	public ProgressNotificationHelper build() {
		// Title, content text and content intent are copied into the builder here, so setter calls
		// made after build() are not applied.
		notificationBuilder = NotificationUtils.createNotificationBuilder(GlobalApp.appContext, "notification_tips_category");

		notificationBuilder.setSmallIcon(com.galvivo.base.R.mipmap.ic_launcher);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(contentText);
		if (contentIntent != null) {
			notificationBuilder.setContentIntent(contentIntent);
		}

		notificationManager = ((NotificationManager) GlobalApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE));
		// With a max of 100, progress is shown as a whole percent.
		notificationBuilder.setProgress(100, 0, indeterminate);
		return this;
	}
	private void cancelNotification(String url) {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}

	}
	private void updateProgress() {

		if (notificationBuilder != null) {
			// progress is a fraction: 0.42f gives 42 on the bar and "已下载42%" as text, and the cast
			// truncates, so 0.999f shows 99.
			notificationBuilder.setProgress(100, (int) (progress * 100), indeterminate);
			notificationManager.notify(notificationId, notificationBuilder.build());
			notificationBuilder.setContentText("已下载" + (int) (progress * 100) + "%");
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}

	public void onUpdateEvent(UpdateEvent event) {
		// Type 5 removes the notification. Type 1 must carry a Float in event.data, since any
		// other object throws ClassCastException. All other types are ignored.
		if (event.type == 5) {
			cancelNotification((String) event.data);
		}
		if (event.type == 1) {
			progress = (Float) event.data;
			updateProgress();
		}

	}
}
