package com.galvivo.db.service;

import android.os.Looper;

import com.galvivo.db.VideoRecord;
import com.galvivo.net.data.DramaBean;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordServiceTest {

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    static DramaBean drama(int id, String name, String... paths) {
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < paths.length; i++) {
            videos.append(i == 0 ? "" : ",").append("{\"path\":\"").append(paths[i]).append("\",\"episode\":").append(i + 1).append('}');
        }
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"videos\":[" + videos + "]}", DramaBean.class);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<VideoRecord> load(int page, int pageSize) throws InterruptedException {
        AtomicReference<List<VideoRecord>> loaded = new AtomicReference<>();
        VideoRecordService.loadRecords(page, pageSize, loaded::set);
        await(() -> loaded.get() != null);
        return loaded.get();
    }

    @Test
    public void playingKeepsOneRecordPerDramaNewestFirstAndRemoveDeletesIt() throws Exception {
        DramaBean threeBody = drama(1, "三体", "/v/1-1.m3u8", "/v/1-2.m3u8");
        VideoRecordService.saveRecord(threeBody, "/v/1-1.m3u8", 12.9f, 100f);
        await(() -> VideoRecordService.getProgress(1, "/v/1-1.m3u8") == 12);
        Thread.sleep(5);
        VideoRecordService.saveRecord(threeBody, "/v/1-2.m3u8", 30f, 100f);
        await(() -> VideoRecordService.getProgress(1, "/v/1-2.m3u8") == 30);
        assertEquals(-1, VideoRecordService.getProgress(1, "/v/1-1.m3u8"));
        Thread.sleep(5);
        VideoRecordService.saveRecord(drama(2, "狂飙", "/v/2-1.m3u8"), "/v/2-1.m3u8", 5f, 50f);
        await(() -> VideoRecordService.getRecord(2) != null);

        VideoRecord newest = load(0, 1).get(0);
        assertEquals("狂飙", newest.getVideoName());
        VideoRecord older = load(1, 1).get(0);
        assertEquals("三体", older.getVideoName());
        assertEquals(2, older.getVideoPart());

        AtomicReference<Boolean> removed = new AtomicReference<>();
        VideoRecordService.removeRecords(new ArrayList<>(Collections.singletonList(newest.getId())), records -> removed.set(true));
        await(() -> removed.get() != null);
        List<VideoRecord> left = load(0, 10);
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getVideoDramaId());
    }
}
