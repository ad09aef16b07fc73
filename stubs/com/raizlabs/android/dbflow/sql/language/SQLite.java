package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's SQLite (com.raizlabs.android.dbflow, not served): where the query chains
 * start (select, count, delete).
 */
public class SQLite {

    public static Select select() {
        return new Select(From.SELECT);
    }

    public static Select selectCountOf() {
        return new Select(From.COUNT);
    }

    public static Delete delete() {
        return new Delete();
    }
}
