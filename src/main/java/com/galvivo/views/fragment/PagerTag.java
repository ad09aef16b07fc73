package com.galvivo.views.fragment;

import java.io.Serializable;

/**
 * Names one page and its tab. PagerListFragment keeps it in its arguments, so obj must be
 * Serializable too.
 */
public class PagerTag implements Serializable {

    public String name;
    public int position;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int position, Object obj) {
        this.name = name;
        this.position = position;
        this.obj = obj;
    }
}
