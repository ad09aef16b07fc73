/*
 * The drawing side the presenter controls: starting, stopping, adding and clearing items, and
 * destroying.
 */
package com.galvivo.danmu.contract;

import com.galvivo.danmu.model.DanmuItemModel;

public interface IDanmuView {
  void start();
  void stop();
  void addItem(DanmuItemModel model);
  void clearItems();

  void destroy();
}
