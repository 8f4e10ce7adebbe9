// Stand-in for Firebase Realtime Database: turns objects into tree nodes and back the Firebase way, gson doing the typed conversions.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    /** Children are kept in Firebase key order: integer keys first by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private Mapper() {
    }

    private static Long intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? value : null;
    }

    /**
     * A value as a tree node: String, Long, Double, Boolean or a map of children. Lists become
     * children "0", "1", ...; an object gives its public getters and fields. Nulls and empty maps
     * are left out.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number(value.toString());
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) putChild(map, String.valueOf(map.size()), item);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) putChild(map, String.valueOf(i), Array.get(value, i));
        } else {
            try {
                // Annotations such as @Exclude and @PropertyName are not read here, unlike
                // Firebase's own mapping.
                for (Method m : value.getClass().getMethods()) {
                    String name = property(m, m.getName().startsWith("is") ? "is" : "get", 0);
                    if (name != null && m.getReturnType() != void.class) putChild(map, name, m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) putChild(map, f.getName(), f.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) map.put(key, child);
    }

    /** The property a public getter ("get"/"is", no parameter) or setter ("set", one) stands for. */
    private static String property(Method m, String prefix, int parameters) {
        String name = m.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length() || m.getParameterCount() != parameters
                || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) return null;
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }

    private static Object number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            double d = Double.parseDouble(text);
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
    }

    /** JSON text (the seed) as tree nodes. */
    static Object parse(Reader json) {
        return toTree(GSON.fromJson(json, Object.class));
    }

    /** Plain Java values as Firebase hands them out: maps whose keys are mostly 0..n come back as a List. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        long max = -1;
        for (String key : map.keySet()) {
            Long index = intKey(key);
            max = index == null || index < 0 || max == -2 ? -2 : Math.max(max, index);
        }
        if (max >= 0 && max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) plain.put(e.getKey(), toPlain(e.getValue()));
        return plain;
    }

    /**
     * A plain value as the given type. An object is made with its no-argument constructor and
     * filled through its public setters and fields; other types go through gson.
     */
    static Object toObject(Object plain, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (plain == null || !(plain instanceof Map) || raw.isInterface() || raw == Object.class
                || raw.getName().startsWith("java.")) return GSON.fromJson(GSON.toJsonTree(plain), type);
        // Gson makes the object even without a no-argument constructor, running no constructor at
        // all; Firebase throws a DatabaseException then.
        Object object = GSON.fromJson(new JsonObject(), raw);
        try {
            Map<String, Method> setters = new HashMap<>();
            for (Method m : raw.getMethods()) {
                String name = property(m, "set", 1);
                if (name != null) setters.put(name, m);
            }
            for (Map.Entry<String, Object> e : ((Map<String, Object>) plain).entrySet()) {
                Method setter = setters.get(e.getKey());
                Field field = setter != null ? null : publicField(raw, e.getKey());
                if (setter != null) setter.invoke(object, toObject(e.getValue(), setter.getGenericParameterTypes()[0]));
                else if (field != null) field.set(object, toObject(e.getValue(), field.getGenericType()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
