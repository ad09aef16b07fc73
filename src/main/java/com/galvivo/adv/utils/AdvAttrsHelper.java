/*
 * Reads the ad position id from a view's XML attributes, defaulting to 0 when no attributes or no
 * value are given.
 */
package com.galvivo.adv.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galvivo.adv.R;

public class AdvAttrsHelper {
    private int positionId = 0;

    public AdvAttrsHelper() {
    }

    public AdvAttrsHelper(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvCommon);
        positionId = typedArray.getInt(R.styleable.AdvCommon_position_id, 0);
        // The value is read before the TypedArray is recycled, since a recycled array must not be
        // used again.
        typedArray.recycle();
    }

    public int getPositionId() {
        return positionId;
    }
}
