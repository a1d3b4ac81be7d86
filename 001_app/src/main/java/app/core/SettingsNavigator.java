/*
 * Static entry point for settings. It lazily caches every SettingTabImpl value as the tab
 * collection and filters it by visibility. It maps (page, item) pairs to LabelBuilder providers,
 * but only for the option registry's current version, and builds setting rows from them. It also
 * starts SettingsActivity with a tab index and a flag as Intent extras. Unknown pairs cause
 * IllegalArgumentException in both createSettingPage and getProvider. Extra keys and error text
 * are built by decodeString from the ENCODED table.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.evvania.R;
import com.evvania.settings.SettingTabImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SettingsNavigator {
    /**
     * Null until the first getTabs call, which fills it. Later calls return the same collection.
     */
    private static Collection<SettingTab> tabs = null;
    private static final byte[] ENCODED = {87, -100, -83, 28, -19, 4, -18, 87, -67, 2, -13, 0, -1, -5, 84, -66,
            -3, 69, -67, -15, 13, 4, -19, 15, 1, 42, 26, -86, 13, 4, -18, 87, -72, 3, -7, -4, 11, -13, 82, -73, -10, 83,
            -78, -1, -5, 84, -68, -1, -1, -3, -5, 9, 1, 68, -70, -9, -3, 82, -83, 14, -15, 0, 11, -5, 7, 71, -3, -12, 2,
            63, -61, 10, -18, 3, 11, -13, -1, 8, -14, 75, -61, -9, 1, 69, -57, -14, 12, 59, -69, 14, -15, 0, 11, -5, 7,
            -12, 69, -64, -7, 8, 11, -3, -13, -12, 2, 63, -61, 10, -18, 3, 11, -13, -1, 8, -14, 75, -61, -9, 1, 69, -57,
            -14, 12, 59, -69, 14, -15, 0, 11, -5, 7, -12, 69, -65, 1, 2, -13, 26, -20, 3, 11, 2, -6, 3, -3, 4, 1, 5,
            -17, 15, -13, 9, -7, -73, -5, 78, -83, 14, 2, -17, 11, -6, 1, 78, -3};
    private static int seed = 229;

    public static Collection<SettingTab> getTabs() {
        if (tabs == null) {
            ArrayList list = new ArrayList<>();
            Collections.addAll(list, SettingTabImpl.values());
            // The wrapper rejects changes, so callers cannot alter the shared cached list.
            tabs = Collections.unmodifiableCollection(list);
        }
        return tabs;
    }

    /**
     * A fresh list is built on every call, in getTabs order, so it reflects isVisible at that
     * moment and the caller may change it freely.
     */
    public static Collection<SettingTab> getVisibleTabs() {
        List<SettingTab> arrayList = new ArrayList();
        for (SettingTab settingTab : getTabs()) {
            if (settingTab.isVisible()) {
                arrayList.add(settingTab);
            }
        }
        return arrayList;
    }

    public static KeyedItem createSettingPage(int page, int item) {
        // Two checks apply in order: the registry's option store for the page must hold an entry
        // for the item, and then a provider must exist. For example, page = current version and
        // item 3 yields StringArrayChoice.ofIndexed over auto_scan_modes, and then
        // createFilter(page, 3) builds the row.
        if (OptionRegistry.getInstance().getOptionStore(page).getEntry(item) != null) {
            LabelBuilder provider = getProvider(page, item);
            if (provider != null) {
                return provider.createFilter(page, item);
            }
        }
        throw unsupportedSetting(page, item);
    }

    private static RuntimeException unsupportedSetting(int page, int item) {
        // The message is made of a text piece, then the item, then a second text piece, then the
        // page.
        return new IllegalArgumentException(decodeString(54, ENCODED[11], ENCODED[11] | 0x33).intern() + item + decodeString(ENCODED[11], ENCODED[11] | 0x95, ENCODED[11]).intern() + page);
    }

    public static <T> LabelBuilder<T> providerFor(SettingKey settingKey) {
        return getProvider(settingKey.getPage(), settingKey.getItem());
    }

    public static <T> LabelBuilder<T> getProvider(int page, int item) {
        int version = OptionRegistry.getInstance().getVersion();
        // Only the registry's current version counts as a valid page. Any other page, or an item
        // outside 0 to 5, falls through to the throw.
        if (page == version) {
            switch (item) {
                case 0:
                    // Item 0 is a plain string-array choice with no subtitle. Items 2, 3 and 5
                    // below use the indexed form with a subtitle resource.
                    return (LabelBuilder<T>) StringArrayChoice.of(R.string.str_av_scan_object_types_objects_title, R.array.scan_checked_object_types);
                case 1:
                    return LabelFactory.create(R.string.str_av_scan_cure_params_cure_title, R.string.str_av_scan_cure_params_cure_subtitle);
                case 2:
                    return (LabelBuilder<T>) StringArrayChoice.ofIndexed(R.string.str_av_scan_object_types_objects_title, R.array.virus_action_types, R.string.str_av_scan_cure_params_cure_notpossible_subtitle);
                case 3:
                    return (LabelBuilder<T>) StringArrayChoice.ofIndexed(R.string.str_av_scan_params_scantime_title, R.array.auto_scan_modes, R.string.str_av_scan_params_scantime_subtitle);
                case 4:
                    // Item 4 is the only time-style entry, built with DateColumnFormat.
                    return (LabelBuilder<T>) DateColumnFormat.of(R.string.str_av_scan_params_scantime_time_title, R.string.str_av_scan_params_scantime_time_subtitle);
                case 5:
                    return (LabelBuilder<T>) StringArrayChoice.ofIndexed(R.string.str_av_scan_params_scantime_day_title, R.array.week_days, R.string.str_av_scan_params_scantime_day_subtitle);
                default:
                    break;
            }
        }
        throw unsupportedSetting(page, item);
    }

    public static void openSettings(Activity activity) {
        // With no tab given, -1 is sent as the tab index.
        openSettings(activity, -1);
    }

    public static void openSettings(Activity activity, int tabIndex) {
        startSettingsActivity(activity, tabIndex, false);
    }

    /**
     * Same as openSettings except the second extra is true.
     */
    public static void openSettingsAt(Activity activity, int tabIndex) {
        startSettingsActivity(activity, tabIndex, true);
    }

    private static void startSettingsActivity(Activity activity, int tabIndex, boolean openAt) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Two extras are written: the tab index as an int and openAt as a boolean.
        intent.putExtra(decodeString(-ENCODED[8], ENCODED[69], ENCODED[69] & 0x58).intern(), tabIndex);
        intent.putExtra(decodeString(-ENCODED[8], -ENCODED[8] | 0x20, 38).intern(), openAt);
        activity.startActivity(intent);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The first byte is valueSeed + 32, and the length is lengthSeed + 13, so lengthSeed 0
        // gives 13 bytes.
        int value = valueSeed + 32;
        int index = indexSeed + 4;
        int pos = 0;
        byte[] out = new byte[(lengthSeed + 13)];
        int last = out.length - 1;
        byte[] data = ENCODED;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte step = data[index];
            index++;
            // Each later byte equals the previous byte minus the table entry. Reading starts at
            // indexSeed + 4 and moves forward one entry per byte.
            value += -step;
        }
    }
}
