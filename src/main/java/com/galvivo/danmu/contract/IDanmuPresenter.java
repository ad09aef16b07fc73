/*
 * Calls the danmu layout makes on its presenter: sending, seeking, position dispatch, switching
 * and release.
 */
package com.galvivo.danmu.contract;

public interface IDanmuPresenter {
  void seek(long time);

  void send(String text, int type);

  void start();

  void stop();

  void clearItems();

  void dispatch(long currentPostion);

  void release();

  void setSwitch(boolean isOpen);

  void sendInstant(String text, int type);
}
