/*
 * Static entry point to the skin library. It hands back the interfaces backed by the impl classes:
 * the skin manager and window view manager come from their getInstance methods, and each helper or
 * event-handler call creates a new object.
 */
package org.solvetra.qskinloader;

import android.support.annotation.Keep;
import android.view.View;

import org.solvetra.qskinloader.impl.ActivitySkinEventHandlerImpl;
import org.solvetra.qskinloader.impl.SkinManagerImpl;
import org.solvetra.qskinloader.impl.SkinViewHelperImpl;
import org.solvetra.qskinloader.impl.WindowViewManager;

/**
 * 更换皮肤管理器
 */
@Keep
public class SkinManager {

    //获取current skin manager
    public static ISkinManager getInstance(){
        return SkinManagerImpl.getInstance();
    }

    //获取新的皮肤处理帮助类
    public static ISkinViewHelper with(View viewContext){
        // A new helper is built around the given view on every call, so callers should keep their
        // own reference.
        return new SkinViewHelperImpl(viewContext);
    }

    //获取窗口视图管理器
    public static IWindowViewManager getWindowViewManager(){
        return WindowViewManager.getInstance();
    }


    //创建新的Activity皮肤事件处理器
    public static IActivitySkinEventHandler newActivitySkinEventHandler(){
        return new ActivitySkinEventHandlerImpl();
    }

}
