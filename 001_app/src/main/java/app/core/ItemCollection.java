package app.core;

import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A composite collection with three separate buckets: a flat ordered list of
 * {@link FormPart} items, a list of {@link Promotion} rules, and a keyed map of
 * item lists where each key groups associated {@link FormPart} instances. A primary
 * item may be taken over from another collection when merging.
 *
 * <p>All bucket fields are private and final; the keyed map is filled through
 * {@link #addItem(FormPart, String)}. The two lists are read through unmodifiable views.
 */
public final class ItemCollection extends Plugin<ItemCollection> {

    private static final byte[] KEY_BYTES = {
        71, 88, 12, 37, -12, -11, -10, 5, -22, -8, 2, -14, -7, -13, -10, -5,
        3, -25, 10, -25, -7, -10, -5, 3, -25, 10, -25, 43, -42, -25, 3, -14,
        -7, -10, -5, -6, -10, -13, 3, -14, -7, -13
    };

    private static  int key = 23 + 210;


    private final List<FormPart> items = new ArrayList<>();
    private final List<Promotion> rules = new ArrayList<>();
    private final Map<String, List<FormPart>> itemsByKey = new HashMap<>();
    private ProductAction primary;

    /** Decodes an obfuscated map key from {@link #KEY_BYTES}. */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = KEY_BYTES;
        int i4 = 32 - i2;
        // Output length is i + 8, so i must be at least -7.
        byte[] out = new byte[i + 8];
        int i5 = out.length - 1;
        int i7 = (i3 * 7) + 105;
        int i8 = 0;
        if (bArr == null) {
            i7 = i4 - i5 - 8;
        }
        while (true) {
            out[i8] = (byte) i7;
            i4++;
            // This compares the old counter value with the last index, so exactly out.length bytes
            // are written before returning.
            if (i8++ == i5) {
                // Unlike the other sections, this result is not interned here, and each caller
                // interns it.
                return new String(out, 0);
            }
            // Each next byte is the previous one minus the table entry minus 8. The cast keeps the
            // low 8 bits.
            i7 = i7 - bArr[i4] - 8;
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>Serializes only non-empty buckets. The bucket keys are decrypted from
     * obfuscated constants at runtime; the primary item is included unconditionally
     * (even if {@code null}).
     */
    @Override
    public String toString() {
        Map<String, Object> objMap = new HashMap<>();
        if (!this.items.isEmpty()) {
            objMap.put(decodeString(0, 19, 1).intern(), this.items);
        }
        if (!this.rules.isEmpty()) {
            byte b = KEY_BYTES[10];
            objMap.put(decodeString(b, b - 2, b - 1).intern(), this.rules);
        }
        if (!this.itemsByKey.isEmpty()) {
            objMap.put(decodeString(KEY_BYTES[16], 29, 0).intern(), this.itemsByKey);
        }
        // key is 233, so key & 7 is 1.
        objMap.put(decodeString(KEY_BYTES[7], KEY_BYTES[2], key & 7).intern(), this.primary);
        return format((Object) objMap);
    }

    /** Returns the rule bucket as an unmodifiable view. */
    public List<Promotion> getRules() {
        return Collections.unmodifiableList(this.rules);
    }

    /** Returns the flat item list as an unmodifiable view. */
    public List<FormPart> getItems() {
        return Collections.unmodifiableList(this.items);
    }

    /** Returns the primary item, or {@code null} if none has been set. */
    public ProductAction getPrimary() {
        return this.primary;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Copies all three buckets into {@code itemCollection}, merging keyed item lists
     * by key (preserving list order per key). Overwrites the primary item only when the
     * source primary is non-{@code null}.
     */
    @Override
    public void mergeInto(ItemCollection itemCollection) {
        // Items and rules are appended without deduplication, so merging the same source twice
        // duplicates its entries.
        itemCollection.items.addAll(this.items);
        itemCollection.rules.addAll(this.rules);
        // Entries go through addItem, so the target builds its own list per key instead of sharing
        // the source's lists, and any null items are dropped.
        for (Map.Entry<String, List<FormPart>> key : this.itemsByKey.entrySet()) {
            String key2 = key.getKey();
            for (FormPart param : key.getValue()) {
                itemCollection.addItem(param, key2);
            }
        }
        ProductAction param2 = this.primary;
        if (param2 != null) {
            itemCollection.primary = param2;
        }
    }

    /**
     * Adds {@code paramMap} to the item list associated with {@code str}.
     * <p>
     * If paramMap is {@code null} the call is ignored entirely. If str is {@code null},
     * the empty string is used as the key. A new list is created for a previously
     * unseen key before appending.
     *
     * @param paramMap the item to add, or {@code null} (no-op)
     * @param str      the grouping key, or {@code null} to use the empty string
     */
    public void addItem(FormPart paramMap, String str) {
        if (paramMap == null) {
            return;
        }
        // A null key and "" therefore share a single bucket.
        if (str == null) {
            str = "";
        }
        if (!this.itemsByKey.containsKey(str)) {
            this.itemsByKey.put(str, new ArrayList<>());
        }

        this.itemsByKey.get(str).add(paramMap);
    }

    /**
     * This returns the backing map itself, not a view. Changes made through it skip addItem's null
     * handling, unlike the two list getters.
     */
    public Map<String, List<FormPart>> getItemsByKey() {
        return itemsByKey;
    }
}
