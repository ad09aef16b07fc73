package com.galvivo.views;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SampleDialogTest {

    @Test
    public void twoButtonsShowTextsAndReportTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> taps = new ArrayList<>();
        SampleDialog dialog = new SampleDialog(activity)
                .setTitleText("下载提示")
                .setContentText("当前不是WiFi网络，是否继续？")
                .setLeftText("取消")
                .setRightText("继续")
                .setListener(taps::add);
        dialog.show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("下载提示", ((TextView) dialog.findViewById(com.galvivo.base.R.id.tv_title)).getText().toString());
        assertEquals("当前不是WiFi网络，是否继续？", ((TextView) dialog.findViewById(com.galvivo.base.R.id.tv_content)).getText().toString());
        TextView cancel = (TextView) dialog.findViewById(com.galvivo.base.R.id.tv_btn_cancel);
        TextView submit = (TextView) dialog.findViewById(com.galvivo.base.R.id.tv_btn_submit);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("继续", submit.getText().toString());

        assertTrue(submit.performClick());
        cancel.performClick();
        assertEquals(2, taps.size());
        assertEquals(Boolean.TRUE, taps.get(0));
        assertEquals(Boolean.FALSE, taps.get(1));
        assertTrue(dialog.isShowing());
    }
}
