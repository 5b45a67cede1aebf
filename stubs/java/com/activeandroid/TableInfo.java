// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the table of a
// model class, from its @Table name (or the class name) and its @Column fields. The primary key
// column is "Id".
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final String mTableName;
    private final List<Field> mFields;

    public TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(type, fields);
        }
        mFields = fields;
    }

    public String getTableName() {
        return mTableName;
    }

    List<Field> getFields() {
        return mFields;
    }

    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", ").append(getColumnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(");").toString();
    }

    /**
     * Every type not listed here is declared TEXT, while ActiveAndroid declares byte[] fields as
     * BLOB.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
