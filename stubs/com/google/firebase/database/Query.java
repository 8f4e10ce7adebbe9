// Stand-in for Firebase Realtime Database: a read of one path of the in-memory tree, ordered, filtered and cut.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderBy;
    private String start, end;
    private int first, last;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    static List<String> join(List<String> base, String path) {
        List<String> joined = new ArrayList<>(base);
        for (String key : path.split("/")) if (!key.isEmpty()) joined.add(key);
        return joined;
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.start = start;
        query.end = end;
        query.first = first;
        query.last = last;
        return query;
    }

    /**
     * A second orderByChild replaces the first here, where Firebase throws an
     * IllegalArgumentException for combined orderBy calls.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderBy = child;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    /**
     * A limit of zero or less means no limit here, and setting both limits keeps both, applying
     * first then last; Firebase throws an IllegalArgumentException on a non-positive limit and on
     * a second limit.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.first = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.last = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new Registration(this, listener, true));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(new Registration(this, listener, false), view());
    }

    /**
     * Removes every registration of this listener across the whole database, not just this
     * query's, unlike Firebase, which removes it only from this query's location.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    /** The node at path; with an order, filter or limit, its children in the query's order. */
    Object view() {
        Object node = database.read(path);
        if (!(node instanceof Map) || orderBy == null && start == null && end == null && first == 0 && last == 0) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) children.sort((a, b) -> {
            int byValue = compare(sortValue(a), sortValue(b));
            return byValue != 0 ? byValue : Mapper.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        children.removeIf(e -> start != null && compare(sortValue(e), start) < 0 || end != null && compare(sortValue(e), end) > 0);
        if (first > 0 && children.size() > first) children = children.subList(0, first);
        if (last > 0 && children.size() > last) children = children.subList(children.size() - last, children.size());
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) view.put(e.getKey(), e.getValue());
        return view.isEmpty() ? null : view;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderBy == null) return child.getKey();
        Object node = child.getValue();
        for (String key : orderBy.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Firebase's value order: nothing, false, true, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0 || a == null) return byType;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return value instanceof String ? 4 : 5;
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean live;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean live) {
            this.query = query;
            this.listener = listener;
            this.live = live;
        }
    }
}
