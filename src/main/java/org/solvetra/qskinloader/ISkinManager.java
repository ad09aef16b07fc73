package org.solvetra.qskinloader;

import android.content.Context;

/**
 * 皮肤管理器
 */
public interface ISkinManager {
    void init(Context context);
}
