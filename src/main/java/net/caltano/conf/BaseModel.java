/*
 * Key-value store over a named private SharedPreferences file, with an in-memory map loaded once
 * from getAll. Reads come only from the map; putValue writes to the map and the file and commits
 * synchronously. Doubles are kept as raw long bits in both places and turned back into doubles by
 * getDouble. Set helpers write a new copy instead of changing the stored set, and putIfAbsent
 * touches only the map.
 */
package net.caltano.conf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BaseModel {
    /**
     * Weakly held, so getPreferences may reopen the file, but the values map is loaded only once.
     */
    private WeakReference<SharedPreferences> prefsRef;
    private String prefsName;
    private Map<String, Object> values;

    protected Context context;

    protected BaseModel(Context context, String prefsName) {
        // Holding the application context keeps a passed-in Activity from being retained by the
        // model.
        this.context = context.getApplicationContext();
        this.prefsName = prefsName;
        // Loads the values map so the getters work right after construction.
        getPreferences();
    }

    protected int getInt(String key, int defVal) {
        // The cast needs an Integer under this key; a value of another type throws
        // ClassCastException.
        Integer i = (Integer) values.get(key);
        return i == null ? defVal : i;
    }

    protected long getLong(String key, long defVal) {
        Long s = (Long) values.get(key);
        return s == null ? defVal : s;
    }

    public void putValue(String key, Object value) {
        // Values of types not handled below are kept only in the map and are not saved to the
        // file.
        values.put(key, value instanceof Double ? Double.doubleToRawLongBits((double) value) : value);
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Double) {
            // doubles are persisted as their raw long bits
            editor.putLong(key, Double.doubleToRawLongBits((double) value));
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof String[]) {
            Set<String> set = new HashSet<>();
            Collections.addAll(set, (String[]) value);
            editor.putStringSet(key, set);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // commit writes synchronously before returning, so the value is on disk when putValue
        // ends.
        editor.commit();
    }

    protected boolean getBoolean(String key, boolean defVal) {
        Boolean s = (Boolean) values.get(key);
        return s == null ? defVal : s;
    }

    /**
     * Changes only the map, never the file, so it supplies a default for this run without
     * persisting it.
     */
    protected void putIfAbsent(String key, Object value) {
        if (value instanceof Double) {
            value = Double.doubleToRawLongBits((double) value);
        }
        if (!values.containsKey(key)) {
            values.put(key, value);
        }
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    protected String getString(String key, String defVal) {
        String v = (String) values.get(key);
        return v == null ? defVal : v;
    }

    protected double getDouble(String key) {
        // The key has to hold a Long; if it is absent, unboxing null throws.
        return Double.longBitsToDouble((Long) values.get(key));
    }

    protected void addToStringSet(String key, String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        Set<String> set = (Set<String>) getValue(key);
        if (set == null) {
            set = new HashSet<>();
        }
        if (!set.contains(item)) {
            // Copies so the set object already in the map is not changed, and putValue receives a
            // new instance.
            set = new HashSet<>(set);
            set.add(item);
            putValue(key, set);
        }
    }

    protected void removeValue(String key) {
        SharedPreferences sp = getPreferences();
        sp.edit().remove(key).commit();
        values.remove(key);
    }


    protected void removeFromStringSet(String key, String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        Set<String> set = (Set<String>) getValue(key);
        if (set != null && set.contains(item)) {
            set = new HashSet<>(set);
            set.remove(item);
            putValue(key, set);
        }
    }

    /**
     * Hook that does nothing here; subclasses override it, and ConfigDeepLinkHandler calls it for
     * the "/reset" path.
     */
    public void onReset() {

    }


    protected SharedPreferences getPreferences() {
        SharedPreferences sp = prefsRef != null ? prefsRef.get() : null;
        if (sp == null) {
            sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(sp);
            Log.d("BaseModel", "new SharedPreferences");
        }

        // Loaded only while null, so reopening the file does not overwrite values already changed
        // in memory.
        if (values == null) {
            values = (Map<String, Object>) sp.getAll();
        }
        return sp;
    }

    public void clearAll() {
        SharedPreferences.Editor e = getPreferences().edit();
        e.clear();
        e.commit();
        // Cleared after the file so memory and disk end up both empty.
        values.clear();
    }
}
