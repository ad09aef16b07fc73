package org.solvetra.qskinloader.impl;

import org.solvetra.qskinloader.IWindowViewManager;

public class WindowViewManager implements IWindowViewManager {
    private static final WindowViewManager instance = new WindowViewManager();

    public static WindowViewManager getInstance() {
        return instance;
    }
}
