/*
 * Buffers danmu comments for a window of playback time and hands them to the view as the position
 * advances. seek clears everything, sets the window end and requests that window's comments from
 * the server. Each comment in the response is filed in danmuMap under its whole second. dispatch
 * takes the position in milliseconds, passes the current second's items to the view, and reseeks
 * once the window end is reached. Comments sent locally are filed two seconds ahead, so the same
 * dispatch path shows them.
 */
package com.galvivo.danmu.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuExtInfo;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.danmu.net.DanmuApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DanmuPresenter implements IDanmuPresenter {

    private final IDanmuView view;
    /**
     * Pixels per dp, from dp2px with 1. It multiplies config.textSize, so a textSize of 14 with a
     * scale of 3 gives 42-pixel items.
     */
    private int sizeScale = 1;
    /**
     * Keys are whole seconds of playback. Each list is emptied and its key removed once its items
     * are dispatched.
     */
    public Map<Long, List<DanmuItemModel>> danmuMap = new HashMap<>();
    /**
     * End of the loaded window, compared against millisecond positions in dispatch.
     */
    private long danmuEndTime;
    /**
     * The object returned at construction is kept. If the provider's config object is later
     * replaced, this presenter still reads the old one.
     */
    private final DanmuConfig config;
    private long currentTime = 0;
    private boolean switchOn = true;

    public DanmuPresenter(IDanmuView view) {
        this.view = view;
        sizeScale = CommonUtils.dp2px(GlobalApp.getContext(), 1);
        config = ((IDanmuManagerProvider) ComponentManager.getInstance()
                .getProvider(IDanmuManagerProvider.class)).getConfig();
    }

    @Override
    public void seek(final long time) {
        // Buffered items and the items on screen are dropped, so comments from the old position
        // never appear after the jump.
        danmuMap.clear();
        clearItems();

        currentTime = time;
        danmuEndTime = config.preloadDuration + time;
        //拉弹幕
        if (!TextUtils.isEmpty(config.movieKey) && config.movieId != -1) {
            Map<String, Object> body = new HashMap<>();
            body.put("movieId", config.movieId);
            body.put("movieKey", config.movieKey);
            body.put("danmuStart", time);
            body.put("danmuEnd", danmuEndTime);
            // The switch is checked only after currentTime and danmuEndTime are updated, so
            // turning the switch back on reseeks from the right place.
            if (!switchOn) {
                return;
            }
            DanmuApiService.getApi()
                    .getDanmuList(body)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<List<DanmuResp>>() {
                        @Override
                        public void onSuccess(List<DanmuResp> model) throws Throwable {
                            if (model != null) {
                                for (int i = 0; i < model.size(); i++) {
                                    addDanmuResp(model.get(i));
                                }
                            }
                        }

                        // Returns true for every fetch error, unlike send, which defers to the
                        // superclass. The window stays empty until the next seek.
                        @Override
                        public boolean onInterceptError(Throwable e) {
                            return true;
                        }
                    });
        }
    }

    @Override
    public void send(final String text, final int type) {

        if (TextUtils.isEmpty(config.movieKey)) {
            return;
        }

        // The level is a random value from 1 to 10. It is sent inside danmuAttrs and reused as the
        // local item's speed.
        final DanmuExtInfo danmuExtInfo = new DanmuExtInfo();
        //level
        danmuExtInfo.level = new Random().nextInt(10) + 1;
        Map<String, Object> body = new HashMap<>();
        if (config.movieId == -1) {
            return;
        }
        body.put("movieId", config.movieId);
        body.put("movieKey", config.movieKey);
        body.put("danmuContent", text);
        // The int named type goes to the server as the danmu time.
        body.put("danmuTime", type);
        body.put("danmuAttrs", danmuExtInfo.toJson());

        DanmuApiService.getApi()
                .sendDanmu(NetHelper.buildJsonBody(body))
                .compose(RxTransformer.APPLY_SCHEDULERS)
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {

                    @Override
                    public void onSuccess(BaseResult<String> model) throws Throwable {
                        // Only a response code of 200 adds the local copy, drawn in red with the
                        // level as its speed.
                        if (model.getCode() == 200) {
                            CommonToast.showToast("评论成功！");
                            //加入当前弹幕列表
                            addLocalDanmu(text, danmuExtInfo.level, Color.RED);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable e) {
                        CommonToast.showToast("评论失败，请稍后重试！");
                        return super.onInterceptError(e);
                    }
                });
    }

    @Override
    public void sendInstant(String text, int type) {
        // The type argument becomes the item's color, and nothing is sent to the server.
        addLocalDanmu(text, new Random().nextInt(10) + 1, type);
    }

    @Override
    public void setSwitch(boolean isOpen) {
        this.switchOn = isOpen;
        if (!isOpen) {
            // What the window already loaded goes too, or dispatch would keep showing it.
            danmuMap.clear();
            view.stop();
        } else {
            // Fetching again from the last known position refills the map that was cleared when
            // the switch went off.
            seek(currentTime);
        }
    }

    private void addDanmuResp(DanmuResp resp) {
        // Server times are in milliseconds, so 12345 is filed under key 12.
        long time = resp.getTime() / 1000;//按秒记
        final DanmuExtInfo danmuExtInfo = DanmuExtInfo.parse(resp.getAttrs());
        List<DanmuItemModel> list = danmuMap.get(time);
        if (list == null) {
            list = new ArrayList<>();
        }
        DanmuItemModel model = new DanmuItemModel();
        model.speed = danmuExtInfo.level;
        model.text = resp.getContent();
        model.position=0;
        model.type = config.danmuType;
        model.time = time;
        // Every server item gets the same fixed color and position 0. Its speed comes from the
        // level in its attributes.
        model.color = 0xffdadada;
        model.textSize = config.textSize * sizeScale;
        list.add(model);
        danmuMap.put(time, list);
    }

    private void addLocalDanmu(String text, int speed, int type) {
        // Files the item two seconds past the current second, or at second 0 while playback is at
        // 0. For example, 12345 ms gives key 14. A seek before that second clears the map and the
        // item is lost.
        long time = currentTime / 1000 + (currentTime == 0 ? 0 : 2);
        List<DanmuItemModel> list = danmuMap.get(time);
        if (list == null) {
            list = new ArrayList<>();
        }
        DanmuItemModel model = new DanmuItemModel();
        model.speed = speed;
        model.text = text;
        model.position=0;
        model.type = config.danmuType;
        model.time = time;
        model.color = type;
        model.local = true;
        model.textSize = config.textSize * sizeScale;
        list.add(model);
        danmuMap.put(time, list);
    }

    @Override
    public void dispatch(long currentPostion) {
        currentTime = currentPostion;
        // A reseek clears the map and fetches asynchronously, so the lookup below finds nothing
        // for this second until the response arrives.
        if (currentTime >= danmuEndTime) {
            seek(currentPostion);
        }
        //秒,弹幕的key,毫秒
        long time = currentPostion / 1000;
        // Several calls can fall within the same second. Only the first finds the list, because
        // the key is removed after its items go to the view.
        List<DanmuItemModel> list = danmuMap.get(time);
        if (list != null) {
            if (list.isEmpty()) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                view.addItem(list.get(i));
            }
            list.clear();
            danmuMap.remove(time);
        }
    }

    @Override
    public void stop() {
        view.stop();
    }

    @Override
    public void clearItems() {
        view.clearItems();
    }

    @Override
    public void start() {
        view.start();
    }

    @Override
    public void release() {
        view.stop();
        view.destroy();
        danmuMap.clear();
    }


}
