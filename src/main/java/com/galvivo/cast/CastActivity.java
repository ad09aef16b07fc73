/*
 * Shows a full-screen list of DLNA renderers found on the network and prepares the media to cast
 * to them. startCast packs url, name and start position into the Intent; initView reads them back,
 * binds the UPnP service through DlnaManager, registers this activity for device changes and hands
 * the media to DlnaControlManager. Each registry change is filtered into the devices field and
 * posted to workHandler as message -1, which rebuilds the rows. The refresh button unbinds, clears
 * the list, and one second later posts -2 to rebind and search again. The device listener is
 * dropped in onDestroy.
 */
package com.galvivo.cast;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.cast.Utils.Utils;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.TextDrawableView;
import com.wilbur.clingdemo.R;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class CastActivity extends BaseActivity implements View.OnClickListener, DevicesRegistryHandler.OnDevicesChangeListener, WorkHandler.IWorkHandler {

    // 需要投屏的视频
    private String mediaUrl;
    // 视频名字
    private String mediaName;
    private ViewHolder viewHolder;

    // 当前搜索到的后或者dlna服务列表
    private List<Device> devices;
    // 主要线程用来后面更新列表
    private WorkHandler workHandler;
    // 起始进度
    private long startPosition = -1;

    /**
     * 启动投屏界面
     * @param url video url
     * @param name video name
     */
    public static void startCast(Context context, String url, String name) {
        // -1 means no start position; DlnaControlManager only seeks when the position is above
        // zero.
        startCast(context, url, name, -1L);
    }

    public static void startCast(Context context, String url, String name, long startPosition) {
        // The extra keys "url", "name" and "seek" must match the ones read back in
        // readIntentExtras.
        Intent intent = new Intent(context, CastActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("seek", startPosition);
        DLog.log("url=" + url + " name=" + name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // Picks the layout by the current orientation, so both layouts must hold every id that
        // ViewHolder looks up.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.cast_activity_horz : R.layout.cast_activity;
    }

    /**
     * 注销设备监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registry listener so later device events no longer reach this finished
        // activity; the UPnP service binding itself is left in place.
        DlnaManager.getInstance().unregisterListener();
    }

    @Override
    protected void initView() {
        setWindowLayout();
        viewHolder = new ViewHolder(this);
        viewHolder.cancelView.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.refreshButton.setOnClickListener(this);
        workHandler = new WorkHandler(this);
        readIntentExtras();
        // Must run after readIntentExtras so setMedia gets the Intent values; it also fills
        // devices at once through the listener call.
        startDlnaCast();
    }

    private void setWindowLayout() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void readIntentExtras() {
        mediaUrl = getIntent().getStringExtra("url");
        startPosition = getIntent().getLongExtra("seek", -1L);
        mediaName = getIntent().getStringExtra("name");
    }

    /**
     * Binding is skipped while DlnaManager reports itself bound. setDevicesChangeListener calls
     * onDevicesChanged right away with the devices already known, and that call is what first sets
     * the devices field. setMedia puts the control state back to stopped, so the next cast sends
     * the URI before Play; type 1 marks the item as video.
     */
    private void startDlnaCast() {
        // bindServer
        DlnaManager.getInstance().bindUpnpService();
        // register devices listener
        DlnaManager.getInstance().setDevicesChangeListener(this);
        DlnaControlManager.getInstance().setMedia(Utils.convertUrl(mediaUrl), startPosition, mediaName, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel || v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.iv_refresh) {
            try {
                // Unbinding does not trigger onServiceDisconnected, so the bound flag is cleared
                // by hand in the -2 message handler before rebinding.
                GlobalApp.getContext().unbindService(DlnaManager.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.titleText.setText("正在搜索可投屏设备中");
            devices.clear();
            refreshDeviceList();
            // After one second message -2 rebinds and searches; the spin animation is slowed in
            // the -1 handler when the next device change arrives.
            workHandler.sendEmptyMessageDelayed(-2, 1000);
            AnimUtils.spinRepeatedly(viewHolder.refreshButton, 1000, true);
        }
    }

    // found dlna devices.
    @Override
    public void onDevicesChanged(final List<Device> list) {
        // 格式化下集合，主要是为了过滤非dlna设备
        devices = new ArrayList<>();
        // A fresh list is built on each change instead of keeping the registry's list, so later
        // registry edits cannot alter what is shown. Only devices whose getType() text contains
        // "MediaRenderer" are kept.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().toString().contains("MediaRenderer")) {
                devices.add(list.get(i));
            }
        }
        // The views are rebuilt through workHandler's message -1 rather than directly from this
        // callback.
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleWorkMessage(Message msg) {
        DLog.log("收到更新！");
        if (msg.what == -1)  { // update devices change
            refreshDeviceList();
            AnimUtils.decelerateSpin(viewHolder.refreshButton);
        }
        if (msg.what == -2) { // refresh devices
            // Bound must be cleared first, otherwise bindUpnpService would skip the bind after the
            // unbind done in onClick.
            DlnaManager.getInstance().setBound(false);
            startDlnaCast();
            // The control point is null until a service connection has completed, so this search
            // only runs when an earlier binding already set it; a new connection starts its own
            // search.
            if (DlnaManager.getInstance().getControlPoint() != null) {
                DlnaManager.getInstance().getControlPoint().search();
            }
        }
    }

    // refresh devices
    private synchronized void refreshDeviceList() {
        // Rows are rebuilt from scratch on each call, one row per device in list order.
        viewHolder.contentLayout.removeAllViews();
        for (int index = 0; index < devices.size(); index ++) {
            ItemViewHolder itemViewHolder = new ItemViewHolder(this);
            if (devices.size() > index)
                itemViewHolder.bindDevice(devices.get(index));
            viewHolder.contentLayout.addView(itemViewHolder.itemView);
        }
        // With 3 devices the title reads "已搜索到3个设备"; an empty list shows the searching text
        // instead.
        viewHolder.titleText.setText(devices.size() == 0 ? "正在搜索可投屏设备" : "已搜索到" + devices.size() + "个设备");
        String ssid = getCurrentWifiSsid();
        if (!TextUtils.isEmpty(ssid)) {
            viewHolder.wifiText.setText("当前wifi：" + ssid);
            viewHolder.wifiText.setVisibility(View.VISIBLE);
        } else
            viewHolder.wifiText.setVisibility(View.GONE);
    }

    // 重置item的选择状态，主要是用于更新item的UI
    public void resetItemSelection() {
        // Casts each row's tag to ItemViewHolder, so every child added to contentLayout must carry
        // one as its tag.
        for (int i = 0; i < viewHolder.contentLayout.getChildCount(); i++) {
            ((ItemViewHolder)viewHolder.contentLayout.getChildAt(i).getTag()).setSelected(false);
        }
    }

    // 获取当亲绑定wifi的ssid
    private String getCurrentWifiSsid() {
        // Any exception is swallowed and ends in null, which refreshDeviceList handles by hiding
        // the wifi line.
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
            // The SSID may come wrapped in double quotes; they are stripped, so "Home" with quotes
            // becomes Home.
            if (!TextUtils.isEmpty(ssid))
                return ssid.replace("\"", "");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Looks up the activity's views once, after the layout has been set.
     */
    static class ViewHolder {
        ImageView refreshButton;
        ImageView closeButton;
        TextView titleText;
        TextView wifiText;
        TextDrawableView cancelView;
        LinearLayout contentLayout;
        RelativeLayout rootLayout;

        ViewHolder(BaseActivity activity) {
            refreshButton = activity.findViewById(R.id.iv_refresh);
            closeButton = activity.findViewById(R.id.iv_close);
            titleText = activity.findViewById(R.id.tv_title);
            wifiText = activity.findViewById(R.id.tv_wifi);
            cancelView = activity.findViewById(R.id.tv_cancel);
            contentLayout = activity.findViewById(R.id.layout_content);
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

}
