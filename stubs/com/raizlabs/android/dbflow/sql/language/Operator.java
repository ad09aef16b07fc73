package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's Operator (com.raizlabs.android.dbflow, not served): one column condition,
 * "column = ?" with its value bound (a boolean as 1/0, null as IS NULL) or "column IS NOT NULL".
 */
public class Operator<T> implements SQLOperator {

    private final NameAlias nameAlias;
    private final String operation;
    private final Object value;

    Operator(NameAlias nameAlias, String operation, Object value) {
        this.nameAlias = nameAlias;
        this.operation = operation;
        this.value = value;
    }

    public static <T> Operator<T> eq(NameAlias nameAlias, T value) {
        return value == null ? new Operator<T>(nameAlias, " IS NULL", null) : new Operator<T>(nameAlias, "=?", value);
    }

    public static <T> Operator<T> isNotNull(NameAlias nameAlias) {
        return new Operator<>(nameAlias, " IS NOT NULL", null);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(nameAlias.getQuery()).append(operation);
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else if (value != null) {
            args.add(String.valueOf(value));
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
