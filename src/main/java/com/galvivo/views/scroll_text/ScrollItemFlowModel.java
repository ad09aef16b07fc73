package com.galvivo.views.scroll_text;

import java.util.List;

/**
 * One line of the rolling search hint: the text shown, and the words it was built from.
 */
public class ScrollItemFlowModel {

    public String text;
    public List<String> words;

    public ScrollItemFlowModel(String text) {
        this.text = text;
    }

    public ScrollItemFlowModel(String text, List<String> words) {
        this.text = text;
        this.words = words;
    }
}
