/*
 * Holds the option values in memory as one JSON object, read from options.json in the files folder
 * when the single instance is first made. Getters answer from memory, and the put methods change
 * only memory until save writes the whole object back. Every public method is synchronized on the
 * one instance, so threads share a single state.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * The options of the option stores, kept as one JSON object in a file of the application's files
 * folder: read once on first use, written back by save().
 */
public final class JsonPreferenceStore {
    private static final String FILE_NAME = "options.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static JsonPreferenceStore instance;

    private final File file;
    private JSONObject values;

    private JsonPreferenceStore(Context context) {
        this.file = new File(context.getFilesDir(), FILE_NAME);
        this.values = read(file);
    }

    public static synchronized JsonPreferenceStore getInstance() {
        if (instance == null) {
            // The first call builds the store from KMSApplication.appContext, so the application
            // context has to be set by then.
            instance = new JsonPreferenceStore(KMSApplication.appContext);
        }
        return instance;
    }

    private static JSONObject read(File file) {
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = IoUtils2.readAll(in);
                // The whole file is read and decoded as UTF-8 before parsing; both a read failure
                // and a parse failure fall through to the empty object below.
                return new JSONObject(new String(data, UTF8));
            } catch (IOException | JSONException e) {
                // An unreadable file leaves every option at its default.
            }
        }
        return new JSONObject();
    }

    public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        // A key that is present always wins over defaultValue, even when its stored value has
        // another type; optBoolean then gives its own conversion or fallback.
        return values.has(key) ? Boolean.valueOf(values.optBoolean(key)) : defaultValue;
    }

    public synchronized Integer getInteger(String key, Integer defaultValue) {
        return values.has(key) ? Integer.valueOf(values.optInt(key)) : defaultValue;
    }

    public synchronized Long getLong(String key, Long defaultValue) {
        return values.has(key) ? Long.valueOf(values.optLong(key)) : defaultValue;
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.has(key) ? values.optString(key) : defaultValue;
    }

    public synchronized Date getDate(String key, Date defaultValue) {
        // Dates are kept as milliseconds since the epoch, as putDate writes them, so the long is
        // turned back into a Date here.
        return values.has(key) ? new Date(values.optLong(key)) : defaultValue;
    }

    public synchronized void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public synchronized void putInteger(String key, Integer value) {
        put(key, value);
    }

    public synchronized void putLong(String key, Long value) {
        put(key, value);
    }

    public synchronized void putString(String key, String value) {
        put(key, value);
    }

    public synchronized void putDate(String key, Date value) {
        put(key, value == null ? null : Long.valueOf(value.getTime()));
    }

    private void put(String key, Object value) {
        try {
            if (value == null) {
                // Removing the key on null means the matching getter returns the caller's default
                // afterwards, instead of a stored null.
                values.remove(key);
            } else {
                values.put(key, value);
            }
        } catch (JSONException e) {
            // JSONObject.put reports a value it rejects as a checked JSONException, which becomes
            // an unchecked error carrying the key.
            throw new IllegalArgumentException(key, e);
        }
    }

    /** Writes all options to the file. */
    public synchronized void save() {
        // Opening the file truncates it and all options are written again. On failure the error is
        // only logged, and the values in memory stay as they were.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(values.toString().getBytes(UTF8));
        } catch (IOException e) {
            DebugLog2.logException(e);
        }
    }
}
