// Stand-in for the afinal library's FinalDb: keeps plain objects in an SQLite file, one table per
// class, one column per declared non-static field, the field "id" being the INTEGER PRIMARY KEY.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private static final String TAG = "FinalDb";

    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * Opens (or makes) the database file dbName in targetDirectory. When isDebug is set the SQL
     * run is logged.
     */
    public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug) {
        return new FinalDb(SQLiteDatabase.openOrCreateDatabase(new File(targetDirectory, dbName), null), isDebug);
    }

    /**
     * Returns the rows of clazz's table matching the where-clause, as written by the caller, each
     * read back into a new instance.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        createTable(clazz);
        String sql = "SELECT * FROM " + tableName(clazz) + " WHERE " + where;
        debugSql(sql);
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Inserts entity as a new row of its class's table.
     */
    public void save(Object entity) {
        createTable(entity.getClass());
        debugSql("INSERT INTO " + tableName(entity.getClass()));
        db.insert(tableName(entity.getClass()), null, values(entity));
    }

    /**
     * Writes entity over the row with the same id.
     */
    public void update(Object entity) {
        createTable(entity.getClass());
        String id = null;
        for (Field field : columns(entity.getClass())) {
            if ("id".equals(field.getName())) {
                id = String.valueOf(get(field, entity));
            }
        }
        debugSql("UPDATE " + tableName(entity.getClass()) + " WHERE id = " + id);
        db.update(tableName(entity.getClass()), values(entity), "id = ?", new String[]{id});
    }

    private void createTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        String comma = "";
        for (Field field : columns(clazz)) {
            sql.append(comma).append(field.getName()).append(' ');
            sql.append("id".equals(field.getName()) ? "INTEGER PRIMARY KEY" : sqlType(field.getType()));
            comma = ", ";
        }
        sql.append(')');
        debugSql(sql.toString());
        db.execSQL(sql.toString());
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    /**
     * The declared non-static fields of a type that can be stored, made accessible.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && sqlType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, ((Number) value).doubleValue());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
