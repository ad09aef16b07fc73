package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * Stand-in for DBFlow's NameAlias (com.raizlabs.android.dbflow, not served): a column name as it
 * is written in a query, quoted.
 */
public class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    public String getQuery() {
        return name;
    }
}
