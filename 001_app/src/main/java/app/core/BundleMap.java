/*
 * A typed key-value store backed by a HashMap that converts to and from an Android Bundle.
 * toBundle walks every entry, and putBundleValue maps each value by its runtime type onto the
 * matching Bundle putter, turning a nested BundleMap into a child Bundle through recursion.
 * fromBundle reverses this through copyValue, turning child Bundles back into BundleMaps. On both
 * sides, typeOf inspects an ArrayList's elements to pick how the list is stored. equals compares
 * arrays by content and compares ResourceSpec values through equalsBlob.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class BundleMap {
    /**
     * The single backing store: a put with an existing key replaces the earlier value, whatever
     * its type.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Copies every key from dataMap and overwrites keys already present here; values are stored as
     * the same references, so nested maps and arrays end up shared by both maps.
     */
    public void putAll(BundleMap dataMap) {
        for (String key : dataMap.keys()) {
            this.values.put(key, dataMap.get(key));
        }
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putByte(String key, byte value) {
        values.put(key, value);
    }

    /**
     * The array is kept by reference, so later writes to the caller's array show up in this map.
     */
    public void putByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putIntList(String key, ArrayList<Integer> list) {
        values.put(key, list);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putStringList(String key, ArrayList<String> list) {
        values.put(key, list);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putMap(String key, BundleMap bundleMap) {
        values.put(key, bundleMap);
    }

    public void putList(String key, ArrayList<BundleMap> list) {
        values.put(key, list);
    }

    public void putLongArray(String key, long[] value) {
        values.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public void putBlob(String key, ResourceSpec resourceSpec) {
        values.put(key, resourceSpec);
    }

    public int size() {
        return values.size();
    }

    /**
     * Returns the HashMap's live key view, so removing a key through it also removes the entry
     * from this map.
     */
    public Set<String> keys() {
        return this.values.keySet();
    }

    /**
     * Entry order follows the HashMap's order. A null value matches no branch in putBundleValue,
     * so that key is left out of the Bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (String key : values.keySet()) {
            putBundleValue(bundle, key, values.get(key));
        }
        return bundle;
    }

    public static ArrayList<BundleMap> fromBundles(ArrayList<Bundle> bundles) {
        ArrayList<BundleMap> maps = new ArrayList<>();
        for (Bundle bundle : bundles) {
            maps.add(fromBundle(bundle));
        }
        return maps;
    }

    /**
     * Builds a new map key by key from the Bundle; nested Bundles come back through copyValue as
     * nested BundleMaps.
     */
    public static BundleMap fromBundle(Bundle bundle) {
        // Sets the class loader before any bundle.get, so that ResourceSpec parcelables stored in
        // the Bundle can be unparcelled when they are read.
        bundle.setClassLoader(ResourceSpec.class.getClassLoader());
        BundleMap dataMap = new BundleMap();
        for (String key : bundle.keySet()) {
            copyValue(dataMap, key, bundle.get(key));
        }
        return dataMap;
    }

    /**
     * Checks the value against each type in turn and uses the first match. BundleMap values
     * convert depth-first through toBundle. A value of any other type, including null, adds
     * nothing.
     */
    private static void putBundleValue(Bundle bundle, String key, Object value) {
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[]) value);
        } else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[]) value);
        } else if (value instanceof ResourceSpec) {
            bundle.putParcelable(key, (ResourceSpec) value);
        } else if (value instanceof BundleMap) {
            bundle.putParcelable(key, ((BundleMap) value).toBundle());
        } else if (value instanceof ArrayList) {
            // Example: for [null, 7], typeOf skips the null, sees an Integer and returns 2, so the
            // list is stored with putIntegerArrayList. Empty lists and lists holding only nulls
            // are stored as string lists.
            switch (typeOf((ArrayList<?>) value)) {
                case 1: {
                    bundle.putStringArrayList(key, (ArrayList<String>) value);
                    break;
                }
                case 2: {
                    bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
                    break;
                }
                case 3: {
                    bundle.putStringArrayList(key, (ArrayList<String>) value);
                    break;
                }
                case 4: {
                    // Converts each element to its own Bundle, so a list of maps becomes a
                    // parcelable list of Bundles.
                    ArrayList<Bundle> bundles = new ArrayList<Bundle>();
                    for (BundleMap dataMap : (ArrayList<BundleMap>) value) {
                        bundles.add(dataMap.toBundle());
                    }
                    bundle.putParcelableArrayList(key, bundles);
                    break;
                }
                case 0: {
                    bundle.putStringArrayList(key, (ArrayList<String>) value);
                    break;
                }
            }
        }
    }

    // 0: empty, 1: only nulls, 2: Integer, 3: String, 4: BundleMap, 5: Bundle (first non-null item decides).
    private static int typeOf(ArrayList<?> list) {
        // The first non-null element alone decides the code, so later elements of another type are
        // not checked. An element of an unlisted type, such as a Double, is skipped like a null;
        // for example, [1.5] gives 1.
        if (list.isEmpty()) {
            return 0;
        }
        for (Object item : list) {
            if (item == null) continue;
            if (item instanceof Integer) {
                return 2;
            }
            if (item instanceof String) {
                return 3;
            }
            if (item instanceof BundleMap) {
                return 4;
            }
            if (item instanceof Bundle) {
                return 5;
            }
        }
        return 1;
    }

    /**
     * Mirrors putBundleValue in the reverse direction. A nested Bundle goes through fromBundle,
     * which also sets its class loader first. Array values keep the Bundle's own references.
     */
    private static void copyValue(BundleMap dataMap, String key, Object value) {
        if (value instanceof String) {
            dataMap.putString(key, (String) value);
        } else if (value instanceof Integer) {
            dataMap.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            dataMap.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Double) {
            dataMap.putDouble(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            dataMap.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Boolean) {
            dataMap.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Byte) {
            dataMap.putByte(key, ((Byte) value).byteValue());
        } else if (value instanceof byte[]) {
            dataMap.putByteArray(key, (byte[]) value);
        } else if (value instanceof String[]) {
            dataMap.putStringArray(key, (String[]) value);
        } else if (value instanceof long[]) {
            dataMap.putLongArray(key, (long[]) value);
        } else if (value instanceof float[]) {
            dataMap.putFloatArray(key, (float[]) value);
        } else if (value instanceof ResourceSpec) {
            dataMap.putBlob(key, (ResourceSpec) value);
        } else if (value instanceof Bundle) {
            dataMap.putMap(key, fromBundle((Bundle) value));
        } else if (value instanceof ArrayList) {
            // A list whose first non-null element is a Bundle becomes a list of BundleMaps through
            // fromBundles.
            switch (typeOf((ArrayList<?>) value)) {
                case 1: {
                    dataMap.putStringList(key, (ArrayList<String>) value);
                    break;
                }
                case 2: {
                    dataMap.putIntList(key, (ArrayList<Integer>) value);
                    break;
                }
                case 3: {
                    dataMap.putStringList(key, (ArrayList<String>) value);
                    break;
                }
                case 5: {
                    dataMap.putList(key, fromBundles((ArrayList<Bundle>) value));
                    break;
                }
                case 0: {
                    dataMap.putStringList(key, (ArrayList<String>) value);
                    break;
                }
            }
        }
    }

    /**
     * The caller's target type fixes T, so a mismatch throws ClassCastException where the caller
     * assigns the result, not here. A missing key yields null.
     */
    @SuppressWarnings(value = {"unchecked"})
    public <T> T get(String key) {
        return (T) this.values.get(key);
    }

    /**
     * Sizes must match first. After that, only this map's keys are walked, and the kind of
     * comparison is chosen by this side's value. Example: {a:1} against {b:1} passes the size
     * check, but otherValue for a is null, so the result is false.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof BundleMap)) {
            return false;
        }
        BundleMap dataMap = (BundleMap) object;
        if (size() != dataMap.size()) {
            return false;
        }
        for (String key : keys()) {
            Object value = get(key);
            Object otherValue = dataMap.get(key);
            if (value instanceof ResourceSpec) {
                if (!(otherValue instanceof ResourceSpec)) return false;
                if (equalsBlob((ResourceSpec) value, (ResourceSpec) otherValue)) continue;
                return false;
            }
            if (value instanceof String[]) {
                if (!(otherValue instanceof String[])) return false;
                if (Arrays.equals((String[]) value, (String[]) otherValue)) continue;
                return false;
            }
            if (value instanceof long[]) {
                if (!(otherValue instanceof long[])) return false;
                if (Arrays.equals((long[]) value, (long[]) otherValue)) continue;
                return false;
            }
            if (value instanceof float[]) {
                if (!(otherValue instanceof float[])) return false;
                if (Arrays.equals((float[]) value, (float[]) otherValue)) continue;
                return false;
            }
            if (value instanceof byte[]) {
                if (!(otherValue instanceof byte[])) return false;
                if (Arrays.equals((byte[]) value, (byte[]) otherValue)) continue;
                return false;
            }
            // Two nulls count as equal; a single null makes the maps unequal.
            if ((value == null) || (otherValue == null)) {
                if (value == otherValue) continue;
                return false;
            }
            // The remaining types use equals: a nested BundleMap recurses into this method, and an
            // ArrayList compares element by element.
            if (value.equals(otherValue)) continue;
            return false;
        }
        return true;
    }

    /**
     * When the first spec has a non-empty label, only the labels are compared and the data is
     * ignored. Example: two specs labelled the same but holding different bytes are equal.
     * Otherwise the data arrays are compared by content.
     */
    private static boolean equalsBlob(ResourceSpec first, ResourceSpec second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (!TextUtils.isEmpty(first.getLabel())) {
            return first.getLabel().equals(second.getLabel());
        }
        return Arrays.equals(first.getData(), second.getData());
    }

    @Override
    public int hashCode() {
        // The HashMap hash sums each entry's key hash XOR value hash, and that sum is then
        // multiplied by 29.
        return this.values.hashCode() * 29;
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
