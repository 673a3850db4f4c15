package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the shop server stand-in: a tiny JSON writer and reader over Map, List, String,
 * Number, Boolean and null, for the seed file and the answers.
 */
public class Json {

	public static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	public static Object read(String text) {
		return new Json(text).value();
	}

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	private Object value() {
		skip();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			skip();
			if (s.charAt(i) == '}') { i++; return m; }
			do {
				skip();
				String k = (String) value();
				skip();
				i++; // ':'
				m.put(k, value());
				skip();
			} while (s.charAt(i++) == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			skip();
			if (s.charAt(i) == ']') { i++; return l; }
			do {
				l.add(value());
				skip();
			} while (s.charAt(i++) == ',');
			return l;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					// Only the u, n and t escapes are decoded; after any other backslash the next
					// character is kept as written, so an escaped r reads as the letter r, unlike
					// JSON, where it means a carriage return.
					if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
					else if (c == 'n') c = '\n';
					else if (c == 't') c = '\t';
				}
				sb.append(c);
			}
			return sb.toString();
		}
		int start = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
		String w = s.substring(start, i);
		if (w.equals("null")) return null;
		if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
		if (w.contains(".") || w.contains("e") || w.contains("E")) return Double.valueOf(w);
		// Whole numbers become Long, so one beyond the long range throws, though JSON itself sets
		// no such limit.
		return Long.valueOf(w);
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}
}
