package com.galvivo.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityDialogTest {

    @Test
    public void submitStartsTheActionWithItsUriAndFinishes() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("package:com.galvivo.player");
        new SampleActivityDialog.Builder()
                .setTitle("安装权限")
                .setContent("请允许安装未知来源应用")
                .setLeftText("取消")
                .setRightText("去设置")
                .setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                .setUri(uri)
                .start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();

        SampleActivityDialog dialog = Robolectric.buildActivity(SampleActivityDialog.class, started).setup().get();
        assertEquals("安装权限", ((TextView) dialog.findViewById(com.galvivo.base.R.id.tv_title)).getText().toString());
        TextView submit = (TextView) dialog.findViewById(com.galvivo.base.R.id.tv_btn_submit);
        assertEquals("去设置", submit.getText().toString());

        submit.performClick();
        Intent fired = shadowOf(dialog).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", fired.getAction());
        assertEquals(uri, fired.getData());
        assertTrue(dialog.isFinishing());
    }
}
