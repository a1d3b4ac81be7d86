/*
 * Converts a BundleMap of typed values to and from a tree of Node3 entries, where each value
 * carries an integer kind tag and a payload field that matches that tag. encode passes each key in
 * sorted order through toNodes and toNode, which recurse into nested maps and lists; decode goes
 * the other way through putNode, with checkKind and toNativeList handling lists. ResourceSpec
 * values are not stored in the tree: encode appends them to a side list and records their
 * position, and decode reads them back from that same list by position. Error messages are
 * assembled at run time by decodeString from the byte table.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class NodeCodec {

    /**
     * Source bytes for decodeString: after the first character, each output character equals the
     * previous one minus a table byte minus one. Several single entries are also passed directly
     * as decodeString arguments.
     */
    private static final byte[] encodedTable = {70, -24, -107, -97, -21, 2, 68, -80, 0, 1, -14, 88, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 83, -85, -6, 8, 10, -15, 82, -84, -3, 4, -1, 0, -4, -3, 14, 0, 67, -67, -24, 88, -37, -30, -20, 18, 30, -52, 6, 9, -9, 6, 15, -32, 10, -4, 75, -66, -18, 12, 68, -52, -34, 1, 8, -6, 6, 58, 11, -42, -38, -7, 14, -3, 1, -14, 69, 11, -35, -52, 6, 9, -9, 6, 56, 11, -66, -14, 9, 67, -79, -8, 8, -1, 63, 11, -67, -20, 0, 83, -85, 11, -2, -11, 82, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -68, -13, 0, -7, 18, -9, -6, -6, 82, -66, 64, -66, -14, 9, 67, -66, 64, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 0, 82, -78, -9, 1, -2, 83, -66, -12, -1, 75, -67, -4, 68, -80, 8, 69, -85, 11, 2, 68, -84, 17, -13, 7, 1, -10, 10, -19, -1, 70, 11, -67, -20, 0, 83, -85, 11, -2, -11, 82, -80, 0, 8, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82, -66, 64, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 21, -24, 36, -50, -1, 16, -25, 44, -30, -11, -2, 57, 25, -66, -14, 9, 67, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -53, -38, 8, 10, 0, 13, -12, -12, -10, 15, 68, -85, -6, 8, 10, 42, 25, 0, -2, -6, 8, 10, -20, 14, 34, -52, 6, 9, -9, 6, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82, -74, -12, 14, -9, -7, 82, -80, 8, 69, -85, -6, 8, 10, 68, -21, 2, 68, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 0, 82, -84, 10, -8, -7, 8, 7, 67, -66, -12, -1, 75, -67, -4, 68, -85, 11, 2, 68, -84, 17, -13, 7, 68, -85, -6, 8, 10, 56, 11, -67, -20, 0, 83, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -88, 13, -12, 11, 71, -76, 5, -21, 88, -71, -10, -4, 81, -76, 5, -21, 88, 0, -2, -6, 8, 10, -20, 14, 34, -52, 6, 9, -9, 6, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 68, -71, -10, -4, 55, 25, 8, -19, 48, -36, 3, -8, 7, 13, -12, -12, -10, 15, 30, -45, 2, 1, 22, -12, -12, -10, 15, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -87, 20, -12, -10, 15, 68};
    /**
     * Only read, never written here; it yields length arguments by bit arithmetic, e.g. 108 >>> 2
     * = 27 and 108 | 0x11 = 125.
     */
    private static int baseOffset = 108;

    /**
     * Pairs the encoded tree with the ResourceSpec list its kind-13 indexes point into; the two
     * are only meaningful together.
     */
    public static class Result2 {
        public final Node3 tree;
        public final List<ResourceSpec> objects;

        public Result2(Node3 tree, List<ResourceSpec> objects) {
            this.tree = tree;
            this.objects = objects;
        }
    }

    /**
     * Writes one decoded value into map under key by dispatching on its kind tag, reading only the
     * payload field that matches that tag.
     */
    private static void putNode(List<ResourceSpec> objects, BundleMap map, String key, Node3.Entry.Value node) {
        int kind = node.kind;
        // Kind 14 is the null marker and has no payload, so it is handled before payload is read.
        if (kind == 14) {
            map.putString(key, (String) null);
            return;
        }
        Node3.Entry.Value.Payload p = node.payload;
        if (kind == 1) {
            map.putByteArray(key, p.bytes);
            return;
        }
        if (kind == 11) {
            map.putStringArray(key, p.strings);
            return;
        }
        if (kind == 12) {
            map.putLongArray(key, p.longs);
            return;
        }
        if (kind == 15) {
            map.putFloatArray(key, p.floats);
            return;
        }
        if (kind == 2) {
            map.putString(key, p.text);
            return;
        }
        if (kind == 3) {
            map.putDouble(key, p.doubleValue);
            return;
        }
        if (kind == 4) {
            map.putFloat(key, p.floatValue);
            return;
        }
        if (kind == 5) {
            map.putLong(key, p.longValue);
            return;
        }
        if (kind == 6) {
            map.putInt(key, p.intValue);
            return;
        }
        if (kind == 7) {
            map.putByte(key, (byte) p.byteValue);
            return;
        }
        if (kind == 8) {
            map.putBoolean(key, p.boolValue);
            return;
        }
        // A kind-13 index is a position in objects as filled by addObject during encode; an index
        // outside that list makes List.get throw.
        if (kind == 13) {
            if (objects == null) {
                StringBuilder sb = new StringBuilder();
                sb.append(decodeString(encodedTable[227], -encodedTable[60], -encodedTable[7]));
                sb.append(key);
                throw new RuntimeException(sb.toString());
            }
            map.putBlob(key, objects.get((int) p.index));
            return;
        }
        // Nested maps are rebuilt recursively into a fresh BundleMap, so any depth of nesting
        // decodes the same way as the top level.
        if (kind == 9) {
            BundleMap child = new BundleMap();
            for (Node3.Entry n : p.entries) {
                putNode(objects, child, n.key, n.value);
            }
            map.putMap(key, child);
            return;
        }
        if (kind == 10) {
            // checkKind both validates the list and chooses how the list is stored: an all-null or
            // empty list yields 14 and is stored as a string list, just as a kind-2 list is.
            int kind2 = checkKind(key, p.values);
            ArrayList nativeList = toNativeList(objects, p, kind2);
            if (kind2 == 14) {
                map.putStringList(key, nativeList);
                return;
            }
            if (kind2 == 9) {
                map.putList(key, nativeList);
                return;
            }
            if (kind2 == 2) {
                map.putStringList(key, nativeList);
                return;
            } else {
                if (kind2 == 6) {
                    map.putIntList(key, nativeList);
                    return;
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decodeString(230, encodedTable[457] + 1, -encodedTable[252]));
                sb2.append(kind2);
                throw new IllegalStateException(sb2.toString());
            }
        }
        // Reached only by a tag not covered above, for example one not produced by toNode.
        StringBuilder sb3 = new StringBuilder();
        sb3.append(decodeString(172, baseOffset >>> 2, -encodedTable[7]));
        sb3.append(kind);
        throw new RuntimeException(sb3.toString());
    }

    /**
     * Maps one Java value to a tagged node. The instanceof order sets the tag, and each branch
     * fills exactly one payload field.
     */
    private static Node3.Entry.Value toNode(List<ResourceSpec> objects, Object obj) {
        Node3.Entry.Value value = new Node3.Entry.Value();
        if (obj == null) {
            value.kind = 14;
            return value;
        }
        value.payload = new Node3.Entry.Value.Payload();
        if (obj instanceof String) {
            value.kind = 2;
            value.payload.text = (String) obj;
        } else if (obj instanceof Integer) {
            value.kind = 6;
            value.payload.intValue = ((Integer) obj).intValue();
        } else if (obj instanceof Long) {
            value.kind = 5;
            value.payload.longValue = ((Long) obj).longValue();
        } else if (obj instanceof Double) {
            value.kind = 3;
            value.payload.doubleValue = ((Double) obj).doubleValue();
        } else if (obj instanceof Float) {
            value.kind = 4;
            value.payload.floatValue = ((Float) obj).floatValue();
        } else if (obj instanceof Boolean) {
            value.kind = 8;
            value.payload.boolValue = ((Boolean) obj).booleanValue();
        } else if (obj instanceof Byte) {
            value.kind = 7;
            value.payload.byteValue = ((Byte) obj).byteValue();
        } else if (obj instanceof byte[]) {
            value.kind = 1;
            value.payload.bytes = (byte[]) obj;
        } else if (obj instanceof String[]) {
            value.kind = 11;
            value.payload.strings = (String[]) obj;
        } else if (obj instanceof long[]) {
            value.kind = 12;
            value.payload.longs = (long[]) obj;
        } else if (obj instanceof float[]) {
            value.kind = 15;
            value.payload.floats = (float[]) obj;
        } else if (obj instanceof ResourceSpec) {
            value.kind = 13;
            value.payload.index = addObject(objects, (ResourceSpec) obj);
        } else if (obj instanceof BundleMap) {
            value.kind = 9;
            BundleMap bundleMap = (BundleMap) obj;
            // Copying keys into a TreeSet gives natural string order, so the same map always
            // encodes to the same entry order.
            Set<String> keySet = new TreeSet<>(bundleMap.keys());
            Node3.Entry[] node3Arr = new Node3.Entry[keySet.size()];
            int i5 = 0;
            for (String key : keySet) {
                node3Arr[i5] = new Node3.Entry();
                node3Arr[i5].key = key;
                node3Arr[i5].value = toNode(objects, bundleMap.get(key));
                i5++;
            }
            value.payload.entries = node3Arr;
        } else {
            // Any type not matched above, including list types other than ArrayList, ends encoding
            // with the value's simple class name in the message.
            if (!(obj instanceof ArrayList)) {
                throw new RuntimeException(decodeString(encodedTable[8], encodedTable[227], -encodedTable[157]) + obj.getClass().getSimpleName());
            }
            value.kind = 10;
            ArrayList arrayList = (ArrayList) obj;
            Node3.Entry.Value[] valueArr = new Node3.Entry.Value[arrayList.size()];
            // kindOf starts as the null kind and is fixed by the first non-null element; first is
            // kept only to name its class in an error.
            int kindOf = 14;
            Object first = null;
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                Object element = arrayList.get(index);
                Node3.Entry.Value node = toNode(objects, element);
                // Lists may only hold nulls, strings, ints or maps
                if (node.kind != 14 && node.kind != 2 && node.kind != 6 && node.kind != 9) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(decodeString(437, baseOffset | 0x11, -encodedTable[54]));
                    sb2.append(String.valueOf((Object) element.getClass()));
                    throw new IllegalArgumentException(sb2.toString());
                }
                // After kindOf is fixed, a later null (kind 14) no longer matches it and is
                // rejected, so nulls are accepted only before the first non-null element: [null,
                // "a", "b"] encodes as kind 2, while ["a", null] and ["a", 1] both throw.
                if (kindOf == 14 && node.kind != 14) {
                    kindOf = node.kind;
                    first = element;
                } else if (node.kind != kindOf) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(decodeString(302, encodedTable[6], encodedTable[276] - 1));
                    sb.append(String.valueOf((Object) first.getClass()));
                    sb.append(decodeString(308, encodedTable[5], encodedTable[8]));
                    sb.append(String.valueOf((Object) element.getClass()));
                    throw new IllegalArgumentException(sb.toString());
                }
                valueArr[index] = node;
            }
            value.payload.values = valueArr;
        }
        return value;
    }

    /**
     * Appends without checking for duplicates, so a ResourceSpec that appears twice gets two
     * slots; the returned index is its position at the time it was added.
     */
    static int addObject(List<ResourceSpec> objects, ResourceSpec object) {
        objects.add(object);
        return objects.size() - 1;
    }

    /**
     * A fresh list per call means indexes in the tree start at 0 and refer only to this Result2.
     */
    public static Result2 encode(BundleMap map) {
        Node3 tree = new Node3();
        ArrayList<ResourceSpec> arrayList = new ArrayList<>();
        tree.entries = toNodes(map, arrayList);
        return new Result2(tree, arrayList);
    }

    /**
     * input.objects may be null as long as no kind-13 value appears anywhere in the tree, because
     * putNode checks it only for that kind.
     */
    public static BundleMap decode(Result2 input) {
        BundleMap map = new BundleMap();
        for (Node3.Entry n : input.tree.entries) {
            putNode(input.objects, map, n.key, n.value);
        }
        return map;
    }

    /**
     * Builds the plain list for a kind-10 payload using the kind already validated by checkKind;
     * null markers become null elements at their original positions.
     */
    private static ArrayList toNativeList(List<ResourceSpec> objects, Node3.Entry.Value.Payload payload, int kind) {
        ArrayList list = new ArrayList<>(payload.values.length);
        for (Node3.Entry.Value v : payload.values) {
            if (v.kind == 14) {
                list.add(null);
            } else if (kind == 9) {
                BundleMap child = new BundleMap();
                for (Node3.Entry n : v.payload.entries) {
                    putNode(objects, child, n.key, n.value);
                }
                list.add(child);
            } else if (kind == 2) {
                list.add(v.payload.text);
            } else {
                if (kind == 6) {
                    list.add(Integer.valueOf(v.payload.intValue));
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(decodeString(230, encodedTable[457] + 1, -encodedTable[252]));
                    sb.append(kind);
                    throw new IllegalArgumentException(sb.toString());
                }
            }
        }
        return list;
    }

    /**
     * Returns the shared element kind of a list, or 14 if the list is empty or every element is
     * null. It applies the same rules toNode applies while encoding, so a decoded list is rejected
     * exactly when encoding it would have been.
     */
    private static int checkKind(String key, Node3.Entry.Value[] nodes) {
        int kind = 14;
        for (Node3.Entry.Value n : nodes) {
            if (kind == 14) {
                if (n.kind == 9 || n.kind == 2 || n.kind == 6) {
                    kind = n.kind;
                } else if (n.kind != 14) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(decodeString(199, encodedTable[457] + 1, -encodedTable[252]));
                    sb.append(n.kind);
                    sb.append(decodeString(encodedTable[17], encodedTable[38], encodedTable[8]));
                    sb.append(key);
                    throw new IllegalArgumentException(sb.toString());
                }
            } else if (n.kind != kind) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decodeString(118, encodedTable[0], -encodedTable[54]));
                sb2.append(key);
                sb2.append(decodeString(141, -encodedTable[183], encodedTable[8]));
                sb2.append(kind);
                sb2.append(decodeString(203, encodedTable[8], encodedTable[8]));
                sb2.append(n.kind);
                throw new IllegalArgumentException(sb2.toString());
            }
        }
        return kind;
    }

    // Decodes an obfuscated string from encodedTable
    private static String decodeString(int start, int length, int seed) {
        // The output holds length + 5 bytes, so a length argument of 27 gives a 32-character
        // string.
        int size = length + 5;
        int pos = 0;
        // start is read backwards from 441, so a larger start begins earlier in the table.
        int index = 441 - start;
        int current = seed + 32;
        byte[] table = encodedTable;
        byte[] out = new byte[size];
        if (table == null) {
            current = size + -index - 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) current;
            if (++pos == size) {
                // String(byte[], int) with high byte 0 maps each byte to one char; intern makes
                // equal messages share one instance.
                return new String(out, 0).intern();
            }
            // Each step depends on the previous character, so characters must be produced strictly
            // in order.
            current = current + -table[index] - 1;
            index++;
        }
    }

    /**
     * Top-level counterpart of the map branch in toNode, sharing one objects list across every key
     * so that indexes are unique within a single encode.
     */
    private static Node3.Entry[] toNodes(BundleMap map, List<ResourceSpec> objects) {
        Set<String> keySet = new TreeSet<>(map.keys());
        Node3.Entry[] nodes = new Node3.Entry[keySet.size()];
        int i = 0;
        for (String key : keySet) {
            Node3.Entry e = new Node3.Entry();
            Object value = map.get(key);
            e.key = key;
            e.value = toNode(objects, value);
            nodes[i] = e;
            i++;
        }
        return nodes;
    }
}
