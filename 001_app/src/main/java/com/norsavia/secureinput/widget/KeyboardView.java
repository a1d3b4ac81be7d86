package com.norsavia.secureinput.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The secure keyboard's view: the platform keyboard view (keys, preview, repeat, swipes), whose
 * character keys can be put in a new random order each time a keyboard is set, so that where a
 * finger touches tells nothing of the key it types.
 */
public class KeyboardView extends android.inputmethodservice.KeyboardView {
    private boolean shuffleKeys;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the character keys get a random order when a keyboard is set. */
    public void setShuffleKeys(boolean shuffleKeys) {
        this.shuffleKeys = shuffleKeys;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        if (shuffleKeys && keyboard != null) {
            shuffle(keyboard);
        }
        super.setKeyboard(keyboard);
    }

    /** Deals the codes and labels of the character keys (one positive code, a label) anew. */
    private static void shuffle(Keyboard keyboard) {
        List<Keyboard.Key> keys = new ArrayList<Keyboard.Key>();
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes != null && key.codes.length == 1 && key.codes[0] > 0 && key.label != null) {
                keys.add(key);
            }
        }
        List<Keyboard.Key> order = new ArrayList<Keyboard.Key>(keys);
        Collections.shuffle(order, new SecureRandom());
        int[][] codes = new int[keys.size()][];
        CharSequence[] labels = new CharSequence[keys.size()];
        for (int i = 0; i < order.size(); i++) {
            codes[i] = order.get(i).codes;
            labels[i] = order.get(i).label;
        }
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).codes = codes[i];
            keys.get(i).label = labels[i];
        }
    }
}
