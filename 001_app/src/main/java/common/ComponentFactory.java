package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvania.kmsshared.KMSApplication;

/** The components' shared key-value storage (kept in the application's preferences). */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static Storage getStorage() {
        return new Storage(KMSApplication.appContext.getSharedPreferences("components", Context.MODE_PRIVATE));
    }

    /** Read access to the storage: whether a key is there and its text. */
    public static final class Storage {
        private final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public boolean contains(String key) {
            return preferences.contains(key);
        }

        public String getString(String key) {
            return preferences.getString(key, null);
        }
    }
}
