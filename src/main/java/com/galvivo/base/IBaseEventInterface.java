package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Receives the events a card view dispatches (clicks and actions on its data).
 */
public interface IBaseEventInterface {

    void onEvent(int event, Object msg, AbsCardItemView view);
}
