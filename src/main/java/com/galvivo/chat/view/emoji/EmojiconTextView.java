/*
 * A text view that passes every non-empty text it is given to EmojiconHandler.addEmojis as a
 * spannable copy before showing it. Along with the text it passes its emoji size, alignment, text
 * size, start, length and system-default flag. These settings come from the Emojicon styled
 * attributes, or from the current text size when there are no attributes, and are read once during
 * construction.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.chat.R;

public class EmojiconTextView extends AppCompatTextView {

    private int emojiSize;
    private int alignment;
    private int textSize;
    private int textStart = 0;
    private int textLength = -1;
    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Without attributes, the emoji size equals the text size and alignment stays 0. With
     * attributes, the defaults are alignment 1, start 0 and length -1. The TypedArray is recycled
     * as soon as it has been read.
     */
    private void applyAttributes(AttributeSet attrs) {
        textSize = (int) getTextSize();
        if (attrs == null) {
            emojiSize = (int) getTextSize();
        } else {

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize,
                    getTextSize());
            alignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);
            textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            a.recycle();
        }
        // Setting the current text again sends it through the override with these fields filled
        // in. Any text set while the superclass constructor ran was converted before the fields
        // were assigned.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiSize,
                    alignment, textSize, textStart, textLength, useSystemDefault);
            text = builder;
        }

        super.setText(text, type);
    }

    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        // The one-argument setText hands on to the two-argument override, so the spans are rebuilt
        // at the new size.
        super.setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // The current text is not rebuilt here, so the flag only takes effect on the next setText.
        this.useSystemDefault = useSystemDefault;
    }
}
