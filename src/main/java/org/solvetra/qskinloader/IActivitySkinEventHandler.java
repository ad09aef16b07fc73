package org.solvetra.qskinloader;

/**
 * 单个Activity的皮肤事件处理器
 */
public interface IActivitySkinEventHandler {
}
