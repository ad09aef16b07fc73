package com.galvivo.p2p;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;

/**
 * Shows the p2p engine's state for the playing link over the player, refreshed every second
 * until it is dismissed or its timer stopped.
 */
public class P2pInfoPopupWindow extends PopupWindow implements Runnable {

    private final View anchor;
    private final TextView infoView;
    private String url;
    private boolean running;

    public P2pInfoPopupWindow(Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.p2p_info_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        infoView = getContentView().findViewById(R.id.tv_p2p_info);
        getContentView().setOnClickListener(v -> dismiss());
        setOutsideTouchable(true);
        setOnDismissListener(this::stopTimer);
    }

    public void show(String url) {
        this.url = url;
        running = true;
        run();
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void stopTimer() {
        running = false;
        infoView.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) return;
        IP2pProvider provider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        infoView.setText(url + "\n" + (provider == null ? "p2p组件未注册" : provider.getP2pInfo()));
        infoView.postDelayed(this, 1000);
    }
}
