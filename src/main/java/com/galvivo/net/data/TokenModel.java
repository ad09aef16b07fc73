/*
 * Persists its single string field by handing the whole object to PreferencesUtils under the key
 * "TokenModel"; load reads it back with that same key and class, so changing the key in only one
 * place strands saved data.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.PreferencesUtils;

public class TokenModel {
    @SerializedName("ext")
    private String ext;

    public synchronized void save() {
        PreferencesUtils.putObject(GlobalApp.appContext, "TokenModel", this, null);
        DLog.debug(this);
    }

    public synchronized static TokenModel load() {
        return PreferencesUtils.getObject(GlobalApp.appContext, "TokenModel", TokenModel.class, null);
    }

    public String getExt() {
        return ext;
    }
}
