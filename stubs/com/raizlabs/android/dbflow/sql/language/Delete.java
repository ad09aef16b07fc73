package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Delete (com.raizlabs.android.dbflow, not served): a DELETE waiting for its
 * table; table(...) deletes at once the rows that meet the conditions (all rows when none).
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(From.DELETE, table);
    }

    public static <T> void table(Class<T> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).execute();
    }
}
