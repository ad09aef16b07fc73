/*
 * Contract for a card view: bind one item, accept list or event listeners, and expose its Android
 * view.
 */
package com.galvivo.adapter.core;

import android.view.View;

import com.galvivo.base.IBaseEventInterface;
import com.galvivo.base.IBaseListInterface;

public interface ICardItemView<P> {

    void bindData(P data);

    void setBaseListImpl(IBaseListInterface listImpl);

    void setBaseEventImpl(IBaseEventInterface eventImpl);

    View getView();
}
