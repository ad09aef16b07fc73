/*
 * Lists saved web history in a WebHistoryLayout and lets the user clear it. A card event with code
 * 0 reads the site URL from the tapped WebHistory into a WebEvent and closes the screen. The clear
 * button asks for confirmation first, then deletes history through WebHistoryService and reloads
 * the layout.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.IBaseEventInterface;
import com.galvivo.bird.R;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.views.SampleDialog;

public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {

    static class ViewHolder {
        LinearLayout backLayout;
        TextView clearButton;
        TextView titleView;
        WebHistoryLayout historyLayout;

        ViewHolder(Activity parent) {
            this.backLayout = parent.findViewById(R.id.layout_back);
            this.clearButton = parent.findViewById(R.id.tv_btn_clear);
            this.titleView = parent.findViewById(R.id.tv_title);
            this.historyLayout = parent.findViewById(R.id.web_history_layout);
        }
    }

    private ViewHolder holder;


    @Override
    protected void initView() {
        holder = new ViewHolder(this);
        holder.backLayout.setOnClickListener(this);
        holder.clearButton.setOnClickListener(this);
        holder.historyLayout.setOnCardEventListener(new IBaseEventInterface() {
            @Override
            public void onEvent(int event, Object data, AbsCardItemView view) {
                // Only event code 0 is handled, and its data is cast to WebHistory, so the layout
                // must pass that type with this code.
                if (event == 0) {
                    WebEvent webEvent = new WebEvent(0);
                    webEvent.url = ((WebHistory) data).getSiteUrl();
                    finish();
                }
            }
        });
    }

    /**
     * Empty override, so pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_history;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityWebHistory.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        // A separate check from the back button; a view has one id, so only one branch can match.
        if (v.getId() == R.id.tv_btn_clear) {
            //弹出提示
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("提示");
            dialog.setContentText("确认清空记录？");
            dialog.setListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onItemClick(boolean is) {
                    if (is) {
                        // The layout reloads right after the clear so that it refreshes from the
                        // updated history.
                        WebHistoryService.clearHistory();
                        holder.historyLayout.loadHistory();
                    }
                    // Dismissed on both answers, whether or not history was cleared.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
