/*
 * A layout that forwards each player-side danmu call to the presenter owned by its inflated
 * DanmuView. It keeps no state beyond those two references. Every call except getLayoutId and
 * setConfig therefore needs onViewInflated to have run first.
 */
package com.galvivo.danmu;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

public class DanmuLayout extends BaseLayout implements IDanmuView {

  private DanmuView     danmuView;
  private IDanmuPresenter presenter;

  public DanmuLayout(Context context) {
    super(context);
  }

  @Override
  protected void onViewInflated(View view) {
    danmuView = findViewById(R.id.danmu_view);
    // The presenter is taken from the view rather than created here, so the layout and the view
    // share one instance.
    presenter = danmuView.getPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.danmu_layout;
  }

  public void sendDanmu(String text, int type) {
    presenter.send(text, type);
  }

  public void sendInstantDanmu(String text, int type) {
    presenter.sendInstant(text, type);
  }

  public void setConfig(DanmuConfig config) {

  }

  @Override
  public void seekTo(long time) {
    presenter.seek(time);
  }

  /**
   * The view's start() holds the items still, clearItems() lets them move again and stop()
   * clears them.
   */
  @Override
  public void pause() {
    presenter.start();
  }

  @Override
  public void resume() {
    presenter.clearItems();
  }

  @Override
  public void reset() {
    presenter.stop();
  }

  @Override
  public void onSeek() {
    presenter.stop();
  }

  @Override
  public void updatePosition(int currentPostion) {
    // The int playback position widens to long. The presenter divides it by 1000 to find the
    // second whose items it shows.
    presenter.dispatch(currentPostion);
  }

  @Override
  public void release() {
    presenter.release();
  }

  public void setSwitch(boolean isOpen) {
    presenter.setSwitch(isOpen);
  }
}
