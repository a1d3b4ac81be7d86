package com.evvania.kmsshared.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvania.kmsshared.KMSApplication;

/**
 * One group of the program's stored settings: numbered values (Boolean, Integer, Long or String,
 * each of the type of its default) kept in the group's own preferences file. get and set work on
 * the values in memory; load reads them back from the file and save writes them.
 */
public abstract class SettingsGroup {
    private final String name;
    private final Object[] defaults;
    private final Object[] values;

    protected SettingsGroup(String name, Object[] defaults) {
        this.name = name;
        this.defaults = defaults;
        this.values = defaults.clone();
    }

    public synchronized Object get(int id) {
        return values[id];
    }

    public synchronized void set(int id, Object value) {
        values[id] = value;
    }

    // The same, under the names Settings and the data entry screen call
    public Object getValue(int id) {
        return get(id);
    }

    public void setValue(int id, Object value) {
        set(id, value);
    }

    public synchronized SettingEntry getEntry(int id) {
        return new SettingEntry(id, values[id]);
    }

    /** Changes values and saves the group on commit. */
    public Editor getEditor() {
        return new Editor();
    }

    public final class Editor {
        public Editor setValue(int id, Object value) {
            set(id, value);
            return this;
        }

        public void commit() {
            save();
        }
    }

    public synchronized void load() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        for (int i = 0; i < defaults.length; i++) {
            String key = String.valueOf(i);
            Object def = defaults[i];
            if (!prefs.contains(key) || def == null) {
                continue;
            }
            if (def instanceof Boolean) {
                values[i] = prefs.getBoolean(key, (Boolean) def);
            } else if (def instanceof Integer) {
                values[i] = prefs.getInt(key, (Integer) def);
            } else if (def instanceof Long) {
                values[i] = prefs.getLong(key, (Long) def);
            } else {
                values[i] = prefs.getString(key, String.valueOf(def));
            }
        }
        onLoad(prefs);
    }

    public synchronized void save() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < values.length; i++) {
            String key = String.valueOf(i);
            Object value = values[i];
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value != null) {
                editor.putString(key, value.toString());
            }
        }
        onSave(editor);
        editor.commit();
    }

    /** Reads the group's named fields, if it has any. */
    protected void onLoad(SharedPreferences prefs) {
    }

    /** Writes the group's named fields, if it has any. */
    protected void onSave(SharedPreferences.Editor editor) {
    }

    private SharedPreferences getPreferences() {
        Context context = KMSApplication.appContext;
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
