package com.galvivo.third.screen_lock;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock, date and lunar date texts of the lock screen.
 */
public class ScreenLockDateHelper {

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * For example "08:05".
     */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * For example "12月15日 星期二".
     */
    public static String getDate() {
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * For example "农历冬月十五", or "农历闰四月初一" in a leap month.
     */
    public static String getLunarDate() {
        ChineseCalendar calendar = new ChineseCalendar(new Date());
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return "农历" + (leap ? "闰" : "") + LUNAR_MONTHS[month] + "月" + lunarDay(day);
    }

    private static String lunarDay(int day) {
        if (day <= 10) {
            return "初" + LUNAR_DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + LUNAR_DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + LUNAR_DIGITS[day - 21];
        }
        return "三十";
    }
}
