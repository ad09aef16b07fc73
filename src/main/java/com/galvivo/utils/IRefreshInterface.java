/*
 * Callback contract for objects that can be told to reload their content through a single
 * refresh() call.
 */
package com.galvivo.utils;

public interface IRefreshInterface {
    void refresh();
}
