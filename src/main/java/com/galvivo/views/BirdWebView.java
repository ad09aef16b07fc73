/*
 * HiveWebView subclass whose only change is the WebView cache mode.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.third.web.HiveWebView;

public class BirdWebView extends HiveWebView {
  public BirdWebView(Context context) {
    super(context);
  }

  public BirdWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void init() {
    super.init();
    // Applied after super.init(), so this cache mode replaces any set there.
    getSettings().setCacheMode(0);
  }
}
