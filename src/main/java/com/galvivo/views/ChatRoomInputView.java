/*
 * Layout that BaseLayout inflates from chat_room_input_view, with no behavior of its own.
 * onViewInflated binds nothing, so every view in the layout is left as declared.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;

public class ChatRoomInputView extends BaseLayout {

  public ChatRoomInputView(Context context) {
    super(context);
  }

  public ChatRoomInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onViewInflated(View view) {

  }

  @Override public int getLayoutId() {
    return R.layout.chat_room_input_view;
  }
}
