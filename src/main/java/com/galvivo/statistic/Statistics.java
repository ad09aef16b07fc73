package com.galvivo.statistic;

import com.galvivo.utils.debug.DLog;

import java.util.Map;

/**
 * Event statistics. No analytics service is linked in, so events are only logged.
 */
public class Statistics {

    private static final Statistics instance = new Statistics();

    public static Statistics getInstance() {
        return instance;
    }

    public void onEvent(String eventId, Map<String, String> params) {
        DLog.d("Statistics", eventId + " " + params);
    }
}
