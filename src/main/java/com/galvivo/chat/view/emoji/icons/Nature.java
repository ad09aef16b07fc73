package com.galvivo.chat.view.emoji.icons;

/**
 * The nature page of the emoji picker: the animals (U+1F400 to U+1F43C) and plants (U+1F330 to
 * U+1F344) of the Unicode pictographs block.
 */
public class Nature {

    public static final Emojicon[] DATA = concat(People.range(0x1F400, 0x1F43C), People.range(0x1F330, 0x1F344));

    private static Emojicon[] concat(Emojicon[] a, Emojicon[] b) {
        Emojicon[] data = new Emojicon[a.length + b.length];
        System.arraycopy(a, 0, data, 0, a.length);
        System.arraycopy(b, 0, data, a.length, b.length);
        return data;
    }
}
