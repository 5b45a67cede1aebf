// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: runs the
// statements built by From and Set, arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;

import java.util.List;

final class Statements {

    private Statements() {
    }

    static void execute(String sql, List<Object> args) {
        ActiveAndroid.getDatabase().execSQL(sql, bindable(args));
    }

    /**
     * Arguments are bound as text (booleans as 1/0); a null argument is bound as NULL.
     */
    static Cursor query(String sql, List<Object> args) {
        final Object[] values = bindable(args);
        // Binding in a cursor factory lets a null argument become SQL NULL, whereas Android's
        // rawQuery with selection arguments throws IllegalArgumentException on a null value.
        return ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        query.bindNull(i + 1);
                    } else {
                        query.bindString(i + 1, (String) values[i]);
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    static void where(StringBuilder where, List<Object> arguments, String clause, Object[] args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg);
        }
    }

    private static Object[] bindable(List<Object> args) {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            Object arg = args.get(i);
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            }
            values[i] = arg == null ? null : arg.toString();
        }
        return values;
    }
}
