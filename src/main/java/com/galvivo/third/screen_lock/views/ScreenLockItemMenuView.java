/*
 * Acts as a clickable menu item that asks the user to confirm turning the screen lock off. On
 * confirmation it updates ScreenLockHelper, notifies EventBus subscribers and shows a toast. Like
 * the other items, it gives the base item view a fixed AttrsModel through getTargetModel.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.anim.AnimUtils;
import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockItemMenuView extends ScreenLockBaseItemView implements View.OnClickListener {

    private AttrsModel attrsModel;
    private float minHeight;
    private float maxHeight;
    private float heightRange;

    public ScreenLockItemMenuView(Context context) {
        super(context);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View view) {
        setOnClickListener(this);
        maxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
        minHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
        heightRange = maxHeight - minHeight;
        attrsModel = new AttrsModel();
        // The target sits heightRange plus scale * 10 down and stays fully opaque.
        attrsModel.translationY = heightRange + scale * 10;
        attrsModel.alpha = 1;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_menu_view;
    }

    @Override
    public void onClick(View v) {
        AnimUtils.pressBounce(v);
        // A new dialog is built on every click, and the listener dismisses that instance on either
        // button.
        final SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitleText("关闭弹窗提示")
                .setContentText("您确定要关闭锁屏？")
                .setRightText("确定")
                .setLeftText("取消")
                .setListener(new SampleDialog.OnDialogListener() {
                    @Override
                    public void onItemClick(boolean clickRight) {
                        // The lock is stored as off before ScreenLockEvent(5) is posted, so
                        // subscribers see the new setting. Cancel only closes the dialog.
                        if (clickRight) {
                            dialog.dismiss();
                            ScreenLockHelper.setScreenLockOpen(false);
                            EventBus.getDefault().post(new ScreenLockEvent(5));
                            CommonToast.show("锁屏已关闭！");
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
