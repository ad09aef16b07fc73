package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import com.galvivo.chat.view.emoji.icons.Emojicon;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks the emojis of the picker (People and Nature) in a text so they show at the emoji size.
 * The emojis are drawn by the system font (no emoji art is bundled); useSystemDefault leaves the
 * text as it is. Earlier marks in the range are dropped first, so the text can be handled again
 * after each edit.
 */
public class EmojiconHandler {

    private static Set<String> emojis;

    private static synchronized Set<String> getEmojis() {
        if (emojis == null) {
            emojis = new HashSet<>();
            for (int type = 1; type <= 2; type++) {
                for (Emojicon emojicon : Emojicon.getEmojicons(type)) {
                    emojis.add(emojicon.getEmoji());
                }
            }
        }
        return emojis;
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
                                 boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, alignment, textSize, 0, -1, useSystemDefault);
    }

    /**
     * @param textStart  first char handled
     * @param textLength chars handled from textStart, -1 for the rest of the text
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
                                 int textStart, int textLength, boolean useSystemDefault) {
        if (text == null || useSystemDefault) {
            return;
        }
        int length = text.length();
        int start = Math.max(0, Math.min(textStart, length));
        int end = textLength < 0 ? length : Math.min(length, start + textLength);

        for (EmojiSpan span : text.getSpans(start, end, EmojiSpan.class)) {
            text.removeSpan(span);
        }
        if (emojiSize == textSize) {
            return;
        }
        Set<String> known = getEmojis();
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (i + count <= end && known.contains(Emojicon.codePointToString(codePoint))) {
                text.setSpan(new EmojiSpan(emojiSize), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }

    /**
     * The size of one emoji, in pixels.
     */
    static class EmojiSpan extends AbsoluteSizeSpan {
        EmojiSpan(int size) {
            super(size);
        }
    }
}
