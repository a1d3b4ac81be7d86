/*
 * Shows one in-app news message. newInstance picks the discount subclass when the message has no
 * payload and the message subclass otherwise, then stores the message and its open source in the
 * arguments bundle under keys built by decodeString. onCreate reads both back with the same keys
 * and reports the open source and title to GA, and onActivityCreated puts the title on the host
 * action bar. The hosting activity must implement NewsFragmentListener and must also be a
 * HostActivity.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.IpmNewsOpenSource;

public class NewsFragment extends Fragment {

    private InAppMessage newsItem;
    private NewsFragmentListener listener;

    public static NewsFragment newInstance(InAppMessage newsItem, IpmNewsOpenSource openSource) {
        NewsFragment newsFragment;
        if (newsItem.isPayloadMissing()) {
            newsFragment = new app.core.IpmDiscountFragment();
        } else {
            newsFragment = new app.core.IpmMessageFragment();
        }

        Bundle bundle = new Bundle();
        byte itemKeyIndex = argKeys[29];
        // The key has to be built from exactly the same arguments as in onCreate, or getParcelable
        // there finds no message and newsItem stays null.
        bundle.putParcelable(decodeString(itemKeyIndex, itemKeyIndex, itemKeyIndex | 0x1b).intern(), newsItem);
        byte sourceKeyIndex = argKeys[29];
        bundle.putSerializable(decodeString(sourceKeyIndex, sourceKeyIndex, argKeys[10]).intern(), openSource);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the activity does not implement
        // NewsFragmentListener, and onOptionsItemSelected depends on this field being set.
        listener = (NewsFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A fragment created directly instead of through newInstance has no arguments and fails
        // here.
        if (args == null) {
            byte errorIndex = argKeys[9];
            throw new IllegalStateException(decodeString(errorIndex, errorIndex, argKeys[22]).intern());
        }
        byte itemKeyIndex = argKeys[29];
        newsItem = args.getParcelable(decodeString(itemKeyIndex, itemKeyIndex, itemKeyIndex | 0x1b).intern());
        setHasOptionsMenu(true);

        byte sourceKeyIndex = argKeys[29];
        // The open source goes to GA.難經本義 together with the message title, read with the same
        // source key that newInstance used.
        GA.難經本義((IpmNewsOpenSource) args.getSerializable(decodeString(sourceKeyIndex, sourceKeyIndex, argKeys[10]).intern()), newsItem.title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This cast throws ClassCastException if the host is not a HostActivity.
        HostActivity hostActivity = (HostActivity) getActivity();
        hostActivity.getSupportActionBar().setTitle(newsItem.title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home or up, counts as a request to go back, and the event is
        // always reported as handled.
        listener.onBackRequested();
        return true;
    }

    public InAppMessage getNewsItem() {
        return newsItem;
    }

    /**
     * Builds a string of len * 6 + 12 bytes. The first byte is 101 - n_len * 36, and each later
     * byte adds argKeys[l] - 3 to the one before, with l starting at offset + 5. The bytes are
     * turned into chars with a high byte of 0, so each char is in the range 0 to 255. With len 0,
     * for example, the result has 12 characters.
     */
    private static String decodeString(int len, int n_len, int offset) {
        int i = -1, j = 101 - n_len * 36, lim;
        byte[] data = argKeys;
        byte[] res = new byte[(lim = len * 6 + 12)];
        int l = offset + 4;
        if (data == null) {
            j = j + (lim - 1) - 3;
        }
        do {
            res[++i] = (byte) j;
            if (i == lim - 1) {
                return new String(res, 0);
            }
            l++;
            j = j + data[l] - 3;
        } while (true);
    }

    private static final byte[] argKeys = {
            89, 103, 117, -3, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 22, -1, 1, -14, 1, 23, -1, 9, 0, -12, 5, 22, -1, 1, -14, 1, 22, -10, 1, 15, 6, -11
    };

    private static int argSeed = 177;

    public interface NewsFragmentListener {
        void onBackRequested();
    }
}
