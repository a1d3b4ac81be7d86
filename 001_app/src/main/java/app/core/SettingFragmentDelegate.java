/*
 * Lifecycle helper that a Fragment forwards its callbacks to. onCreate reads a SettingTab
 * Parcelable from the fragment's arguments and caches its FragmentBuilder. onCreateView and
 * onViewCreated then use that builder to inflate the layout and fill the view. onCreate must
 * therefore run first, and the fragment must carry an arguments Bundle holding the tab under the
 * expected key.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SettingFragmentDelegate {
    private static final byte[] ENCODED = {118, 57, 64, -102, 12, -17, -2, 9, -7, 5, 56, -73, 17, -3, -20, -17, -2, 9, -7, 5, 69, -75, -13, 13, -10, 75, -79, -10, 0, -3, 82, -68, -5, 67, -82, -4, 1, -9, 11, 3, -3, -1, 65};
    private static int seed = 147;
    private final Fragment fragment;
    private SettingTab tab;
    /**
     * Stays null until onCreate succeeds, so calling the view methods earlier would fail.
     */
    private FragmentBuilder builder;

    public SettingFragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onCreate(Bundle bundle) {
        // The same two table entries make up both the argument key and the error message, with
        // their roles swapped between the two calls.
        this.tab = (SettingTab) this.fragment.getArguments().getParcelable(decodeString(ENCODED[36], ENCODED[28], ENCODED[28]).intern());
        if (this.tab == null) {
            // A missing tab is rejected immediately, so later callbacks can rely on tab and
            // builder being set.
            throw new IllegalArgumentException(decodeString(ENCODED[28], ENCODED[36], ENCODED[36]).intern());
        }
        this.builder = this.tab.getFragmentBuilder();
    }

    public SettingTab getTab() {
        return this.tab;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(this.builder.getLayoutResId(), viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        this.builder.onViewCreated(this.fragment, view, bundle);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Length is 19 * lengthSeed + 11, and the first byte is 115 - 32 * valueSeed.
        byte[] out = new byte[((lengthSeed * 19) + 11)];
        int last = out.length - 1;
        int value = (valueSeed * -32) + 115;
        // Reading starts at 13 - 10 * indexSeed. The index is incremented before each read, so for
        // indexSeed 0 the second byte uses entry 14.
        int index = 13 - (indexSeed * 10);
        byte[] data = ENCODED;
        int pos = -1;
        if (data == null) {
            value = index + -value - 2;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos != last) {
                index++;
                // Each later byte equals the previous byte minus the table entry minus 2.
                value += (-data[index]) - 2;
            } else {
                return new String(out, 0);
            }
        }
    }
}
