// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the base class
// of the stored models. save() inserts a new row (and keeps its Id) or updates the row with its Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo info = new TableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : info.getFields()) {
                String column = TableInfo.getColumnName(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    // Any other value is stored as its toString() here, while ActiveAndroid stores
                    // a related Model as its Id and converts types such as Date through its type
                    // serializers.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(info.getTableName(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(info.getTableName(), values, "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    /**
     * Fills this object from the current row of a query on its table. NULL columns leave the
     * field as it is.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : new TableInfo(getClass()).getFields()) {
                int index = cursor.getColumnIndex(TableInfo.getColumnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
