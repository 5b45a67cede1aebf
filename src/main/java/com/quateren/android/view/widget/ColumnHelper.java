package com.quateren.android.view.widget;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public class ColumnHelper {
    /**
     * Check if a column exists.
     * If it does not, add it.
     *
     * @param type       Model type
     * @param columnName Column name to check
     */
    public static boolean ensureColumnExists(Class<? extends Model> type, String columnName) {
        boolean exists = false;

        TableInfo tableInfo = new TableInfo(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // Names come from the cursor of an unfiltered query. The match below is case-sensitive.
        String[] columns = db
                .query(tableInfo.getTableName(), null, null, null, null, null, null)
                .getColumnNames();

        for (String column : columns) {
            if (columnName.equals(column)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            // The added column is always TEXT, and existing rows hold NULL in it.
            ActiveAndroid.execSQL("ALTER TABLE " + tableInfo.getTableName() + " ADD COLUMN " + columnName + " TEXT;");
        }

        return exists;
    }
}
