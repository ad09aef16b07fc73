/*
 * Callbacks a tab page gets for tab and user events, plus cacheability.
 */
package com.galvivo.module;

import com.galvivo.event.TabEvent;
import com.galvivo.user.event.UserEvent;

public interface ITabFragment {
    void onTabEvent(TabEvent tabEvent);

    void onUserEvent(UserEvent userEvent);

    boolean isCacheable();
}
