package org.solvetra.qskinloader;

/**
 * 窗口视图管理器
 */
public interface IWindowViewManager {
}
