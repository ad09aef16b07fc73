package com.galvivo.utils.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * A count as shown on cards: below 10000 as is, above as "1.2万".
     */
    public static String formatNumber(double value) {
        if (Math.abs(value) < 10000) {
            return new DecimalFormat("0.#").format(value);
        }
        return new DecimalFormat("0.#").format(value / 10000.0) + "万";
    }

    /**
     * A date ("2020年01月31日") from milliseconds.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(millis));
    }
}
