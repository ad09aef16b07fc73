package com.galvivo.download.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.downloadGeneratedDatabaseHolder;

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
public class XDownloadServiceTest {

    private final XDownloadService service = XDownloadService.getInstance();

    @Before
    public void setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication());
        FlowManager.initModule(downloadGeneratedDatabaseHolder.class);
    }

    private static XDownloadInfo info(String savePath, String groupId, String taskId, int status) {
        XDownloadInfo info = new XDownloadInfo();
        info.savePath = savePath;
        info.iconUrl = groupId;
        info.coverUrl = taskId;
        info.url = "http://127.0.0.1/" + taskId;
        info.status = status;
        info.save();
        return info;
    }

    private static XDownloadGroupInfo group(String groupId, int status) {
        XDownloadGroupInfo group = new XDownloadGroupInfo();
        group.groupId = groupId;
        group.status = status;
        group.save();
        return group;
    }

    @Test
    public void infosAreFilteredByParentGroupAndStatusUpdatedAndDeleted() {
        info("p1", "g1", "t1", 5);
        info("p1", "g1", "t2", 1);
        info("p2", "g2", "t3", 2);

        List<XDownloadInfo> done = service.queryInfos("p1", "g1", 5);
        assertEquals(1, done.size());
        assertEquals("t1", done.get(0).getCoverUrl());
        assertEquals(3, service.queryInfos(null, null).size());
        assertEquals(2, service.queryInfos(null, null, 1, 2).size());

        XDownloadInfo running = service.queryByTaskId("t3");
        running.setStatus(1);
        running.update();
        assertTrue(service.queryInfos(null, null, 2).isEmpty());

        service.queryByTaskId("t1").delete();
        assertNull(service.queryByTaskId("t1"));
        assertEquals(2, service.queryInfos("p1", null).size() + service.queryInfos("p2", null).size());
    }

    @Test
    public void runningGroupsAreFoundUpdatedAndDeleted() {
        group("g1", 2);
        group("g2", 5);

        List<XDownloadGroupInfo> running = service.queryGroupInfos(-1, null, 2);
        assertEquals(1, running.size());
        assertEquals("g1", running.get(0).groupId);

        running.get(0).setStatus(1);
        running.get(0).update();
        assertTrue(service.queryGroupInfos(-1, null, 2).isEmpty());

        service.queryGroupInfo("g2").delete();
        assertNull(service.queryGroupInfo("g2"));
        assertEquals(1, service.queryGroupInfos(-1, null).size());
    }
}
