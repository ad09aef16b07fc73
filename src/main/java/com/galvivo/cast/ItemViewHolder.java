package com.galvivo.cast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;

/**
 * One device row of CastActivity; the row view's tag is this holder. A tap casts the media to the
 * device. Once the TV plays it, DLNAEvent 0 tells the player pages to show the DLNA bar and the
 * picker closes; a failed cast posts DLNAEvent 2, so no DLNA bar stays up.
 */
public class ItemViewHolder implements View.OnClickListener {

    public View itemView;
    private CastActivity activity;
    private TextView nameText;
    private TextView stateText;
    private Device device;

    public ItemViewHolder(CastActivity activity) {
        this.activity = activity;
        itemView = LayoutInflater.from(activity).inflate(R.layout.cast_item_device, null);
        nameText = itemView.findViewById(R.id.tv_device_name);
        stateText = itemView.findViewById(R.id.tv_device_state);
        itemView.setTag(this);
        itemView.setOnClickListener(this);
        setSelected(false);
    }

    public void bindDevice(Device device) {
        this.device = device;
        nameText.setText(DlnaManager.getInstance().getDeviceName(device));
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
        stateText.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (device == null) {
            return;
        }
        activity.resetItemSelection();
        setSelected(true);
        DlnaControlManager.getInstance().castToDevice(device, new DlnaControlManager.OnExecuteListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new DLNAEvent(0));
                UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                CommonToast.showToast(msg);
                EventBus.getDefault().post(new DLNAEvent(2));
                UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSelected(false);
                    }
                });
            }
        });
    }
}
