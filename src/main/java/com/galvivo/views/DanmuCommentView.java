/*
 * Danmu bar with an on/off switch and a tap-to-type field, wired to the plugin danmu manager.
 * After inflation it hides itself when no danmu provider exists. The switch toggles the provider
 * and slides the field, and tapping the field opens a type-1 CommentInputDialog for the drama set
 * through setDramaBean. A posted entry is forwarded to the MovieCommentPager given in
 * setCommentView so it can update its count.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.module.player.MovieCommentPager;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.SwitchImageView;

/**
 * 发送弹幕和评论的地方
 */

public class DanmuCommentView extends BaseLayout implements View.OnClickListener {

  private ViewHolder viewHolder;

  private IDanmuManagerProvider danmuManager;

  private MovieCommentPager commentPager;

  private DramaVideosBean dramaBean;

  public DanmuCommentView(Context context) {
    super(context);
  }

  public DanmuCommentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DanmuCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onViewInflated(View view) {
    viewHolder = new ViewHolder(view);
    danmuManager = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
    // With no danmu provider registered, the whole bar is removed from the layout.
    setVisibility(danmuManager == null ? GONE : VISIBLE);
    viewHolder.editView.setOnClickListener(this);
    // The switch starts in the on state.
    viewHolder.switchImage.setSwitchStatus(true);
    viewHolder.switchImage.setOnSwitcherListener((on) -> {
      onSwitchChanged(on);
    });
  }

  private void onSwitchChanged(boolean on) {
    if (danmuManager != null) {
      danmuManager.setSwitch(on);
    }
    animateEditView(on);
  }

  private void animateEditView(boolean on) {
    int width = viewHolder.editView.getMeasuredWidth();
    // Uses the measured width as the slide distance, so the field must already be laid out. On
    // passes the offsets as width then 0, and off passes them as 0 then width.
    AnimUtils.slideHorizontal(viewHolder.editView, on ? width : 0, on ? 0 : width);
  }

  @Override public int getLayoutId() {
    return R.layout.danmu_comment_view;
  }

  public void setDramaBean(DramaVideosBean drama) {
    this.dramaBean = drama;
  }

  public void setCommentView(MovieCommentPager commentView) {
    this.commentPager = commentView;
  }

  @Override public void onClick(View v) {
    // Login is checked before the view id, so a signed-out tap goes to the login screen.
    if (!UserProvider.getInstance().isLogin()) {
      JumpCenter.jumpToLogin(getContext());
      return;
    }
    if (v.getId() == R.id.tv_edit) {
      // Without setDramaBean, the tap does nothing.
      if (dramaBean == null) {
        return;
      }
      CommentInputDialog.show(getContext(), 1, dramaBean,
          (type, obj) -> {
            onCommentPosted(type, obj);
          });
    }
  }

  private void onCommentPosted(int type, Object obj) {
    if (commentPager != null) {
      // Passes on the callback type, which CommentInputDialog sends as 0 after a successful post.
      commentPager.updateCommentCount(type);
    }
  }

  static class ViewHolder {
    SwitchImageView switchImage;
    TextView editView;

    ViewHolder(View view) {
      switchImage = view.findViewById(R.id.switch_image_view);
      editView = view.findViewById(R.id.tv_edit);
    }
  }
}
