package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Select (com.raizlabs.android.dbflow, not served): a SELECT (rows or their
 * count) waiting for its table.
 */
public class Select {

    private final int mode;

    Select(int mode) {
        this.mode = mode;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(mode, table);
    }
}
