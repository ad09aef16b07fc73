/*
 * An edit text that keeps emoji spans in step with its text. Each text change and each size change
 * passes the current Editable to EmojiconHandler.addEmojis, together with the stored emoji size,
 * alignment, base text size and system-default flag. With XML attributes these values come from
 * the Emojicon styleable. Otherwise they come from the current text size.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.galvivo.chat.R;

public class EmojiconEditText extends AppCompatEditText {
	
	private int baseTextSize;
	private int emojiSize;
	private int alignment;
    private boolean useSystemDefault=false;

	public EmojiconEditText(Context context) {
		super(context);
		// Without attributes, the emoji size equals the text size and alignment stays at the field
		// default of 0. The XML constructors default alignment to 1 instead.
		emojiSize = (int) getTextSize();
		baseTextSize = (int) getTextSize();

	}

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs){

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Emojicon);
        // Falls back to the text size when emojiconSize is absent. The float is truncated, so
        // 18.7px becomes 18.
        emojiSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize,
                getTextSize());
        alignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);

        useSystemDefault = a.getBoolean(
                R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();

        baseTextSize = (int) getTextSize();

        // Setting the same text again runs onTextChanged now that sizes and flags are loaded, so
        // inflated text gets its emoji spans.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        updateEmojis();
    }

    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        updateEmojis();
    }

    private void updateEmojis() {
        EmojiconHandler.addEmojis(getContext(), getText(), emojiSize, alignment, baseTextSize, useSystemDefault);
    }

    /**
     * Only stores the flag. It takes effect on the next text change or setEmojiconSize call.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault =useSystemDefault;
    }
}
