/*
 * Full-screen bottom input for posting a comment, a danmu or a reply, opened through the static
 * show or showReply after a login check. The constructor inflates the layout and queues the
 * keyboard; the static helpers then set the target bean, input type and callback. Tapping send
 * runs checkSendable for rate and length limits, posts the text through BirdApiService, and where
 * a video is known also hands a shortened copy to the danmu provider. Validation failures arrive
 * as exceptions whose messages are shown as toasts.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

public class CommentInputDialog extends Dialog implements View.OnClickListener {

  private View dialogView;

  private ViewHolder viewHolder;

  // 0: comment, 1: danmu, 2: reply to a comment
  private int inputType;

  private DramaVideosBean videoBean;

  /**
   * Called with type 0 and the sent text once the server answers with code 200.
   */
  private CommomListener.Callback callback;

  private String presetText = "";

  private DramaCommentBean replyComment;

  /**
   * Minimum seconds between sends; checkSendable multiplies it by 1000.
   */
  private int sendInterval;

  private String commentContent;

  /**
   * Key in SPTools storage, so the last send time is shared by every dialog instance rather than
   * kept per dialog.
   */
  private String lastSendTimeKey = "send_last_time";

  public CommentInputDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    init();
  }

  public CommentInputDialog(@NonNull Context context) {
    this(context, R.style.BottomInputStyle);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void init() {
    sendInterval = CommentConfig.loadConfig().getDanmuInterval();
    // A config value of 0 is treated as unset and falls back to a 5-second gap.
    if (sendInterval == 0) {
      sendInterval = 5;
    }
    dialogView = LayoutInflater.from(getContext()).inflate(R.layout.comment_input_dialog, null);
    setContentView(dialogView);
    Window myDialogWindow = getWindow();
    // The window fills the screen, so taps outside the input land on layout_root and close the
    // dialog.
    myDialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    viewHolder = new ViewHolder(dialogView);
    viewHolder.rootLayout.setOnClickListener(this);
    viewHolder.sendButton.setOnClickListener(this);
    // Deferred with post, so the keyboard request runs after the edit field is attached to the
    // shown window.
    viewHolder.editContent.post(() -> {
      showKeyboard();
    });
  }

  private void showKeyboard() {
    CommonUtils.showKeyboard(viewHolder.editContent);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.fl_btn_send) {
      try {
        // Throws with a user-facing message on any broken rule; the catch shows it as a toast and
        // the dialog stays open.
        checkSendable();
        if (inputType == 0 || inputType == 1) {
          // Types 0 and 1 both post a new top-level comment (commentId 0) for the video and also
          // send a danmu.
          sendComment(videoBean.getDramaId(), videoBean.getTitle(), 0);
          IDanmuManagerProvider danmuManager =
              (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
          // sendComment already put the full text into its request params, so shortening here
          // affects the danmu copy: 40 characters become the first 30 plus an ellipsis.
          if (commentContent.length() > 30) {
            commentContent = commentContent.substring(0, 30) + "…";
          }
          // The danmu is timed one unit past the video's current time, cast to int.
          danmuManager.send(commentContent, (int) (videoBean.getCurTime() + 1));
        } else if (inputType == 2) {
          // A reply posts under the replied comment's movie, passing that comment's id as
          // commentId.
          sendComment(replyComment.getMovieId(), replyComment.getMovieKey(), replyComment.getId());
          // videoBean is set for replies only when they are opened from ActivityDetailPlayer, so
          // elsewhere no danmu is sent.
          if (videoBean != null) {
            IDanmuManagerProvider danmuManager =
                (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
            if (commentContent.length() > 30) {
              commentContent = commentContent.substring(0, 30) + "…";
            }
            danmuManager.send(commentContent, (int) (videoBean.getCurTime() + 1));
          }
        }
        this.dismiss();
      } catch (Exception e) {
        CommonToast.showToast(e.getMessage());
      }
    }
    // layout_root surrounds the input, so tapping it closes the dialog.
    if (v.getId() == R.id.layout_root) {
      this.dismiss();
    }
  }

  private void sendComment(int videoId, String videoKey, int commentId) {
    Map<String, Object> params = new HashMap<>();
    params.put("movieId", videoId);
    params.put("movieKey", videoKey);
    params.put("commentContent", commentContent);
    params.put("commentId", commentId);
    // Sent as a JSON body. The response is handled asynchronously, after the dialog has already
    // been dismissed.
    BirdApiService.getInstance()
        .postComment(NetHelper.buildJsonBody(params))
        .compose(RxTransformer.DEFAULT)
        .subscribe(new OnHttpStateListener<BaseResult<String>>() {
          @Override public void onSuccess(BaseResult<String> stringBaseResult) throws Throwable {
            // The comment task runs for every success response, before its code is checked.
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT);
            // Code 400, or any other code besides 200, raises the server message; only 200 reaches
            // the callback.
            if (stringBaseResult.getCode() == 400) {
              throw new Exception(stringBaseResult.getMsg());
            }
            if (stringBaseResult == null || stringBaseResult.getCode() != 200) {
              throw new Exception(stringBaseResult.getMsg());
            }
            if (callback != null) {
              callback.onEvent(0, commentContent);
            }
          }

          @Override public boolean onInterceptError(Throwable e) {
            // Shows the failure message as a toast.
            CommonToast.showToast(e.getMessage());
            return true;
          }
        });
  }

  private void checkSendable() throws Exception {
    long lastInterval =
         System.currentTimeMillis() - SPTools.getEditor().getLong(lastSendTimeKey,0L);
    // Example: a sendInterval of 5 needs 5000 ms, so a send 3000 ms after the last one throws.
    if (lastInterval < sendInterval * 1000) {
      throw new Exception("您发送频率过快，请稍后再试！");
    }
    // Stored as soon as the rate check passes, ahead of the content checks.
    SPTools.getEditor().putLong(lastSendTimeKey,System.currentTimeMillis());
    commentContent = viewHolder.editContent.getText().toString();
    if (TextUtils.isEmpty(commentContent)) {
      throw new Exception("输入不能为空");
    }
    // Every type needs at least 2 characters. The upper limit is 100 for comments and 20 for
    // danmu, and replies have none here.
    if (commentContent.length() < 2) {
      throw new Exception("不能小于两个字符");
    }
    if (inputType == 0) {
      if (commentContent.length() > 100) {
        throw new Exception("输入不能大于100个字符");
      }
    } else if (inputType == 1) {
      if (commentContent.length() > 20) {
        throw new Exception("输入不能大于20个字符");
      }
    }
  }

  private void setVideoBean(DramaVideosBean videoBean) {
    this.videoBean = videoBean;
  }

  private void setReplyComment(DramaCommentBean replyComment) {
    this.replyComment = replyComment;
  }

  private void setPresetText(String text) {
    presetText = text;
    if (!TextUtils.isEmpty(presetText)) {
      viewHolder.editContent.setText(presetText);
      // Moves the cursor to the end of the preset text so typing continues after it.
      viewHolder.editContent.setSelection(presetText.length());
    }
  }

  private void setInputType(int inputType) {
    this.inputType = inputType;
    if (this.inputType == 0) {
      viewHolder.editContent.setHint("请输入评论~");
    }
    if (this.inputType == 1) {
      viewHolder.editContent.setHint("请输入弹幕~");
    }
    if (this.inputType == 2) {
      // Reads replyComment, so setReplyComment must be called before this for type 2.
      viewHolder.editContent.setHint("回复：" + replyComment.getUser().getDisplayName());
    }
  }

  public void setCallback(CommomListener.Callback callback) {
    this.callback = callback;
  }

  public static void show(Context context, int inputType, DramaVideosBean video,
      CommomListener.Callback callback) {
    // Signed-out users get a toast and the login screen instead of the dialog.
    if (!UserProvider.getInstance().isLogin()) {
      CommonToast.showToast("登录后再操作吧");
      JumpCenter.jumpToLogin(context);
      return;
    }
    CommentInputDialog dialog = new CommentInputDialog(context);
    dialog.setVideoBean(video);
    dialog.setInputType(inputType);
    dialog.setCallback(callback);
    dialog.show();
  }

  public static void showReply(Context context, int inputType, DramaCommentBean replyComment,
                               String presetText, CommomListener.Callback callback) {
    if (!UserProvider.getInstance().isLogin()) {
      CommonToast.showToast("登录后再操作吧");
      JumpCenter.jumpToLogin(context);
      return;
    }
    CommentInputDialog dialog = new CommentInputDialog(context);
    dialog.setReplyComment(replyComment);
    // Only the detail player supplies the current video, which enables the danmu copy of a reply.
    if (context instanceof ActivityDetailPlayer) {
      dialog.setVideoBean(((ActivityDetailPlayer) context).getCurrentVideo());
    }
    dialog.setInputType(inputType);
    dialog.setCallback(callback);
    dialog.setPresetText(presetText);
    dialog.show();
  }

  static class ViewHolder {
    EditText editContent;
    TextView sendText;
    FrameLayout sendButton;
    LinearLayout inputLayout;
    RelativeLayout rootLayout;

    ViewHolder(View view) {
      editContent = view.findViewById(R.id.edit_content);
      sendText = view.findViewById(R.id.tv_btn_send);
      sendButton = view.findViewById(R.id.fl_btn_send);
      inputLayout = view.findViewById(R.id.comment_input_layout);
      rootLayout = view.findViewById(R.id.layout_root);
    }
  }

}
