package com.galvivo.engineer;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;

/**
 * Engineer mode switches, kept in preferences. All are off until engineer mode is turned on
 * (EngineerHelper).
 */
public class EngineerConfig {

    private static final String PREFS_NAME = "engineer_config";

    private static EngineerConfig instance;

    public boolean engineerModeEnabled;
    public boolean loggerViewEnabled;
    public boolean exitEnabled;

    public static synchronized EngineerConfig getInstance() {
        if (instance == null) {
            instance = new EngineerConfig();
            instance.load();
        }
        return instance;
    }

    private void load() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        engineerModeEnabled = prefs.getBoolean("engineerModeEnabled", false);
        loggerViewEnabled = prefs.getBoolean("loggerViewEnabled", false);
        exitEnabled = prefs.getBoolean("exitEnabled", false);
    }

    void save() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putBoolean("engineerModeEnabled", engineerModeEnabled)
                .putBoolean("loggerViewEnabled", loggerViewEnabled)
                .putBoolean("exitEnabled", exitEnabled)
                .apply();
    }

    private SharedPreferences getPrefs() {
        Context context = GlobalApp.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
