/*
 * Reflection-based conversion of org.json values into objects and lists. toObject fills each
 * declared field, superclasses included, from the key with the same name, and toList converts
 * array items. Both hand each value to toValue, which converts by the target type and calls back
 * into them for nested objects and lists. Failures are swallowed per field or per item, so a
 * result can be only partly filled.
 */
package com.dortetor.mainsupport.core.net.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json转对象：字段名即json键（含父类字段），按字段类型转换值，缺少的键保留默认值。
 * String字段接受任何值的文本；List字段取泛型元素类型，单个对象视为一个元素的列表。
 * 某个字段转换失败时跳过该字段，不抛出异常。
 */
public class JSONParser {

	/**
	 * @return 对象；json为null或类无法实例化时为null
	 */
	public static <T> T toObject(JSONObject json, Class<T> type) {
		if (json == null)
			return null;
		T obj;
		try {
			obj = type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int m = field.getModifiers();
				String name = field.getName();
				// A JSON null is treated like a missing key.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || field.isSynthetic() || !json.has(name)
						|| json.isNull(name))
					continue;
				try {
					Object value = toValue(json.get(name), field.getType(), field.getGenericType());
					// A null result, such as a string given for a nested class field, leaves the
					// field untouched.
					if (value != null) {
						field.setAccessible(true);
						field.set(obj, value);
					}
				} catch (Exception e) {
					// 跳过无法转换的字段
				}
			}
		}
		return obj;
	}

	/**
	 * json数组转列表，元素为JSONObject时转为type，否则按type转换
	 */
	public static <T> List<T> toList(JSONArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			try {
				@SuppressWarnings("unchecked")
				T item = (T) toValue(array.get(i), type, type);
				// Items that convert to null are dropped, so the list can be shorter than the
				// array.
				if (item != null)
					list.add(item);
			} catch (Exception e) {
				// 跳过无法转换的元素
			}
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
		if (value == null || value == JSONObject.NULL)
			return null;
		if (type == String.class)
			return String.valueOf(value);
		// Numbers are narrowed, so 1.9 gives 1 for an int. Text is trimmed and parsed, so " 12"
		// gives 12, while "1.5" throws and the field is skipped.
		if (type == int.class || type == Integer.class)
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(Integer.parseInt(value.toString().trim()));
		if (type == long.class || type == Long.class)
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(Long.parseLong(value.toString().trim()));
		if (type == double.class || type == Double.class)
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(Double.parseDouble(value.toString().trim()));
		if (type == float.class || type == Float.class)
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(Float.parseFloat(value.toString().trim()));
		if (type == short.class || type == Short.class)
			return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(Short.parseShort(value.toString().trim()));
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean)
				return value;
			if (value instanceof Number)
				return ((Number) value).intValue() != 0;
			String s = value.toString().trim();
			// Example: 2, "1" or "TRUE" give true, and "yes" gives false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (type.isEnum())
			return Enum.valueOf((Class<Enum>) type, value.toString());
		if (List.class.isAssignableFrom(type)) {
			Class<?> itemType = Object.class;
			if (genericType instanceof ParameterizedType) {
				// When the element type is itself generic or a wildcard, as in List<List<X>>,
				// itemType stays Object and the raw org.json values are kept.
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class)
					itemType = (Class<?>) arg;
			}
			JSONArray array;
			if (value instanceof JSONArray) {
				array = (JSONArray) value;
			} else {
				array = new JSONArray();
				array.put(value);
			}
			List list = toList(array, itemType);
			// toList builds an ArrayList. When a concrete field type cannot hold it, such as
			// LinkedList, that type is created with its no-argument constructor and filled.
			if (!type.isInterface() && !type.isAssignableFrom(list.getClass())) {
				List typed = (List) type.getDeclaredConstructor().newInstance();
				typed.addAll(list);
				return typed;
			}
			return list;
		}
		// Object fields, and fields whose type the value already has (such as a JSONObject field),
		// get the value unchanged.
		if (type == Object.class || type.isInstance(value))
			return value;
		if (value instanceof JSONObject)
			return toObject((JSONObject) value, type);
		return null;
	}
}
