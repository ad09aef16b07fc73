/*
 * Turns ad display and click callbacks into analytics events. Each callback fills a string map
 * with readable labels for the ad key and position and sends it through Statistics as "ad_show" or
 * "ad_click". Item shows are first converted to an AdvDataModel, so they report exactly the same
 * fields as data-model shows. Clicks also add a click-type label plus the raw picture and jump
 * URLs. Unknown keys, positions or types fall back to their raw values.
 */
package com.galvivo.utils;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticInterface;
import com.galvivo.statistic.Statistics;

import java.util.HashMap;
import java.util.Map;

public class AdStatisticHandler implements AdStatisticInterface{
    @Override
    public void reportShow(AdvDataModel advModel) {
        Map<String, String> params = new HashMap<>();
        // Both label helpers call equals on the key, so a null key throws NullPointerException
        // before any event is sent.
        params.put("ad_type", getAdKeyLabel(advModel.getKey()));
        params.put("ad_pos", getAdPositionLabel(advModel.getKey(), advModel.getPos()));
        Statistics.getInstance().onEvent("ad_show", params);
    }

    @Override
    public void reportItemShow(AdvItemModel advItemModel) {
        // Only the key and position are copied because reportShow reads nothing else from the
        // model.
        AdvDataModel advDataModel = new AdvDataModel();
        advDataModel.setKey(advItemModel.getAdKey());
        advDataModel.setPos(advItemModel.getAdPosition());
        reportShow(advDataModel);
    }

    @Override
    public void reportClick(AdvItemModel advItemModel) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", getAdKeyLabel(advItemModel.getAdKey()));
        params.put("ad_pos", getAdPositionLabel(advItemModel.getAdKey(), advItemModel.getAdPosition()));
        params.put("ad_click_type", getAdTypeLabel(advItemModel.getAdType()));
        // The URLs are sent unchanged; HashMap accepts null values, so a missing URL is passed on
        // as null.
        params.put("ad_pic_url", advItemModel.getAdPic());
        params.put("ad_jump_url", advItemModel.getAdUrl());
        Statistics.getInstance().onEvent("ad_click", params);
    }

    /**
     * Codes 0 and 1 get the web-jump and download-install labels. Any other code becomes its
     * digits, for example 7 gives "7", by appending the int to the empty string.
     */
    private String getAdTypeLabel(int adType){
        String label = "";
        switch (adType){
            case 0:
                label = "跳转网页";
                break;
            case 1:
                label = "下载安装";
                break;
            default:
                label += adType;
                break;

        }
        return label;
    }

    /**
     * Maps each known config key to a display name. Any other key is returned unchanged, for
     * example "config.ad.banner" stays "config.ad.banner".
     */
    private String getAdKeyLabel(String adKey){
        String label = "";
        if(adKey.equals("config.ad.player.pause")){
            label = "播放器-暂停广告";
        }
        else if(adKey.equals("config.ad.player.doRealPlay")){
            label = "播放器-播放广告";
        }
        else if(adKey.equals("config.ad.player.free")){
            label = "播放器-试看广告";
        }
        else if(adKey.equals("config.ad.float")){
            label = "漂浮广告";
        }
        else if(adKey.equals("config.ad.notification")){
            label = "通知栏广告";
        }
        else if(adKey.equals("config.ad.card")){
            label = "信息流广告";
        }
        else if(adKey.equals("config.ad.interstitial")){
            label = "插屏广告";
        }
        else if(adKey.equals("config.ad.splash")){
            label = "开屏广告";
        }
        else{
            label = adKey;
        }
        return label;
    }

    /**
     * The same position number means a different page depending on the ad key. For example,
     * position 1 is the download page for float ads but the play-detail page for card ads.
     * Unmapped numbers fall back to their digits.
     */
    private String getAdPositionLabel(String adKey, int pos){
        String label = "";
        if(adKey.equals("config.ad.float")) {
            switch (pos) {
                case 1:
                    label = "下载页面";
                    break;
                case 2:
                    label = "历史页面";
                    break;
                case 3:
                    label = "搜索页面";
                    break;
                case 4:
                    label = "播放详情页";
                    break;
                case 5:
                    label = "首页-主页";
                    break;
                case 6:
                    label = "首页-影视星球";
                    break;
                case 7:
                    label = "首页-VIP页面";
                    break;
                case 8:
                    label = "首页-个人设置";
                    break;
                // For float ads, 0 is explicitly the unknown label, while the card and
                // interstitial branches treat 0 as the home page.
                case 0:
                    label = "未知";
                    break;
                default:
                    label = pos + "";
                    break;
            }
        }
        else if(adKey.equals("config.ad.card")){
            switch (pos) {
                case 0:
                    label = "首页-主页";
                    break;
                case 1:
                    label = "播放详情页";
                    break;
                case 2:
                    label = "首页-VIP";
                    break;
                case 3:
                    label = "首页-个人设置";
                    break;
                default:
                    label = pos + "";
                    break;
            }
        }
        else if(adKey.equals("config.ad.interstitial")){
            switch (pos) {
                case 0:
                    label = "首页";
                    break;
                case 1:
                    label = "视频详情页";
                    break;
                case 2:
                    label = "下载页面";
                    break;
                case 3:
                    label = "历史页面";
                    break;
                case 4:
                    label = "搜索页面";
                    break;
                default:
                    label = pos + "";
                    break;

            }
        }
        else if(adKey.equals("config.ad.notification")){
            label = "通知栏";
        }
        else if(adKey.equals("config.ad.player.pause")){
            label = "播放器";
        }
        else if(adKey.equals("config.ad.player.doRealPlay")){
            label = "播放器";
        }
        else if(adKey.equals("config.ad.splash")){
            label = "初次进入";
        }
        else {
            // Includes "config.ad.player.free", which has a key label but no position table, so
            // its position is reported as digits, for example 3 becomes "3".
            label = pos + "";
        }
        return label;
    }
}
