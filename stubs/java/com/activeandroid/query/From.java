// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the rest of a
// Select or Delete. Chained where() clauses are joined with AND, their arguments bound in order.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub's From has no limit, offset, join or having, all of which ActiveAndroid's From offers.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final String mTable;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
        mTable = new TableInfo(type).getTableName();
    }

    public From where(String clause) {
        return where(clause, new Object[0]);
    }

    public From where(String clause, Object... args) {
        Statements.where(mWhere, mArguments, clause, args);
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * A Select gives every matching row (an empty list if none); a Delete removes them and gives
     * null.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            Statements.execute("DELETE FROM " + mTable + clauses(), mArguments);
            return null;
        }
        return load(clauses());
    }

    /**
     * A Select gives the first matching row or null; a Delete removes the first matching row and
     * gives null.
     */
    public <T extends Model> T executeSingle() {
        if (mDelete) {
            Statements.execute("DELETE FROM " + mTable + " WHERE Id IN (SELECT Id FROM " + mTable + clauses()
                    + " LIMIT 1)", mArguments);
            return null;
        }
        List<T> rows = load(clauses() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * COUNT(*) over the query; with groupBy it is the count of the first group.
     */
    public int count() {
        Cursor cursor = Statements.query("SELECT COUNT(*) FROM " + mTable + clauses(), mArguments);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String clauses() {
        StringBuilder sql = new StringBuilder();
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return sql.toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> load(String clauses) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = Statements.query("SELECT * FROM " + mTable + clauses, mArguments);
        try {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
