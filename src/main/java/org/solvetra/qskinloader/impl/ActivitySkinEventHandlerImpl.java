package org.solvetra.qskinloader.impl;

import org.solvetra.qskinloader.IActivitySkinEventHandler;

public class ActivitySkinEventHandlerImpl implements IActivitySkinEventHandler {
}
