package com.galvivo.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatefulLayoutTest {

    @Test
    public void loadingContentEmptyAndErrorWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.galvivo.bird.R.layout.sign_dialog);
        StatefulLayout layout = (StatefulLayout) activity.findViewById(com.galvivo.bird.R.id.layout_state);
        View content = (View) activity.findViewById(com.galvivo.bird.R.id.tv_content).getParent(); // the sign card's content block
        final List<View> retries = new ArrayList<>();
        layout.setOnLoadingListener(retries::add);
        View retry = layout.findViewById(R.id.text_retry);

        layout.showLoading();
        assertEquals(AbsStatefulLayout.State.PROGRESS, layout.getState());
        assertEquals(View.GONE, retry.getVisibility());

        layout.hideLoading();
        assertEquals(AbsStatefulLayout.State.CONTENT, layout.getState());
        assertEquals(View.VISIBLE, content.getVisibility());

        layout.showEmpty();
        assertEquals(AbsStatefulLayout.State.EMPTY, layout.getState());
        assertEquals(View.INVISIBLE, content.getVisibility());

        layout.showError();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) retry).getText().toString());
        retry.performClick();
        assertEquals(1, retries.size());

        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
