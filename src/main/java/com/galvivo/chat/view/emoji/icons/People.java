package com.galvivo.chat.view.emoji.icons;

/**
 * The faces page of the emoji picker: the Unicode emoticons block (U+1F600 to U+1F64F).
 */
public class People {

    public static final Emojicon[] DATA = range(0x1F600, 0x1F64F);

    static Emojicon[] range(int first, int last) {
        Emojicon[] data = new Emojicon[last - first + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = Emojicon.fromCodePoint(first + i);
        }
        return data;
    }
}
