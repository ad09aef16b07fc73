package com.galvivo.utils.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for counts, sizes, speeds, durations and dates shown in lists and players.
 */
public class StringUtils {

    /**
     * A count; from 10000 upward as "1.2万".
     */
    public static String formatCount(long count) {
        return formatCount(count, true);
    }

    /**
     * @param abbreviate false gives the exact number, true shortens from 10000 upward ("1.2万").
     */
    public static String formatCount(long count, boolean abbreviate) {
        if (!abbreviate || Math.abs(count) < 10000) {
            return String.valueOf(count);
        }
        if (Math.abs(count) < 100000000L) {
            return new DecimalFormat("0.#").format(count / 10000.0) + "万";
        }
        return new DecimalFormat("0.#").format(count / 100000000.0) + "亿";
    }

    /**
     * A number with thousands separators ("12,345").
     */
    public static String formatNumber(long number) {
        return new DecimalFormat("#,##0").format(number);
    }

    /**
     * A byte count as B, KB, MB or GB.
     */
    public static String formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * @param bytes    bytes received in the interval
     * @param interval the interval in milliseconds
     * @return the rate per second, e.g. "12.50KB/s"
     */
    public static String formatSpeed(long bytes, int interval) {
        long perSecond = interval <= 0 ? bytes : bytes * 1000L / interval;
        return formatSize(perSecond) + "/s";
    }

    /**
     * A play position or length in milliseconds as "mm:ss", or "HH:mm:ss" from one hour upward.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前", older as a date.
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return formatDate(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
