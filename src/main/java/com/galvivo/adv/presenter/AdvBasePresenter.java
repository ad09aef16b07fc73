/*
 * Shared presenter for ad slots. showAds takes a slot list, or reads one from GlobalConfig under
 * the subclass config key, keeps only open slots at the view's position with open, non-device-2
 * items, and makes the first match currentAd. It then shows the list and the first item, or hides
 * the slot. Rotating subclasses get a Timer whose ticks go through workHandler to onTick. init
 * must run first, since it sets view and workHandler.
 */
package com.galvivo.adv.presenter;

import android.content.Context;
import android.os.Message;

import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.WorkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdvBasePresenter implements WorkHandler.IWorkHandler {

    protected IAdvBaseContract.IView view;
    protected Context context;
    private WorkHandler workHandler;
    /**
     * First filtered slot from the latest showAds; null when nothing matched.
     */
    private AdvDataModel currentAd = null;
    /**
     * Last non-empty list given to showAds, with its slots changed in place by filterAds.
     */
    private List<AdvDataModel> adList;
    private Timer timer;

    public void init(Context context, IAdvBaseContract.IView view) {
        this.context = context;
        this.view = view;
        workHandler = new WorkHandler(this);
    }

    protected abstract String getConfigKey();

    /**
     * 是否支持轮播？
     *
     * @return true:支持轮播; false:不支持轮播
     */
    protected abstract boolean isAutoRotate();

    protected int getPosition() {
        return this.view.getAdvPosition();
    }

    public void loadAds() {
        // An empty list makes showAds fall back to GlobalConfig.
        showAds(new ArrayList<>());
    }

    public void showAds(List<AdvDataModel> data) {
        // 列表为null或为空时，从全局配置中读取
        if (data == null || data.isEmpty()) {
            data = GlobalConfig.getInstance().getList(getConfigKey(), AdvDataModel.class, null);
        }

        // 如果仍然没有数据，则隐藏广告
        if (data == null || data.isEmpty()) {
            hideAd();
            return;
        }

        // 过滤获取指定位置的广告列表
        this.adList = data;
        // Example: slots at pos 1 and 2 with view position 2 leave only the pos 2 slot, provided
        // it is open and keeps at least one item.
        List<AdvDataModel> models = filterAds(adList, getPosition());
        // When nothing matches, currentAd is cleared so the slot hides.
        if (!models.isEmpty()) {
            currentAd = models.get(0);
            // The list is sent before the visibility checks, so showList can be followed by
            // hideAd.
            view.showList(models);
        } else {
            currentAd = null;
        }

        // 判断是否都关闭了，如果都关闭了，也隐藏
        if (currentAd == null || currentAd.getAds() == null || currentAd.getAds().isEmpty()) {
            hideAd();
            return;
        } else if (allItemsClosed(currentAd)) {
            hideAd();
            return;
        }
        showAd(currentAd);
    }

    // 判断是否都关闭了
    private boolean allItemsClosed(AdvDataModel model) {
        if (model == null || model.getAds() == null) {
            return true;
        }
        boolean result = true;
        for (int i = 0; i < model.getAds().size(); i++) {
            if (model.getAds().get(i).isAdOpen()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Changes the given models in place: it sets each matching slot's key and replaces its ads
     * with the kept items. A slot is returned only if at least one item remains.
     */
    private List<AdvDataModel> filterAds(List<AdvDataModel> data, int advPosition) {
        List<AdvDataModel> vaidAds = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // 跳过位置不符合、未开启的位置
            if (data.get(i).getPos() != advPosition) {
                continue;
            }
            if (!data.get(i).isOpen()) {
                continue;
            }

            // 拿出该位置，设置好key
            AdvDataModel item = data.get(i);
            // The key is set first because the loop below copies it into every kept item.
            item.setKey(getConfigKey());

            // 分离具体的广告
            if (item.getAds() == null || item.getAds().isEmpty()) {
                continue;
            }
            List<AdvItemModel> vaidItems = new ArrayList<>();
            for (int j = 0; j < item.getAds().size(); j++) {
                if (item.getAds().get(j).isAdOpen()
                        && item.getAds().get(j).getAdDevice() != 2) {
                    item.getAds().get(j).setAdPosition(advPosition);
                    item.getAds().get(j).setAdKey(item.getKey());
                    vaidItems.add(item.getAds().get(j));
                }
            }

            // 替换为有效的广告
            item.setAds(vaidItems);
            if (!vaidItems.isEmpty()) {
                vaidAds.add(item);
            }
        }
        return vaidAds;
    }

    public void openAdSchema(AdvItemModel model) {
        AdvSchemaCenter.jump(context, model);
    }

    protected void showAd(AdvDataModel model) {
        // Runs before the null-view check, so the timer can start with no view attached.
        startTimer();
        if (view != null) {
            view.setVisible(true);
            view.showItem(0, model.getAds().get(0));
            // The impression is reported for the whole slot, not for the item shown.
            AdStatisticHelper.getStatisticInterface().reportShow(model);
        }
    }

    protected void hideAd() {
        if (view != null) {
            view.setVisible(false);
        }
    }

    public void startTimer() {
        if (!isAutoRotate()) {
            return;
        }

        // 校验定时器有效性
        if (currentAd == null || currentAd.getAds() == null || currentAd.getAds().isEmpty()) {
            return;
        }
        if (currentAd.getInterval() <= 0) {
            return;
        }

        // Cancels any earlier timer so two timers never tick at once.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (workHandler != null) {
                    // The Timer thread does not call onTick; it sends a message to workHandler,
                    // whose handleWorkMessage calls onTick.
                    workHandler.sendEmptyMessage(-1);
                }
            }
        }, currentAd.getInterval() * 1000,
                currentAd.getInterval() * 1000);
    }

    protected abstract void onTick();

    public void stopTimer() {
        // Presenters without rotation never create a timer, so there is nothing to cancel.
        if (!isAutoRotate()) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void handleWorkMessage(Message msg) {
        // The message content is ignored; any message counts as one tick.
        onTick();
    }

    public AdvDataModel getCurrentAd() {
        return currentAd;
    }
}
