package com.galvivo.player.list_video;

import android.net.Uri;
import android.view.View;

/**
 * A list item the list player floats over: the view it covers and what it plays.
 */
public interface IListFloatItemInterface {

    View getFloatAnchorView();

    Uri getFloatPlayUri();
}
