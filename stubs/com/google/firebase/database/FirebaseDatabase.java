// Stand-in for Firebase Realtime Database: an in-memory tree held in the process, seeded from seed.json.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;
    private static Object owner;

    /** Nodes are never changed in place: a write copies the maps along its path, so snapshots stay as read. */
    private Object root;
    private final List<Query.Registration> live = new ArrayList<>();
    private long lastPushTime, pushCount;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in != null) root = Mapper.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One database per running application, so a new application (a new process) starts from the seed. */
    public static synchronized FirebaseDatabase getInstance() {
        Object app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseDatabase();
            owner = app;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Sets the node at path (null removes it) and tells each live listener whose view changed. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Query.Registration r : live) {
            Object view = r.query.view();
            if (!Objects.equals(view, r.last)) post(r, r.last = view);
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(Mapper.KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    synchronized void listen(Query.Registration r) {
        r.last = r.query.view();
        live.add(r);
        post(r, r.last);
    }

    synchronized void unlisten(ValueEventListener listener) {
        live.removeIf(r -> r.listener == listener);
    }

    /** Delivers on the main looper, as Firebase does; a live listener removed meanwhile gets nothing. */
    void post(Query.Registration r, Object view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean wanted;
            synchronized (this) {
                wanted = !r.live || live.contains(r);
            }
            if (wanted) r.listener.onDataChange(new DataSnapshot(r.query.getKey(), view));
        });
    }

    /** Push keys: 8 characters of time then 12 of a counter, all in ascending ASCII, so they sort by creation. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount++;
        // Firebase fills the last 12 characters with random bits, not a counter; keys sort by
        // creation either way.
        return encode(lastPushTime, 8) + encode(pushCount, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--, value >>>= 6) chars[i] = PUSH_CHARS.charAt((int) (value & 63));
        return new String(chars);
    }
}
