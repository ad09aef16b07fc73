package com.galvivo.db.service;

import com.galvivo.db.VideoFollow;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.galvivo.db.service.VideoRecordServiceTest.await;
import static com.galvivo.db.service.VideoRecordServiceTest.drama;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VideoFollowServiceTest {

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    private static List<VideoFollow> load(int page, int pageSize) throws InterruptedException {
        AtomicReference<List<VideoFollow>> loaded = new AtomicReference<>();
        VideoFollowService.loadFollows(page, pageSize, loaded::set);
        await(() -> loaded.get() != null);
        return loaded.get();
    }

    @Test
    public void followListsNewestFirstAndUnfollowRemovesOne() throws Exception {
        VideoFollowService.saveFollow(drama(1, "三体", "/v/1-1.m3u8", "/v/1-2.m3u8"), "/v/1-1.m3u8", 0f, 0f);
        Thread.sleep(5);
        VideoFollowService.saveFollow(drama(1, "三体", "/v/1-1.m3u8", "/v/1-2.m3u8"), "/v/1-2.m3u8", 0f, 0f);
        Thread.sleep(5);
        VideoFollowService.saveFollow(drama(2, "狂飙", "/v/2-1.m3u8"), "/v/2-1.m3u8", 0f, 0f);

        List<VideoFollow> follows = load(0, 10);
        assertEquals(2, follows.size());
        assertEquals("狂飙", follows.get(0).getDescription());
        assertEquals("三体", follows.get(1).getDescription());
        assertEquals(2, follows.get(1).getTotal());

        VideoFollowService.removeFollow(2);
        assertNull(VideoFollowService.getFollow(2));
        assertEquals("三体", VideoFollowService.getFollow(1).getDescription());
        assertEquals(1, load(0, 10).size());
    }
}
