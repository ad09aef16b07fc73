package org.solvetra.qskinloader;

/**
 * 绑定到单个View的皮肤处理帮助类
 */
public interface ISkinViewHelper {
}
