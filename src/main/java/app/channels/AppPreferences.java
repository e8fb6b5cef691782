package app.channels;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's one SharedPreferences store. Booleans, integers, longs and strings are kept as such;
 * lists and other objects as JSON. A key that was never stored reads as the given default.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> cls, T def) {
        if (!preferences.contains(key)) {
            return def;
        }
        if (cls == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        } else if (cls == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        } else if (cls == Long.class) {
            return (T) Long.valueOf(preferences.getLong(key, 0L));
        }
        return (T) preferences.getString(key, null);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            // A response without an ETag saves null: the key is dropped, not stored as "null".
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /** A mutable list read back from the JSON that put stored. */
    public <T> ArrayList<T> getList(String key, Class<T[]> cls, ArrayList<T> def) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return def;
        }
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, cls)));
    }
}
