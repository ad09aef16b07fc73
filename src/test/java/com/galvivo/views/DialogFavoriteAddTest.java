package com.galvivo.views;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.db.service.WebFavoriteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogFavoriteAddTest {

    @Test
    public void savesAnHttpLinkAndRefusesAnother() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFavoriteAdd dialog = new DialogFavoriteAdd(activity);
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.edit_content);
        TextView submit = (TextView) dialog.findViewById(R.id.tv_btn_submit);

        input.setText("ftp://files.example/");
        submit.performClick();
        assertEquals("链接必须以http或https开头！", ShadowToast.getTextOfLatestToast());
        assertNull(WebFavoriteService.getFavorite("ftp://files.example/"));
        assertTrue(dialog.isShowing());

        input.setText(" https://site.example/ ");
        submit.performClick();
        assertNotNull(WebFavoriteService.getFavorite("https://site.example/"));
        assertFalse(dialog.isShowing());
    }
}
