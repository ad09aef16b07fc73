/*
 * Mutable holder for one card item, passed to ICardItemView.bindData: an integer type (default 0),
 * the payload to bind, its list position, selected and enabled flags (both false by default) and
 * an extra object. Fields are public and also reachable through setters, so either path changes
 * the same state.
 */
package com.galvivo.adapter.core;

public class CardItemData {
    public int type = 0;

    public Object data;// data to bind view

    public int position;
    public boolean selected = false;
    public boolean enabled = false;

    public Object extra;

    public CardItemData() {
    }

    /**
     * Leaves type at 0.
     */
    public CardItemData(Object data) {
        this.data = data;
    }

    public CardItemData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
