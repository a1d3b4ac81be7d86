/*
 * Lets a subclass attach a BaseAdapter to the layout's android.R.id.list view. onViewCreated finds
 * the list once and refreshes any adapter already bound. When the layout lacks the list, it throws
 * a RuntimeException whose message is built by decodeString.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class BaseListFragment2 extends BaseFragment {
    private static int defaultLimit = 96 + 4;
    protected BaseAdapter adapter;
    protected ListView listView;

    /**
     * Needs listView already set, so it should be called after onViewCreated has run.
     */
    protected void bindAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listView == null) {
            listView = (ListView) getView().findViewById(android.R.id.list);
            if (listView == null) {
                byte b = keyBytes[48];
                throw new RuntimeException(decodeString(b, b, b).intern());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static final byte[] keyBytes = {
            95, 81, 109, 87, 22, 6, -3, -82, 67, 12, -1, 6,
            -15, 9, 6, -84, 77, 8, -2, 1, -84, 72, -7, 21,
            -17, -69, 65, -65, 44, 29, 10, 1, -30, 19, -4,
            18, -87, 87, -15, 7, 4, -14, -69, 73, -5, -68, 65, 19, 0, -2, -9, -7, 19, -1, -15,
            -69, 73, 10, -83, 7, 58, 13, -10, 14, -3,
            -6, -5, -54, 36, -36, 59, -5, -54, 62, -3, 10,
            1, -77
    };

    /**
     * Builds a string byte by byte: the first byte comes from the third argument, and each later
     * byte is the previous one plus the next key byte. The first argument sets the length, and the
     * second sets where reading in keyBytes begins.
     */
    private static String decodeString(int param2, int param3, int param4) {
        byte[] key;
        int keyOffset;
        int length;
        int counter;
        int xorVal;
        keyOffset = 3 - (param3 * 3);
        xorVal = 89 + (param4 * 3);
        counter = 0;
        length = 75 - (param2 * 4);
        key = keyBytes;
        byte[] str = new byte[length];
        int limit = length - 1;
        if (key == null) {
            xorVal += limit;
        }
        for (;;) {
            str[counter] = (byte) xorVal;
            int[] save = new int[3];
            save[0] = limit;
            save[1] = xorVal;
            save[2] = counter;
            if (save[2] == save[0]) {
                // Stops after writing the last byte; new String(bytes, 0) gives each char a high
                // byte of zero.
                return new String(str, 0);
            }
            keyOffset++;
            counter++;
            save = null;
            xorVal += key[keyOffset];
        }
    }
}
