/*
 * Inline chat input bar, inflated by BaseLayout from chat_input_layout and wired up in
 * onViewInflated. Tapping send trims the text, validates it and the room id in init, passes a
 * MessageParser message to MessageHandler and clears the field; validation failures show as
 * toasts. setMenuVisibility swaps between the keyboard and the emoji panel by resizing this
 * layout's own height, and reports each change to an optional OnMenuListener.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.exception.BaseException;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

public class ChatInputLayout extends BaseLayout implements View.OnClickListener {

    private ViewHolder viewHolder;

    private OnMenuListener menuListener;
    /**
     * -1 marks no room, and init refuses to send until setRoomId supplies another value.
     */
    private int roomId = -1;
    private MessageParser messageParser;
    private String inputText;

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View rootView) {
        viewHolder = new ViewHolder(rootView);
        messageParser = new MessageParser();

        viewHolder.sendButton.setOnClickListener(this);
        viewHolder.emojiButton.setOnClickListener(this);
        viewHolder.emojiButton.setSelected(false);
        viewHolder.emojiLayout.setEditText(viewHolder.editText);

        viewHolder.editText.setOnClickListener(this);
        viewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus on the text field closes the panel, which also notifies the listener.
                if (b) {
                    setMenuVisibility(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_input_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_emoji) {
            setMenuVisibility(!viewHolder.emojiButton.isSelected());
        }
        if (v.getId() == R.id.edit_content) {
            setMenuVisibility(false);
        }
        if (v.getId() == R.id.tv_send) {
            // The catch covers BaseException, which init throws for empty text or a -1 room. The
            // field is cleared only when sendMessage returns normally.
            try {
                init();
                MessageHandler.getInstance().sendMessage(messageParser.createMessage(roomId,inputText));
                viewHolder.editText.setText("");
            } catch (BaseException e) {
                CommonToast.showToast(e.getMessage());
            }
        }
    }

    public void setMenuVisibility(boolean isOpen) {
        viewHolder.emojiButton.setSelected(isOpen);
        if (isOpen) {
            CommonUtils.hideKeyboard(viewHolder.editText);
            // The panel appears 100 ms after the keyboard hide is requested. The height change is
            // written into this view's own layout params.
            viewHolder.emojiLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.chat_input_height_with_menu);
                    setLayoutParams(layoutParams);
                    viewHolder.emojiLayout.setVisibility(View.VISIBLE);
                }
            }, 100);

        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.chat_input_height);
            setLayoutParams(layoutParams);
            viewHolder.emojiLayout.setVisibility(View.GONE);
        }
        // The listener is told at once on both branches, even though an opening panel only becomes
        // visible after the delay.
        if (menuListener != null) {
            menuListener.onMenuVisibilityChanged(isOpen);
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    private void init() throws BaseException{
        // Trimming means input of only spaces counts as empty and is rejected.
        inputText = viewHolder.editText.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            throw new BaseException("输入不能为空");
        }

        if (roomId == -1) {
            throw new BaseException("房间Id出错！");
        }
    }


    public void setOnMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface OnMenuListener {
        /**
         * Receives true when the emoji panel is requested open, and false when it closes,
         * including when the text field gains focus.
         */
        void onMenuVisibilityChanged(boolean isOpen);
    }

    static class ViewHolder {
        EmojiconEditText editText;
        ImageView emojiButton;
        TextView sendButton;
        EmojiHostLayout emojiLayout;

        ViewHolder(View view) {
            editText = view.findViewById(R.id.edit_content);
            emojiButton = view.findViewById(R.id.iv_emoji);
            sendButton = view.findViewById(R.id.tv_send);
            emojiLayout = view.findViewById(R.id.emoji_layout);
        }
    }
}
