package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's OrderBy (com.raizlabs.android.dbflow, not served): one ORDER BY term,
 * ascending unless descending() is called.
 */
public class OrderBy {

    private final NameAlias nameAlias;
    private boolean ascending = true;

    private OrderBy(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    public static OrderBy fromNameAlias(NameAlias nameAlias) {
        return new OrderBy(nameAlias);
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    String getQuery() {
        return nameAlias.getQuery() + (ascending ? " ASC" : " DESC");
    }
}
