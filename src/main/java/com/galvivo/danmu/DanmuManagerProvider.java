/*
 * Keeps one DanmuConfig and at most one DanmuLayout. A default config is created on first read,
 * and each createDanmuView call creates a fresh layout. The send methods and setSwitch do nothing
 * until a layout exists. clear releases the layout and drops the reference, so later sends are
 * ignored.
 */
package com.galvivo.danmu;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

/**
 * 弹幕管理类
 */
@NotProguard
public class DanmuManagerProvider implements IDanmuManagerProvider{
  private DanmuConfig mDanmuConfig;
  private DanmuLayout mDanmuView;

  @Override
  public void setConfig(DanmuConfig mDanmuConfig) {
    this.mDanmuConfig = mDanmuConfig;
  }

  @Override
  public DanmuConfig getConfig() {
    // If the config is read before setConfig is called, the caller gets an instance that setConfig
    // later replaces rather than fills.
    if (mDanmuConfig == null) {
      mDanmuConfig = new DanmuConfig();
    }
    return mDanmuConfig;
  }

  @Override
  public void send(String text, int time) {
    if (mDanmuView == null) {
      return;
    }
    // The time argument is passed on as the layout's type argument.
    mDanmuView.sendDanmu(text, time);
  }

  @Override
  public void sendInstant(String text, int color) {
    if (mDanmuView == null) {
      return;
    }
    mDanmuView.sendInstantDanmu(text, color);
  }

  @Override
  public IDanmuView createDanmuView(Context context) {
    // release the previous view before replacing it
    if (mDanmuView != null) {
      mDanmuView.release();
    }
    mDanmuView = new DanmuLayout(context);
    return mDanmuView;
  }

  @Override
  public IDanmuView getDanmuView() {
    return mDanmuView;
  }

  @Override
  public void setSwitch(boolean isOpen) {
    if (mDanmuView != null) {
      mDanmuView.setSwitch(isOpen);
    }
  }

  @Override
  public void clear() {
    if (mDanmuView == null) {
      return;
    }
    mDanmuView.release();
    mDanmuView = null;
  }

  public void init() {

  }

  @Override
  public void init(Context context) {

  }

}
