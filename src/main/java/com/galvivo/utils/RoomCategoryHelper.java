/*
 * Fetches the movie category list and caches it as JSON in SPTools. refreshCategories downloads
 * the list, stores it and then posts TabEvent(1) on the default EventBus; listeners then read the
 * stored copy through getCachedCategories. The singleton is created on the first getInstance call.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.event.TabEvent;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 影片分类数据管理
 */
public class RoomCategoryHelper {
    private static RoomCategoryHelper instance;

    public static RoomCategoryHelper getInstance() {
        if (instance == null) {
            instance = new RoomCategoryHelper();
        }
        return instance;
    }

    public void refreshCategories() {
        // Uses the no-argument listener, so the result is stored even if the screen that asked for
        // it is gone.
        BirdApiService.getApi().getRoomCategories(BirdFormatUtils.cacheControlHeaders()).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<List<RespRoomCategory>>() {
            @Override
            public void onSuccess(List<RespRoomCategory> respRoomCategories) throws Throwable {
                // A null list leaves the previous cache in place, and no event is posted.
                if (respRoomCategories != null) {

                    String s = GsonHelper.getInstance().toJson(respRoomCategories);
                    SPTools.getEditor().putString(SPConst.roomCategoryCacheKey, s);
                    EventBus.getDefault().post(new TabEvent(1));
                }
            }
        });
    }

    public List<RespRoomCategory> getCachedCategories() {
        String s = SPTools.getEditor().getString(SPConst.roomCategoryCacheKey, null);
        // Returns null when nothing has been stored yet or the stored string is empty.
        if (TextUtils.isEmpty(s)) return null;
        return GsonHelper.getInstance().fromJsonArray(s, RespRoomCategory.class);
    }
}
