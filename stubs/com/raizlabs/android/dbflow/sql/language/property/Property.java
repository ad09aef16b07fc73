package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * Stand-in for DBFlow's Property (com.raizlabs.android.dbflow, not served): a typed column that
 * makes conditions (eq, isNotNull) and names itself for ORDER BY.
 */
public class Property<T> implements IProperty {

    private final NameAlias nameAlias;

    /** The table is known from the query's from(...), so only the column name is kept. */
    public Property(Class<?> table, String columnName) {
        this.nameAlias = new NameAlias(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return Operator.eq(nameAlias, value);
    }

    public Operator<T> isNotNull() {
        return Operator.isNotNull(nameAlias);
    }
}
