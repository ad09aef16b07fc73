/*
 * Remembers when each drama was last shared and answers whether that was today. The time is stored
 * as a millisecond string under "share_" plus the id, and isSharedToday compares it with the
 * current day using DateUtils.isToday.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;

public class ShareHelper {
    public static void recordShare(DramaBean dramaBean) {
        if (dramaBean == null) {
            return;
        }
        KeyValueCacheService.save("share_" + dramaBean.getId(), String.valueOf(System.currentTimeMillis()));
    }

    public static boolean isSharedToday(DramaBean dramaBean) {
        if (dramaBean == null) {
            return false;
        }
        String value = KeyValueCacheService.getValue("share_" + dramaBean.getId());
        if (!TextUtils.isEmpty(value)) {
            // A share at 23:50 yesterday returns false, because the check compares calendar days,
            // not a 24-hour window.
            return DateUtils.isToday(Long.parseLong(value));
        }
        return false;
    }
}
