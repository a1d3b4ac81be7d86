package app.core;

import android.net.Uri;

import java.util.Map;

/** A data item of the wearable data layer: its Uri, its data bytes and its named fields. */
public interface ResourceInfo {
    /** A copy that stays valid once the buffer it came from is closed. */
    Object asObject();

    byte[] getData();

    Map<String, NamedValue> getFields();

    Uri getUri();
}
