/*
 * Extra danmu attributes stored as JSON under the short key l, holding a level that defaults to 1.
 */
package com.galvivo.danmu.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

public class DanmuExtInfo {
  @Expose
  @SerializedName("l")
  public int level = 1;

  public String toJson() {
    return GsonHelper.getInstance().toJson(this);
  }

  /**
   * An empty string and a null parse result both give a fresh instance with level 1, so callers
   * never get null.
   */
  public static DanmuExtInfo parse(String danmuAttrs) {
    if (TextUtils.isEmpty(danmuAttrs)) {
      return new DanmuExtInfo();
    }
    DanmuExtInfo danmuExtInfo = GsonHelper.getInstance().fromJson(danmuAttrs, DanmuExtInfo.class);
    if (danmuExtInfo == null) {
      return new DanmuExtInfo();
    }
    return danmuExtInfo;
  }
}
