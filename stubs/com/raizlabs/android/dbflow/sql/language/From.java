package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's From / Where (com.raizlabs.android.dbflow, not served): a query on one
 * table. where/and/or, orderBy, limit and offset may come in any order; the SQL is written when a
 * terminal (queryList, querySingle, hasData, execute) runs, with every value bound as a parameter.
 */
public class From<T> {

    static final int SELECT = 0;
    static final int COUNT = 1;
    static final int DELETE = 2;

    private final int mode;
    private final Class<T> table;
    private final OperatorGroup where = new OperatorGroup(false);
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    From(int mode, Class<T> table) {
        this.mode = mode;
        this.table = table;
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    public From<T> and(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    public From<T> or(SQLOperator condition) {
        where.or(condition);
        return this;
    }

    public From<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private String buildQuery(int queryMode, int queryLimit, List<String> args) {
        StringBuilder query = new StringBuilder();
        query.append(queryMode == DELETE ? "DELETE" : queryMode == COUNT ? "SELECT COUNT(*)" : "SELECT *");
        query.append(" FROM ").append(adapter().getTableName());
        if (!where.isEmpty()) {
            query.append(" WHERE ");
            where.appendConditionToQuery(query, args);
        }
        if (queryMode == SELECT) {
            for (int i = 0; i < orderBys.size(); i++) {
                query.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).getQuery());
            }
            if (queryLimit >= 0 || offset >= 0) {
                query.append(" LIMIT ?");
                args.add(String.valueOf(queryLimit));
            }
            if (offset >= 0) {
                query.append(" OFFSET ?");
                args.add(String.valueOf(offset));
            }
        }
        return query.toString();
    }

    public List<T> queryList() {
        return query(limit);
    }

    public T querySingle() {
        List<T> list = query(1);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<T> query(int queryLimit) {
        List<String> args = new ArrayList<>();
        String sql = buildQuery(SELECT, queryLimit, args);
        ModelAdapter<T> adapter = adapter();
        SQLiteDatabase db = adapter.getWritableDatabase().getDatabase();
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        try {
            FlowCursor flowCursor = new FlowCursor(cursor);
            while (flowCursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(flowCursor, model);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = buildQuery(COUNT, -1, args);
        SQLiteDatabase db = (wrapper != null ? wrapper : adapter().getWritableDatabase()).getDatabase();
        return DatabaseUtils.longForQuery(db, sql, args.toArray(new String[0])) > 0;
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        String sql = buildQuery(mode == DELETE ? DELETE : SELECT, limit, args);
        adapter().getWritableDatabase().getDatabase().execSQL(sql, args.toArray());
    }
}
