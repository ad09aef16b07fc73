/*
 * Works out a user's membership privileges and manages sign-in points. Level checks read the
 * logged-in user's point result from UserProvider and find the entry in config.user.levels
 * (default GCDefaultConst.getUserLevels()) whose roleType equals that level. Guests, users without
 * a point result and unmatched levels fall back to a fixed answer. Points are kept locally under
 * SPConst.signPointsKey for guests and in the user model for logged-in users. consumePoints
 * updates the user model from the server reply.
 */
package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.widgets.CommonToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BirdVipControl {

    /**
     * Returns the matched level's name. A guest, a missing point result or no matching level all
     * give the same fixed guest label.
     */
    public static String getVipLevelName() {
        if (!UserProvider.getInstance().isLogin())
            return "普通游客";
        UserModel model = UserProvider.getInstance().read();
        if (model.getPointResult() == null)
            return "普通游客";
        List<UserLevelsModel> levelList = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel levelsModel : levelList) {
            if (levelsModel.getRoleType() == model.getPointResult().getLevel()) {
                return levelsModel.getName();
            }
        }
        return "普通游客";
    }

    /**
     * Returns the matched level's isAdEnable flag, or true for a guest, a missing point result or
     * no match.
     */
    public static boolean canSkipAds() {
        if (!UserProvider.getInstance().isLogin())
            return true;
        UserModel model = UserProvider.getInstance().read();
        if (model.getPointResult() == null)
            return true;
        List<UserLevelsModel> levelList = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel levelsModel : levelList) {
            if (levelsModel.getRoleType() == model.getPointResult().getLevel()) {
                return levelsModel.isAdEnable();
            }
        }
        return true;
    }

    /**
     * Returns the matched level's isCastEnable flag, with the same true fallbacks as canSkipAds.
     */
    public static boolean canUseDownload() {
        if (!UserProvider.getInstance().isLogin())
            return true;
        UserModel model = UserProvider.getInstance().read();
        if (model.getPointResult() == null)
            return true;
        List<UserLevelsModel> levelList = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel levelsModel : levelList) {
            if (levelsModel.getRoleType() == model.getPointResult().getLevel()) {
                return levelsModel.isCastEnable();
            }
        }
        return true;
    }

    /**
     * Returns the matched level's isFreeEnable flag, with the same true fallbacks.
     */
    public static boolean canUseDanmaku() {
        if (!UserProvider.getInstance().isLogin())
            return true;
        UserModel model = UserProvider.getInstance().read();
        if (model.getPointResult() == null)
            return true;
        List<UserLevelsModel> levelList = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        for (UserLevelsModel levelsModel : levelList) {
            if (levelsModel.getRoleType() == model.getPointResult().getLevel()) {
                return levelsModel.isFreeEnable();
            }
        }
        return true;
    }

    /**
     * Guests read the locally stored count, which defaults to 0. Logged-in users read the model's
     * point value cast to int, so any fraction is dropped, and get 0 when there is no point
     * result.
     */
    public static int getUserPoints() {
        if (!UserProvider.getInstance().isLogin()) {
            return SPTools.getEditor().getInt(SPConst.signPointsKey, 0);
        }
        if (UserProvider.getInstance().read().getPointResult() == null)
            return 0;
        return (int) UserProvider.getInstance().read().getPointResult().getPoint();
    }

    /**
     * Stamps the sign-in time first and then stores current points plus the level reward, so a
     * guest with 30 points and reward 5 ends up with 35. It does not check isCheckedInToday
     * itself.
     */
    public static void grantDailyBonus() {
        recordDailyBonusTime();
        SPTools.getEditor().putInt(SPConst.signPointsKey, getUserPoints() + getDailyBonusForLevel());
    }

    /**
     * 记录每日签到时间
     */
    public static void recordDailyBonusTime() {
        SPTools.getEditor().putLong(SPConst.signFlagKey, System.currentTimeMillis());
    }

    /**
     * Guests get the reward of the level entry with roleType -1. Logged-in users get the reward of
     * their matched level. Anything else gives 0.
     */
    public static int getDailyBonusForLevel() {
        List<UserLevelsModel> levelList = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        if (!UserProvider.getInstance().isLogin()) {
            for (UserLevelsModel levelsModel : levelList) {
                if (levelsModel.getRoleType() == -1) {
                    return levelsModel.getSignReward();
                }
            }
            return 0;
        }
        UserModel model = UserProvider.getInstance().read();
        if (model.getPointResult() == null)
            return 0;
        for (UserLevelsModel levelsModel : levelList) {
            if (levelsModel.getRoleType() == model.getPointResult().getLevel()) {
                return levelsModel.getSignReward();
            }
        }
        return 0;
    }

    /**
     * 今日是否签到
     */
    public static boolean isCheckedInToday() {
        // Compares today's yyyyMMdd string with the stored stamp's, both in the default time zone.
        // With nothing stored, the stamp is 0, which formats to the epoch date, so the result is
        // false.
        long dateTimestamp = SPTools.getEditor().getLong(SPConst.signFlagKey, 0);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateFormat = format.format(date);
        String dateFormat2 = format.format(new Date(dateTimestamp));
        return dateFormat2.equals(dateFormat);
    }

    /**
     * Codes 1 to 4 select normal play, normal download, VIP play and VIP download costs from
     * config.points.consume. Any other code costs 1.
     */
    public static int getConsumeCost(@ConsumeType.PlayerType int playerType) {
        UserConsumeModel consumeModel = GlobalConfig.getInstance().getObject("config.points.consume", UserConsumeModel.class, GCDefaultConst.getUserConsumeModel());
        switch (playerType) {
            case 1:
                return consumeModel.getNormalPlay();

            case 2:
                return consumeModel.getNormalDownload();

            case 3:
                return consumeModel.getVipPlay();

            case 4:
                return consumeModel.getVipDownload();

            default:
                return 1;
        }
    }

    /**
     * Subtracts from getUserPoints and clamps at 0, so 3 minus 5 stores 0. The result is always
     * written to the local key, including for logged-in users.
     */
    public static void deductPoints(int count) {
        int total = getUserPoints() - count;
        if (total < 0) total = 0;
        SPTools.getEditor().putInt(SPConst.signPointsKey, total);
    }

    /**
     * Guests get false and the listener is not called. If BirdCountHelper.tryConsume succeeds, the
     * listener fires at once. Otherwise the server is asked to deduct, and true only means the
     * request was sent, since the outcome reaches the listener later.
     */
    public static boolean consumePoints(int count, OnConsumeListener listener) {
        if (!UserProvider.getInstance().isLogin())
            return false;
        if (BirdCountHelper.tryConsume(count)) {
            listener.onConsumeSuccess();
            return true;
        }
        BirdApiService.getBirdApi()
                .consumePoints(count)
                .compose(RxTransformer.SCHEDULERS)
                .subscribe(new OnHttpStateListener<RespConsumePoint>(listener) {
                    @Override
                    public void onSuccess(RespConsumePoint respConsumePoint) throws Throwable {
                        if (listener == null)
                            return;
                        // A null reply or a code other than 200 is thrown as an exception, using
                        // the server's message where there is one.
                        if (respConsumePoint == null)
                            throw new Exception("服务器出错!");
                        else if (respConsumePoint.getCode() != 200)
                            throw new Exception(respConsumePoint.getMsg());
                        // Creates the point result if it is missing, copies the new level and
                        // balance from the reply, and saves the model so later level checks and
                        // getUserPoints see the new values.
                        UserModel userModel = UserProvider.getInstance().read();
                        UserResp.PointResultBean pointResultBean = userModel.getPointResult();
                        if (pointResultBean == null) {
                            pointResultBean = new UserResp.PointResultBean();
                            userModel.setPointResult(pointResultBean);
                        }
                        pointResultBean.setLevel(respConsumePoint.getData().getLevel());
                        pointResultBean.setPoint(respConsumePoint.getData().getPoint());
                        UserProvider.getInstance().save(userModel);
                        listener.onConsumeSuccess();
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        if (listener == null)
                            return false;
                        listener.onConsumeFailed(throwable.getMessage());
                        CommonToast.showToast(throwable.getMessage());
                        return false;
                    }
                });
        return true;
    }

    /**
     * Callbacks for consumePoints, which reports either success or a failure with its message.
     */
    public interface OnConsumeListener {
        void onConsumeSuccess();

        void onConsumeFailed(String errorMessage);
    }

    /**
     * PlayerType is a source-retention annotation used to mark the int argument of getConsumeCost.
     * It declares no members.
     */
    public static class ConsumeType {
        @Retention(RetentionPolicy.SOURCE)
        @interface PlayerType {
        }
    }
}
