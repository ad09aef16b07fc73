package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow, not served): a condition of a
 * WHERE clause. It writes its SQL with ? placeholders and adds the values to args in order.
 */
public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<String> args);

    boolean isEmpty();
}
