/*
 * Reflection mapping between objects and SQLite rows, used by DaoImp. getColumns decides which
 * fields are columns, and that same map drives createTableSql, toContentValues and
 * dbCursorToDaoObject. So for any class, the table, the values written and the fields read always
 * agree. DomainObject's id is kept apart as the ColumnNames.ID primary key.
 */
package com.dortetor.mainsupport.core.dao.support;

import android.content.ContentValues;
import android.database.Cursor;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.utils.ColumnNames;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 领域对象与表的映射。
 * 表名：类上@NeedStore的name，否则类名；列：DomainObject的id为"_id"主键，其余为带@NeedStore的字段
 * （类中没有任何@NeedStore字段时为全部非static、非transient字段，列名即字段名）。
 * 只存int/long/short/byte/boolean/float/double(及包装类)、String与枚举(存name())，其它类型跳过。
 */
public class Store {

	public static String getStoreAnnotationTableName(Class<?> c) {
		NeedStore store = c.getAnnotation(NeedStore.class);
		if (store != null && store.name().length() > 0)
			return store.name();
		return c.getSimpleName();
	}

	/**
	 * 列名 -> 字段，不含"_id"
	 */
	public static Map<String, Field> getColumns(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		boolean annotated = false;
		// Walks from the class up through its superclasses and stops before DomainObject, so the
		// id field never becomes an ordinary column.
		for (Class<?> k = c; k != null && k != DomainObject.class && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				// Unsupported types are dropped before the annotation check, so an annotated field
				// of such a type does not switch the class to annotated mode.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || columnType(f.getType()) == null)
					continue;
				fields.add(f);
				annotated |= f.isAnnotationPresent(NeedStore.class);
			}
		}
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Field f : fields) {
			NeedStore store = f.getAnnotation(NeedStore.class);
			// Once any kept field in the class or its superclasses carries @NeedStore, unannotated
			// fields are left out.
			if (annotated && store == null)
				continue;
			String name = store != null && store.name().length() > 0 ? store.name() : f.getName();
			f.setAccessible(true);
			// Subclass fields are visited first. A superclass field with the same column name
			// replaces that entry's field but keeps its position.
			columns.put(name, f);
		}
		return columns;
	}

	/**
	 * Returns null for unsupported types, which getColumns uses as the skip signal. For example,
	 * Integer gives INTEGER, an enum gives TEXT, and a Date gives null.
	 */
	private static String columnType(Class<?> t) {
		if (t == String.class || t.isEnum())
			return "TEXT";
		if (t == float.class || t == double.class || t == Float.class || t == Double.class)
			return "REAL";
		if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class)
			return "INTEGER";
		return null;
	}

	public static String createTableSql(Class<?> c) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		// Example: a class Foo with String name and int age gives CREATE TABLE IF NOT EXISTS Foo
		// (ID INTEGER PRIMARY KEY, name TEXT, age INTEGER), where ID is ColumnNames.ID. SQLite
		// assigns an INTEGER PRIMARY KEY itself when a row omits it.
		sql.append(getStoreAnnotationTableName(c)).append(" (").append(ColumnNames.ID).append(" INTEGER PRIMARY KEY");
		for (Map.Entry<String, Field> e : getColumns(c).entrySet())
			sql.append(", ").append(e.getKey()).append(' ').append(columnType(e.getValue().getType()));
		return sql.append(')').toString();
	}

	/**
	 * 对象转为列值；id为null时不写"_id"，由数据库分配
	 */
	public static ContentValues toContentValues(Object obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		if (obj instanceof DomainObject && ((DomainObject) obj).getId() != null)
			values.put(ColumnNames.ID, ((DomainObject) obj).getId());
		for (Map.Entry<String, Field> e : getColumns(obj.getClass()).entrySet()) {
			Object v = e.getValue().get(obj);
			String key = e.getKey();
			// Null fields are written as SQL NULL rather than skipped, so update clears the stored
			// value.
			if (v == null)
				values.putNull(key);
			else if (v instanceof Enum)
				values.put(key, ((Enum<?>) v).name());
			else if (v instanceof Boolean)
				values.put(key, ((Boolean) v) ? 1 : 0);
			else if (v instanceof Number) {
				// Floating values go in as double and other numbers as long. For example, 2.5f
				// stores 2.5, a short 3 stores 3, true stores 1, and an enum constant DONE stores
				// "DONE".
				if (v instanceof Float || v instanceof Double)
					values.put(key, ((Number) v).doubleValue());
				else
					values.put(key, ((Number) v).longValue());
			}
			else
				values.put(key, v.toString());
		}
		return values;
	}

	/**
	 * 当前行转为对象，"_id"写入id
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object dbCursorToDaoObject(Cursor cursor, Class<?> c) throws Exception {
		// Needs a no-argument constructor.
		Object obj = c.getDeclaredConstructor().newInstance();
		int idIndex = cursor.getColumnIndex(ColumnNames.ID);
		if (obj instanceof DomainObject && idIndex != -1 && !cursor.isNull(idIndex))
			((DomainObject) obj).setId(cursor.getInt(idIndex));
		for (Map.Entry<String, Field> e : getColumns(c).entrySet()) {
			int index = cursor.getColumnIndex(e.getKey());
			// A column missing from the cursor, or holding NULL, leaves the field at its
			// constructor value.
			if (index == -1 || cursor.isNull(index))
				continue;
			Field f = e.getValue();
			Class<?> t = f.getType();
			// Enum.valueOf throws when a stored name matches no constant, and query turns that
			// into an IllegalStateException.
			if (t == String.class)
				f.set(obj, cursor.getString(index));
			else if (t.isEnum())
				f.set(obj, Enum.valueOf((Class<Enum>) t, cursor.getString(index)));
			else if (t == int.class || t == Integer.class)
				f.set(obj, cursor.getInt(index));
			else if (t == long.class || t == Long.class)
				f.set(obj, cursor.getLong(index));
			else if (t == short.class || t == Short.class)
				f.set(obj, cursor.getShort(index));
			else if (t == byte.class || t == Byte.class)
				f.set(obj, (byte) cursor.getInt(index));
			else if (t == boolean.class || t == Boolean.class)
				f.set(obj, cursor.getInt(index) != 0);
			else if (t == float.class || t == Float.class)
				f.set(obj, cursor.getFloat(index));
			else if (t == double.class || t == Double.class)
				f.set(obj, cursor.getDouble(index));
		}
		return obj;
	}
}
