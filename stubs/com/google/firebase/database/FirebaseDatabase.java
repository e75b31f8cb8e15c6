// Stand-in for the Firebase Realtime Database client, which no registry serves in a version that
// fits this code: one in-memory tree per process, first filled from firebase-data.json in stubs/.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Keeps the database in process memory and changes it at once on write, unlike Firebase, which
 * syncs with a server and may cancel listeners through onCancelled, which is never called here.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    /** A value listener and the value it was last given. */
    private static class Listener {
        final List<String> path;
        final ValueEventListener callback;
        Object last;

        Listener(List<String> path, ValueEventListener callback, Object last) {
            this.path = path;
            this.callback = callback;
            this.last = last;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
                String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                instance.root.putAll((Map<String, Object>) toValue(new JSONObject(json)));
            } catch (Exception e) {
                throw new IllegalStateException("firebase-data.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        value = toValue(value);
        if (value == null) {
            remove(root, path, 0);
        } else {
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map))
                    node.put(key, new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) node.get(key);
            }
            node.put(path.get(path.size() - 1), value);
        }
        for (Listener listener : listeners) {
            if (startsWith(path, listener.path) || startsWith(listener.path, path)) {
                Object now = read(listener.path);
                if (now == null ? listener.last != null : !now.equals(listener.last)) {
                    listener.last = now;
                    deliver(listener.callback, listener.path, now);
                }
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener callback, boolean keep) {
        Object now = read(path);
        if (keep)
            listeners.add(new Listener(path, callback, now));
        deliver(callback, path, now);
    }

    synchronized void unlisten(final List<String> path, final ValueEventListener callback) {
        listeners.removeIf(listener -> listener.path.equals(path) && listener.callback == callback);
    }

    private void deliver(final ValueEventListener callback, List<String> path, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, path), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDataChange(snapshot);
            }
        });
    }

    /** Removes the node at path[i..] and then every map that this leaves empty. */
    private static void remove(Map<String, Object> node, List<String> path, int i) {
        String key = path.get(i);
        if (i == path.size() - 1) {
            node.remove(key);
        } else if (node.get(key) instanceof Map) {
            Map<String, Object> child = (Map<String, Object>) node.get(key);
            remove(child, path, i + 1);
            if (child.isEmpty())
                node.remove(key);
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet())
            copy.put(entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    /**
     * Stores values as the database does: strings, booleans, whole numbers as Long, other numbers
     * as Double, maps and other objects (by their public fields) as maps; null removes.
     */
    static Object toValue(Object value) {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (value instanceof String || value instanceof Boolean || value instanceof Long)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
            } else if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
            } else {
                // Reads only public fields, unlike Firebase, which also reads public getters and
                // throws on a class with nothing to store; here such an object becomes null, so it
                // is dropped, and at the top level it removes the node.
                for (Field field : value.getClass().getFields())
                    if (!Modifier.isStatic(field.getModifiers()))
                        map.put(field.getName(), field.get(value));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object child = toValue(entry.getValue());
            if (child != null)
                stored.put(entry.getKey(), child);
        }
        return stored.isEmpty() ? null : stored;
    }
}
