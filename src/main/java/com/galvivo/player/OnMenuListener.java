package com.galvivo.player;

import android.view.View;

/**
 * Receives a pick in the player's menu: action 0 picture size (Integer), 1 player kernel
 * (Integer), 3 speed (Float).
 */
public interface OnMenuListener {

    void onMenuSelected(View view, int action, Object value);
}
