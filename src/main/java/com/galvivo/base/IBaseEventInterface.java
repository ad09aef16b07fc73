package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Receives the events a card raises (dispatchEvent).
 */
public interface IBaseEventInterface {

    void onEvent(int event, Object msg, AbsCardItemView view);
}
