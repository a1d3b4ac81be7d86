/*
 * Builds an immutable map of analytics hit parameters, together with the hit's time, https flag,
 * store id and app uid. The constructor makes two passes over the given map, keys starting with
 * '&' first and plain ones second. Each name and value passes through cleanName and cleanValue,
 * which log any cut through the owner. toString prints the fields with the parameter names sorted.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analytics hit: its parameters (names trimmed of a leading '&', names cut at 256 and values
 * at 8192 characters), time, whether it goes over https, its store id and app uid.
 */
public class HitRequest {
    private final Map<String, String> params;
    private final long id;
    private final long timestamp;
    private final int appUid;
    private final boolean secure;

    public HitRequest(BaseNode owner, Map<String, String> params, long timestamp, boolean secure, long id, int appUid) {
        Preconditions.checkNotNull(owner);
        Preconditions.checkNotNull(params);
        this.timestamp = timestamp;
        this.secure = secure;
        this.id = id;
        this.appUid = appUid;
        Map<String, String> map = new HashMap<String, String>();
        // Names given with '&' come first so the plain ones win on a clash.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null key fails this test, so it reaches the second pass, where cleanName drops it.
            if (startsWithAmp(entry.getKey())) {
                String name = cleanName(owner, entry.getKey());
                // Names that come out null are dropped with their values, including a name that is
                // empty once its '&' is removed, such as "&".
                if (name != null) {
                    map.put(name, cleanValue(owner, entry.getValue()));
                }
            }
        }
        // Example: {"&cd": "x", "cd": "y"} holds cd=x after the first pass and cd=y after this
        // one.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!startsWithAmp(entry.getKey())) {
                String name = cleanName(owner, entry.getKey());
                if (name != null) {
                    map.put(name, cleanValue(owner, entry.getValue()));
                }
            }
        }
        // The only reference to map is this unmodifiable view, so getParams callers cannot change
        // the hit.
        this.params = Collections.unmodifiableMap(map);
    }

    private static boolean startsWithAmp(Object name) {
        return name != null && name.toString().startsWith("&");
    }

    private static String cleanName(BaseNode owner, Object key) {
        if (key == null) {
            return null;
        }
        String name = key.toString();
        if (name.startsWith("&")) {
            name = name.substring(1);
        }
        int length = name.length();
        // A 300-character name keeps its first 256 characters, and the log gets the cut name and
        // the original length 300.
        if (length > 256) {
            name = name.substring(0, 256);
            owner.logInfo("Hit param name trimmed", name, length);
        }
        return TextUtils.isEmpty(name) ? null : name;
    }

    private static String cleanValue(BaseNode owner, Object value) {
        // A null value is stored as an empty string, so every kept name maps to a non-null value.
        String text = value == null ? "" : value.toString();
        int length = text.length();
        if (length > 8192) {
            text = text.substring(0, 8192);
            owner.logInfo("Hit param value trimmed", text, length);
        }
        return text;
    }

    public int getAppUid() {
        return appUid;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Id in the local store, 0 when not stored. */
    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSecure() {
        return secure;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ht=").append(timestamp);
        // The store id and the app uid are printed only when non-zero; the parameters follow in
        // name order, e.g. "ht=5, dbId=2, a=1, b=2".
        if (id != 0) {
            sb.append(", dbId=").append(id);
        }
        if (appUid != 0) {
            sb.append(", appUID=").append(appUid);
        }
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        for (String name : names) {
            sb.append(", ").append(name).append("=").append(params.get(name));
        }
        return sb.toString();
    }
}
