/*
 * Releases its list helper, when one is set, before the superclass destroy runs.
 */
package com.galvivo.base;

public abstract class BaseListFragmentActivity extends BaseFragmentActivity implements
        IBaseListInterface {


    private BaseListHelper listHelper;

    public static class ViewHolder {

    }


    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper.release();
        }
        super.onDestroy();
    }
}
