package com.galvivo.db.service;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class KeyValueCacheServiceTest {

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valueIsStoredPerKeyAndReplacedButNotClearedByAnEmptyValue() {
        assertNull(KeyValueCacheService.getValue("score_12"));

        KeyValueCacheService.save("score_12", "8");
        KeyValueCacheService.save("share_12", "1700000000000");
        KeyValueCacheService.save("score_12", "9");
        KeyValueCacheService.saveWithExtra("score_12", "", "rated");

        assertEquals("9", KeyValueCacheService.getValue("score_12"));
        assertEquals("1700000000000", KeyValueCacheService.getValue("share_12"));
    }
}
