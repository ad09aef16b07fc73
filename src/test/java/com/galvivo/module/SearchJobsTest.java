package com.galvivo.module;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.utils.BirdFormatUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.galvivo.module.FindJobsTest.listRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from a category page of the home tab: keyword, history, hot words, the web search fallback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private void search(AppDriver driver, String keyword) {
        driver.type("edit_search", keyword);
        ((EditText) driver.view("edit_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.waitFor(1500);
    }

    @Test
    public void searchFindsByKeywordKeepsHistoryAndFallsBackToWebSearch() throws Exception {
        AppDriver driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        assertTrue("the category pages come with the categories: " + driver.texts(), driver.waitForView("电影", 10000));
        driver.tap("电影").waitFor(1000);
        driver.tap("layout_search").waitFor(1000);
        driver.closeDialogs();
        driver.foreground(ActivitySearch.class);
        assertTrue("hot words: " + driver.texts(), driver.waitForView("长夜密令", 5000));
        assertTrue("recommendations: " + driver.texts(), driver.waitForView("孤城追踪", 5000));
        driver.shot("search_start");

        int mark = Backend.start().store.requests.size();
        search(driver, "星河");
        assertTrue("results: " + driver.texts(), driver.waitForView("星河行动2", 5000));
        List<Map<String, String>> sent = listRequests(driver, mark);
        assertEquals("星河", sent.get(0).get("searchKeys"));
        assertTrue("each category page searches too", sent.stream().anyMatch(r -> "1".equals(r.get("typeId1"))));
        driver.shot("search_results");

        driver.back().waitFor(1000);
        driver.type("edit_search", "");
        assertTrue("the history shows the keyword: " + driver.texts(), driver.waitForView("星河", 5000));
        mark = Backend.start().store.requests.size();
        driver.tap("星河").waitFor(1500);
        assertEquals("a history tap searches again", "星河", listRequests(driver, mark).get(0).get("searchKeys"));

        ViewPager pager = (ViewPager) driver.view("view_pager");
        assertTrue("the history hides on a search", driver.findView("layout_history") == null);
        int featured = pager.getCurrentItem();
        assertTrue("the results show on 精选, after the web search tab", featured > 0);
        search(driver, "无此影片");
        driver.waitUntil(() -> pager.getCurrentItem() != featured, 5000);
        assertEquals("an empty result switches to the web search tab", 0, pager.getCurrentItem());
        driver.print("web search");
        driver.shot("search_web");

        driver.recreate(); // the web search page comes back from the saved state
        assertTrue("the tabs after a rotation: " + driver.texts(), driver.waitForView("站内搜索", 5000));
    }

    @Test
    public void resultNamesHighlightTheKeywordAsTyped() {
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        name.setText("C++ 星河(2)");
        BirdFormatUtils.highlightKeyword(name, "星河(");
        Spanned shown = (Spanned) name.getText();
        ForegroundColorSpan[] red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(4, shown.getSpanStart(red[0]));
    }
}
