package com.galvivo.db.service;

import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebHistory;
import com.galvivo.db.WebSearchHistory;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebStoresTest {

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void historyLimitGivesTheNewestVisitsNewestFirst() throws Exception {
        WebHistoryService.addHistory("https://a.example/");
        Thread.sleep(5);
        WebHistoryService.addHistory("https://b.example/");
        Thread.sleep(5);
        WebHistoryService.addHistory("https://c.example/");
        Thread.sleep(5);
        WebHistoryService.addHistory("https://a.example/");
        WebHistoryService.updateHistoryExtra("https://a.example/", "A站");

        List<WebHistory> history = WebHistoryService.getHistory(2);
        assertEquals(2, history.size());
        assertEquals("https://a.example/", history.get(0).getSiteUrl());
        assertEquals("A站", history.get(0).getSiteName());
        assertEquals("https://c.example/", history.get(1).getSiteUrl());

        WebHistoryService.removeHistory("https://a.example/");
        assertEquals(2, WebHistoryService.getHistory(100).size());
        WebHistoryService.clearHistory();
        assertTrue(WebHistoryService.getHistory(100).isEmpty());
    }

    @Test
    public void favoritesAreAddedNamedAndRemovedByUrl() {
        WebFavoriteService.addFavorite("https://a.example/");
        WebFavoriteService.addFavorite("https://b.example/");
        WebFavoriteService.addFavorite("https://a.example/");
        WebFavoriteService.updateFavoriteExtra("https://b.example/", "B站");

        assertEquals(2, WebFavoriteService.getFavorites(200).size());
        assertEquals("B站", WebFavoriteService.getFavorite("https://b.example/").getSiteName());

        WebFavoriteService.removeFavorite("https://b.example/");
        assertNull(WebFavoriteService.getFavorite("https://b.example/"));
        List<WebFavorite> favorites = WebFavoriteService.getFavorites(200);
        assertEquals(1, favorites.size());
        assertEquals("https://a.example/", favorites.get(0).getSiteUrl());
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeywordWithItsLatestEngine() throws Exception {
        WebSearchHistoryService.saveSearch("天气", "engine1");
        Thread.sleep(5);
        WebSearchHistoryService.saveSearch("新闻", "engine1");
        Thread.sleep(5);
        WebSearchHistoryService.saveSearch("天气", "engine2");

        List<WebSearchHistory> searches = WebSearchHistoryService.getSearchHistory(100);
        assertEquals(2, searches.size());
        assertEquals("天气", searches.get(0).getKeyword());
        assertEquals("engine2", searches.get(0).getEngine());
        assertEquals("新闻", searches.get(1).getKeyword());
    }
}
