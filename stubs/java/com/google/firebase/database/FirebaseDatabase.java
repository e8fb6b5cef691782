package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (firebase-database, not served): one in-memory JSON
 * tree for the process. A value written at a path reads back from it; lists are kept as children
 * "0", "1", ... and read back as lists, as in the real database. Nothing is stored on disk or sent.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return toValue(node);
    }

    synchronized void write(List<String> path, Object value) {
        write(root, path, 0, toNode(value));
    }

    /** Sets the node under parent at path[index..]; a null node removes it and any parent left empty. */
    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> parent, List<String> path, int index, Object node) {
        if (index == path.size()) {
            parent.clear();
            if (node instanceof Map) {
                parent.putAll((Map<String, Object>) node);
            }
            return;
        }
        String key = path.get(index);
        if (index == path.size() - 1 && !(node instanceof Map)) {
            if (node == null) {
                parent.remove(key);
            } else {
                parent.put(key, node);
            }
            return;
        }
        Object child = parent.get(key);
        if (!(child instanceof Map)) {
            child = new TreeMap<String, Object>();
            parent.put(key, child);
        }
        write((Map<String, Object>) child, path, index + 1, node);
        if (((Map<String, Object>) child).isEmpty()) {
            parent.remove(key);
        }
    }

    /** A value as the tree keeps it: maps and lists become child maps, whole numbers Long. */
    private static Object toNode(Object value) {
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List) {
            Map<String, Object> node = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                node.put(String.valueOf(i), list.get(i));
            }
            return toNode(node);
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    /** A copy of a node as getValue gives it: children keyed 0..n read back as a list. */
    @SuppressWarnings("unchecked")
    private static Object toValue(Object node) {
        if (!(node instanceof Map) || ((Map<String, Object>) node).isEmpty()) {
            return node instanceof Map ? null : node;
        }
        Map<String, Object> children = (Map<String, Object>) node;
        int max = -1;
        for (String key : children.keySet()) {
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (max < 2 * children.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toValue(children.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }
}
