/*
 * Turns loaded ads into system notifications through a lazily created singleton. init stores the
 * context, binds a presenter, gets the NotificationManager and starts loading, so it must run
 * before items arrive. Each item is built on a thread pool into a notification with id position +
 * 9000, and style 1 adds a big-picture layout. Each id is remembered so that setVisible(false) can
 * cancel every posted notification.
 */
package com.galvivo.adv.views;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.R;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvNotificationPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.NotificationUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvNotificationHelper implements IAdvBaseContract.IView {
    /**
     * volatile, together with the double-checked lock in getInstance, keeps other threads from
     * seeing a half-built instance.
     */
    private static volatile AdvNotificationHelper instance;

    public static AdvNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (AdvNotificationHelper.class) {
                if (instance == null) {
                    instance = new AdvNotificationHelper();
                }
            }
        }
        return instance;
    }

    private Context context;
    private AdvNotificationPresenter presenter;
    private NotificationManager notificationManager;
    /**
     * Collects the ids of notifications posted by showItem, and setVisible(false) cancels each id
     * in it.
     */
    private Set<Integer> notifiedIds = new HashSet<>();

    public void init(Context context) {
        this.context = context;
        presenter = new AdvNotificationPresenter();
        presenter.init(this.context, this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        presenter.loadAds();
    }

    @Override
    public void showList(List<AdvDataModel> datas) {
    }

    @Override
    public void showItem(int position, final AdvItemModel itemModel) {
        // Position 0 gets id 9000 and position 3 gets 9003. The same position reuses its id, so
        // the new notification replaces the earlier one.
        final int notificationId = position + 9000;
        notifiedIds.add(notificationId);
        // Built off the calling thread because the big-picture style loads a bitmap synchronously.
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = NotificationUtils.createNotificationBuilder(context, "notification_tips_category");
                builder.setContentTitle(itemModel.getAdTitle()).setContentText(itemModel.getAdContent())
                        .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(buildContentIntent(itemModel));

                // Style 1 uses the same custom layout for both the collapsed and the expanded
                // view.
                if (itemModel.getAdStyle() == 1) {// 大图样式
                    RemoteViews rv = buildRemoteViews(itemModel);
                    builder.setContent(rv)
                            .setCustomBigContentView(rv);
                }
                notificationManager.notify(notificationId, builder.build());
                AdStatisticHelper.getStatisticInterface().reportItemShow(itemModel);
            }
        });
    }

    /**
     * 构建大图样式的远程view
     */
    private RemoteViews buildRemoteViews(AdvItemModel itemModel) {
        // Blocks while the bitmap loads, and returns null when the image URL resolves to empty.
        Bitmap bmp = AdvImageLoader.loadBitmap(context, itemModel.getAdPic());
        if (bmp == null) {
            return null;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notifition_adv_layout);
        rv.setImageViewBitmap(R.id.iv_pic, bmp);
        rv.setTextViewText(R.id.tv_title, itemModel.getAdTitle());
        rv.setTextViewText(R.id.tv_content, itemModel.getAdContent());
        return rv;
    }

    /**
     * 构建点击跳转对应的intent
     */
    private PendingIntent buildContentIntent(AdvItemModel itemModel) {
        String adUrl = itemModel.getAdUrl();
        // Download ads open the channel page with the raw ad URL as downloadUrl, and other ads
        // open the ad URL directly.
        if (itemModel.getAdType() == 1) {// 下载类型广告拼接下载地址
            adUrl = AdvManager.getInstance().getChannel() + "?downloadUrl=" + itemModel.getAdUrl();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
        intent.putExtra("adItemData", itemModel);
        // Request code 9000 is shared by all items. Intents with the same URL resolve to one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its adItemData extra with the latest
        // item.
        return PendingIntent.getActivity(context, 9000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible) {// 不可见都移除对应通知
            for (int id : notifiedIds) {
                notificationManager.cancel(id);
            }
        }
    }

    @Override
    public int getAdvPosition() {
        return 0;
    }
}
