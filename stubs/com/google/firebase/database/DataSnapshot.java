// Stand-in for Firebase Realtime Database: an unchanging copy of the data read at one path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, Map or List, or null when nothing is there. */
    public Object getValue() {
        return Mapper.toPlain(node);
    }

    /** The data as the class: an object is filled through its public setters and fields; null when nothing is there. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : valueType.cast(Mapper.toObject(getValue(), valueType));
    }

    /** The path may hold several keys split by '/'. */
    public DataSnapshot child(String path) {
        List<String> keys = Query.join(List.of(), path);
        Object child = node;
        for (String k : keys) child = child instanceof Map ? ((Map<?, ?>) child).get(k) : null;
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), child);
    }

    /** In the order of the query that read them, key order by default. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
