/*
 * Tracks daily play and download quotas, stored in SPTools as strings of the form
 * "timestamp_limit_remaining". refreshCounts takes the limits from the entry in the configured
 * user-level list whose role type matches the user's level. It resets both entries when one is
 * missing, the play entry was written on another day, or a limit changed. tryConsume refreshes
 * first and then decrements the matching counter. A stored limit of -1 means unlimited: the
 * getters return -1 and the decrement methods return without writing.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

import java.util.List;

public class BirdCountHelper {

    /**
     * 获取观看数
     */
    public static int getPlayCount() {

        // A missing entry parses as limit 0 and remaining 0, so this returns 0.
        String watchCount = SPTools.getEditor().getString("sp_play_count_key", null);
        int limit = parseLimit(watchCount);
        if (limit == -1)
            return -1;

        return parseRemaining(watchCount);
    }

    /**
     * 下载数量
     */
    public static int getDownCount() {
        String downCount = SPTools.getEditor().getString("sp_down_count_key", null);
        int limit = parseLimit(downCount);
        if (limit == -1)
            return -1;
        return parseRemaining(downCount);
    }

    /**
     * 减少观看数
     */
    private static void decrementPlayCount() {

        String playCounts = SPTools.getEditor().getString("sp_play_count_key", null);
        int limit = parseLimit(playCounts);
        if (limit == -1)
            return;

        int remaining = parseRemaining(playCounts);
        // Remaining is clamped at 0, and buildCountValue stamps the current time. For example,
        // "T_5_3" becomes "now_5_2", so every decrement also moves the timestamp.
        remaining--;

        if (remaining < 0) {
            remaining = 0;
        }
        String value = buildCountValue(parseLimit(playCounts), remaining);
        SPTools.getEditor().putString("sp_play_count_key", value);
    }

    /**
     * 减小下载数
     */
    private static void decrementDownCount() {
        String downCounts = SPTools.getEditor().getString("sp_down_count_key", null);

        int limit = parseLimit(downCounts);
        if (limit == -1)
            return;

        int remaining = parseRemaining(downCounts);
        remaining--;

        if (remaining < 0) {
            remaining = 0;
        }

        String value = buildCountValue(parseLimit(downCounts), remaining);
        SPTools.getEditor().putString("sp_down_count_key", value);
    }

    /**
     * 初始化数量
     */
    public static void refreshCounts() {
        List<UserLevelsModel> list = GlobalConfig.getInstance().getList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getUserLevels());
        UserModel user = UserProvider.getInstance().read();
        String playCount = SPTools.getEditor().getString("sp_play_count_key", null);
        String downCount = SPTools.getEditor().getString("sp_down_count_key", null);

        // Default 5 and 5 when there is no user, no point result, no level list or no matching role; if several
        // levels match, the last wins.
        int watchCount = 5;
        int downCounts = 5;

        if (user != null && user.getPointResult() != null && list != null) {
            for (UserLevelsModel level : list) {

                // Matches each level's role type against the user's point level.
                if (level.getRoleType() == user.getPointResult().getLevel()) {
                    watchCount = level.getWatchCount();
                    downCounts = level.getDownCount();
                }
            }
        }

        // If either entry is missing, both are rewritten with their full quota, so the two entries
        // always start together.
        if ((TextUtils.isEmpty(playCount) || TextUtils.isEmpty(downCount))) {

            String value = buildCountValue(watchCount, watchCount);
            SPTools.getEditor().putString("sp_play_count_key", value);
            value = buildCountValue(downCounts, downCounts);
            SPTools.getEditor().putString("sp_down_count_key", value);
        } else {

            // Only the play entry's timestamp decides the day check; the download timestamp is
            // never read. DateUtils.isToday compares in the device's local time zone.
            long saveTime = parseTimestamp(playCount);
            int downLimit = parseLimit(downCount);
            int playLimit = parseLimit(playCount);
            // For example, a play entry "T_5_1" saved yesterday is reset to "now_5_5". A same-day
            // change of limit from 5 to 10 also resets remaining to the new full 10.
            if (!DateUtils.isToday(saveTime) || playLimit != watchCount || downLimit != downCounts) {
                String value = buildCountValue(watchCount, watchCount);
                SPTools.getEditor().putString("sp_play_count_key", value);
                value = buildCountValue(downCounts, downCounts);
                SPTools.getEditor().putString("sp_down_count_key", value);
            }
        }
    }

    /**
     * For example, limit 5 with 3 remaining gives the current epoch milliseconds followed by
     * "_5_3".
     */
    private static String buildCountValue(int limit, int remaining) {
        return System.currentTimeMillis() + "_" + limit + "_" + remaining;
    }

    private static long parseTimestamp(String value) {
        if (TextUtils.isEmpty(value))
            return 0;

        // An entry with fewer than three parts parses as 0, but a non-numeric part throws
        // NumberFormatException. A limit of -1 splits cleanly because the minus sign is not an
        // underscore.
        String[] parts = value.split("_");
        if (parts == null || parts.length < 3)
            return 0;
        return Long.parseLong(parts[0]);
    }

    private static int parseLimit(String value) {
        if (TextUtils.isEmpty(value))
            return 0;

        String[] parts = value.split("_");
        if (parts == null || parts.length < 3)
            return 0;
        return Integer.parseInt(parts[1]);
    }

    private static int parseRemaining(String value) {
        if (TextUtils.isEmpty(value))
            return 0;

        String[] parts = value.split("_");
        if (parts == null || parts.length < 3)
            return 0;
        return Integer.parseInt(parts[2]);
    }

    /**
     * 类型1、3消耗观看数，类型2、4消耗下载数
     *
     * @param msgType 消息类型
     * @return 是否还有剩余次数
     */
    public static boolean tryConsume(int msgType) {

        // Refreshing first applies any day rollover or level change before the remaining count is
        // checked.
        refreshCounts();

        // Types 1 and 3 use the play quota and types 2 and 4 use the download quota; any other
        // type returns false without consuming. An unlimited quota reads -1, not 0, so it passes
        // the check and the decrement then does nothing.
        switch (msgType) {
            case 1:
            case 3: {
                int watch = getPlayCount();
                if (watch == 0)
                    return false;
                decrementPlayCount();
                return true;
            }
            case 2:
            case 4: {
                int download = getDownCount();
                if (download == 0)
                    return false;
                decrementDownCount();
                return true;
            }
        }
        return false;
    }


}
