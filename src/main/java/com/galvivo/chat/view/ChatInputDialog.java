/*
 * Full-screen dialog for typing a chat message to one room. The static show method checks login
 * through IUserProvider before building the dialog with a room id. The constructor inflates the
 * layout and wires clicks, focus, the IME send action and a remaining-character counter. Sending
 * reads and validates the text, hands a MessageParser message to MessageHandler and dismisses,
 * while setSwitchState makes the emoji panel and the soft keyboard take turns.
 */
package com.galvivo.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

/***
 * 聊天输入的 对话框
 */

public class ChatInputDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private ViewHolder viewHolder;


    /**
     * Holds -1 until show assigns the room through setRoomId.
     */
    private int roomId = -1;
    private MessageParser messageParser;
    private String inputText;
    /**
     * Used both by the counter in onTextChanged and by the length check in checkInput.
     */
    private int maxLength = 50;

    public ChatInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The view is built in the constructor rather than onCreate, so viewHolder exists as soon
        // as the dialog object does. That lets setSwitchState or dismiss run even before show.
        initView();//此处初始化界面
    }

    public ChatInputDialog(@NonNull Context context) {
        this(context, R.style.chatInputDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.chat_input_dialog, null);
        setContentView(contentView);
        // The window fills the screen, which lets layout_root act as a tap-outside area that
        // dismisses the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        messageParser = new MessageParser();

        viewHolder = new ViewHolder(contentView);

        viewHolder.sendButton.setOnClickListener(this);
        viewHolder.emojiSwitch.setOnClickListener(this);
        viewHolder.emojiSwitch.setSelected(false);
        viewHolder.rootLayout.setOnClickListener(this);
        // The emoji panel inserts its picks into this edit text.
        viewHolder.emojiLayout.setEditText(viewHolder.editText);

        viewHolder.editText.setOnClickListener(this);
        viewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the text field closes the emoji panel and restores the shorter input
                // height.
                if (hasFocus) {
                    setSwitchState(false);
                }
            }
        });

        viewHolder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int action_id, KeyEvent event) {
                // actionId 为 SEND 或按下回车键时发送
                if (action_id == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The check above guards the key code because event is null for plain IME
                    // actions. Returning true consumes the action.
                    sendMessage();
                    return true;
                }
                return false;
            }

        });
        viewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters remain, floored at 0. With a limit of 50, 12 typed
                // characters show 38, and 53 show 0.
                int text = maxLength;
                if (s != null && s.length() > 0) {
                    text = maxLength - s.length();
                }
                if (text < 0) {
                    text = 0;
                }

                viewHolder.countText.setText(String.valueOf(text));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    public void setSwitchState(boolean isOpen) {
        viewHolder.emojiSwitch.setSelected(isOpen);
        viewHolder.emojiSwitch.setSwitchStatus(isOpen);
        if (isOpen) {
            CommonUtils.hideKeyboard(viewHolder.editText);
            // The panel appears 100 ms after the keyboard hide is requested, and only then is the
            // content area grown to the taller dimension.
            viewHolder.emojiLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setHeight(viewHolder.contentLayout,
                            (int) GlobalApp.getResources().getDimension(R.dimen.chat_input_height_with_menu));
                    viewHolder.emojiLayout.setVisibility(View.VISIBLE);
                }
            }, 100);

        } else {
            // Closing happens at once: the content area drops back to the normal height and the
            // panel is removed from layout.
            ViewUtils.setHeight(viewHolder.contentLayout,
                    (int) GlobalApp.getResources().getDimension(R.dimen.chat_input_height));
            viewHolder.emojiLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_emoji) {
            // The emoji button's selected state doubles as the panel's open flag, so each tap
            // toggles it.
            setSwitchState(!viewHolder.emojiSwitch.isSelected());
        }
        if (v.getId() == R.id.edit_content) {
            setSwitchState(false);
        }
        if (v.getId() == R.id.layout_root) {
            dismiss();
        }
        if (v.getId() == R.id.tv_send) {
            sendMessage();
        }
    }

    private void sendMessage() {
        try {
            checkInput();
            // checkInput stores the text in inputText before it is used here. If checkInput
            // throws, nothing is sent.
            MessageHandler.getInstance().sendMessage(messageParser.createMessage(roomId, inputText));
            viewHolder.editText.setText("");
            dismiss();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                CommonToast.showToast(e.getMessage());
            }
            dismiss();
        }
    }

    private void checkInput() throws Exception {
        // The text is not trimmed, so input of only spaces passes the empty check.
        inputText = viewHolder.editText.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            throw new Exception("输入不能为空");
        }
        if (inputText.length() > maxLength) {
            throw new Exception("输入不能大于50个字符");
        }
    }

    private void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard on every dismiss path, including the root tap and both branches of
        // sendMessage.
        CommonUtils.hideKeyboard(viewHolder.editText);
        super.dismiss();
    }

    public static void show(Context context, int roomId) {
        IUserProvider userProvider = (IUserProvider) ComponentManager.getInstance().getProvider(IUserProvider.class);
        // When not logged in, no dialog is created and only a toast is shown.
        if (userProvider.isLogin()) {
            ChatInputDialog inputDialog = new ChatInputDialog(context);
            inputDialog.setRoomId(roomId);
            inputDialog.show();
        }else {
            CommonToast.showToast("登录后再操作吧");
        }
    }

    static class ViewHolder {
        EmojiconEditText editText;
        TextView countText;
        SwitchImageView emojiSwitch;
        ImageView sendButton;
        EmojiHostLayout emojiLayout;
        LinearLayout contentLayout;
        RelativeLayout rootLayout;

        ViewHolder(View view) {
            editText = view.findViewById(R.id.edit_content);
            countText = view.findViewById(R.id.tv_count);
            emojiSwitch = view.findViewById(R.id.iv_emoji);
            sendButton = view.findViewById(R.id.tv_send);
            emojiLayout = view.findViewById(R.id.emoji_layout);
            contentLayout = view.findViewById(R.id.layout_content);
            rootLayout = view.findViewById(R.id.layout_root);

        }
    }
}
