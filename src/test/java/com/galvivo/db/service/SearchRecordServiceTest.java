package com.galvivo.db.service;

import com.galvivo.db.SearchRecord;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordServiceTest {

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void repeatedKeywordKeepsOneCountedRowAndClearEmptiesTheHistory() throws Exception {
        SearchRecordService.addRecord("三体");
        Thread.sleep(5);
        SearchRecordService.addRecord("狂飙");
        Thread.sleep(5);
        SearchRecordService.addRecord("三体");

        List<SearchRecord> records = SearchRecordService.getRecords();
        assertEquals(2, records.size());
        assertEquals("三体", records.get(0).getKeyword());
        assertEquals(2, records.get(0).getSearchCount());
        assertEquals("狂飙", records.get(1).getKeyword());

        SearchRecordService.clearRecords();
        assertTrue(SearchRecordService.getRecords().isEmpty());
    }
}
