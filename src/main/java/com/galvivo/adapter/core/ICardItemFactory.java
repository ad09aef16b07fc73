/*
 * Declares a factory that builds a card item view of type P for a given integer type.
 */
package com.galvivo.adapter.core;

import android.content.Context;

public interface ICardItemFactory<D extends CardItemData, P extends ICardItemView> {

    P create(Context context, int type);
}
