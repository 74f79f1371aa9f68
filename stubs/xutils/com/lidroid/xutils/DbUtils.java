// A stand-in for xUtils 2's com.lidroid.xutils.DbUtils, which is not served.
// Written from its callers in this app (data/DbHelper.java) alone: one SQLite table per entity
// class, named after the class and created on first use; the columns are the entity's
// non-static, non-transient fields (String or int, as CartInfo has); the field "id" is the
// primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps entity objects in a single SQLite file through reflection. Every public read or write
 * first calls table(), which opens the writable database and creates the class's table once per
 * instance. saveOrUpdateAll and deleteAll(List) run all their rows in one transaction. Any failure
 * is wrapped in a DbException.
 */
public class DbUtils {
    private static final String DB_NAME = "dbutils.db";
    private static final String KEY = "id";

    private final SQLiteOpenHelper mHelper;
    private final Set<Class<?>> mCreatedTables = new HashSet<Class<?>>();

    private DbUtils(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次使用时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Builds a new instance on each call, unlike xUtils, which keeps one instance per database
     * name and returns it again.
     */
    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    /** 插入, id已存在时替换该行 */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdateAll(Collections.singletonList(entity));
    }

    /** 在一个事务中逐个saveOrUpdate */
    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = table(entities.get(0).getClass());
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    db.insertWithOnConflict(tableName(entity.getClass()), null,
                            toValues(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            SQLiteDatabase db = table(entityType);
            List<Field> fields = columns(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Cursor cursor = db.query(tableName(entityType), null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        readColumn(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, entity);
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** 只更新该实体所在行(按id)的指定列 */
    public synchronized void update(Object entity, String... columnNames) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            db.update(tableName(entity.getClass()), toValues(entity, columnNames),
                    KEY + "=?", new String[]{keyOf(entity)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 在一个事务中按id删除这些实体 */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = table(entities.get(0).getClass());
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    db.delete(tableName(entity.getClass()), KEY + "=?", new String[]{keyOf(entity)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 清空该实体的表 */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            table(entityType).delete(tableName(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 返回可写数据库, 第一次使用该实体时建表 */
    private SQLiteDatabase table(Class<?> entityType) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!mCreatedTables.contains(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(entityType)).append("\" (");
            List<Field> fields = columns(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ")
                        .append(sqlType(field.getType()));
                if (KEY.equals(field.getName())) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            mCreatedTables.add(entityType);
        }
        return db;
    }

    private static String tableName(Class<?> entityType) {
        // The table is named after the simple class name, whereas xUtils, when no table annotation
        // is given, uses the full class name with dots turned into underscores.
        return entityType.getSimpleName();
    }

    /** 非static、非transient的字段, 包括父类的 */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String keyOf(Object entity) throws IllegalAccessException {
        for (Field field : columns(entity.getClass())) {
            if (KEY.equals(field.getName())) {
                return String.valueOf(field.get(entity));
            }
        }
        throw new IllegalArgumentException(entity.getClass().getName() + " has no field " + KEY);
    }

    /** columnNames为null时取所有列 */
    private static ContentValues toValues(Object entity, String[] columnNames)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (columnNames != null && !contains(columnNames, field.getName())) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String sqlType(Class<?> type) {
        // Every field that is not a String becomes an INTEGER column, and readColumn can read back
        // only String and int fields. xUtils instead converts more field types, such as long,
        // boolean and Date.
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class) {
            field.set(entity, cursor.getInt(index));
        } else {
            throw new IllegalArgumentException("unsupported column type " + type + " of " + field);
        }
    }
}
