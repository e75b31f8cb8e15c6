// Stand-in for the Firebase Realtime Database client: the value at a path when it was read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** The value: String, Boolean, Long, Double, nested Map<String, Object>, or null. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
