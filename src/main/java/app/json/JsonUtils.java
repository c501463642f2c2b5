package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through Gson. fromJson gives null for empty or malformed text.
 */
public final class JsonUtils {
    public static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson returns null for empty text, and its syntax and type errors are
            // RuntimeExceptions, so those become null too.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Parses json (text or an org.json value) as a container type of the named element class,
     * e.g. parse(List.class, Item.class.getName(), jsonArray, null); def when that fails.
     */
    public static Object parse(Class<?> type, String elementClass, Object json, Object def) {
        try {
            // A null json throws on toString and an unknown class name throws
            // ClassNotFoundException; both are caught below and give def.
            return gson.fromJson(json.toString(), TypeToken.getParameterized(type, Class.forName(elementClass)).getType());
        } catch (Exception e) {
            return def;
        }
    }
}
