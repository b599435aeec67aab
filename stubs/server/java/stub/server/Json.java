/*
 * Part of the stand-in for the shop's web service: JSON in and out (Gson, plain maps and lists).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads JSON into LinkedHashMap/ArrayList/String/Long/Double/Boolean trees and writes them back. */
final class Json {

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    private Json() { }

    /** Parses text; objects become mutable LinkedHashMaps (key order kept), arrays ArrayLists. */
    static Object read(String text) {
        return mutable(GSON.fromJson(text, Object.class));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readResource(String name) {
        try (InputStream in = Json.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing resource " + name);
            return (Map<String, Object>) read(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a tree; whole doubles are written as integers ("5", not "5.0"). */
    static String write(Object tree) {
        return GSON.toJson(compact(tree));
    }

    private static Object mutable(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put((String) e.getKey(), mutable(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object i : (List<?>) o) l.add(mutable(i));
            return l;
        }
        return o;
    }

    private static Object compact(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), compact(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object i : (List<?>) o) l.add(compact(i));
            return l;
        }
        if ((o instanceof Double || o instanceof Float)) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        }
        return o;
    }
}
