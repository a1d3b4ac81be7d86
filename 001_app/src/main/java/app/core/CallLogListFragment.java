/*
 * Shows the phone's call log as a pickable list inside the shared base list machinery. The list
 * type comes in through the arguments bundle that newInstance builds, and it picks the header
 * text. onActivityCreated first shows whatever entries already holds, then starts a CallLogLoader
 * thread that fills entries and posts a CallLogUiUpdater back to redraw. Tapping a row returns
 * that entry's tag to the host activity as a result and finishes it. The entries vector is shared
 * between the UI thread and the loader thread.
 */
package app.core;

import android.support.v7.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

public class CallLogListFragment extends BaseListFragment {
    /**
     * Serves two purposes for decodeText: call sites read single entries from it as seeds, and
     * decodeText walks it as a run of per-character deltas.
     */
    private static final byte[] encodedText = {25, -87, 101, -87, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6,
            66, -81, -10, 6, -3, -22, 1, -1, 14, -1, -20, 5, -10, -2, 6, 3, -18, -10, 5, 8, -6, -16, -22, 1, -1, 14, -1,
            -16, 0, -13, -4, 18, -24, -8, 6, 8};
    /**
     * Masked before use as an index seed; for example 163 & 125 = 33, so decodeText starts reading
     * at index 37.
     */
    private static int seedValue = 163;
    private int listType;
    /**
     * Written by CallLogLoader on its worker thread and read by the base list through getItems, so
     * it is a synchronized Vector and not a plain list.
     */
    Vector<CacheKey> entries = new Vector<>();

    public static CallLogListFragment newInstance(int configType) {
        CallLogListFragment fragment = new CallLogListFragment();
        Bundle args = new Bundle();
        // The key is decoded with the same three seeds that onCreate uses to read it back, so the
        // two calls must stay identical.
        args.putInt(decodeText(seedValue & 125, encodedText[22], encodedText[44]).intern(), configType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to 1, which selects the black-list header, when the key is missing from
            // an otherwise present bundle.
            this.listType = arguments.getInt(decodeText(seedValue & 125, encodedText[22], encodedText[44]).intern(), 1);
            com.google.android.apps.analytics.easytracking.GA.難經本義(getString(com.evvania.R.string.sn_antispam_call_list));
        } else {
            // A fragment created without newInstance has no arguments and fails here rather than
            // running with an undefined list type.
            throw new IllegalArgumentException(decodeText(encodedText[9], encodedText[44], encodedText[22]).intern());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView headerText = (TextView) view.findViewById(com.evvania.R.id.topHint);
        // Only the value 1 gives the black-list header; every other value, including 0, shows the
        // white-list header.
        if (this.listType == 1) {
            headerText.setText(com.evvania.R.string.str_calllog_header_black_list);
        } else {
            headerText.setText(com.evvania.R.string.str_calllog_header_white_list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Draws the current, possibly empty, entries before the background load begins, so the
        // list exists before any rows arrive.
        reloadItems();
        // The content-resolver query blocks, so it runs off the main thread; the loader reaches
        // back into this fragment through its field.
        new Thread(new CallLogLoader(this)).start();
        // The host must be a HostActivity, or this cast throws.
        ActionBar actionBar = ((HostActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(com.evvania.R.string.str_calllog_activity_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Vector<CacheKey> getItems() {
        return this.entries;
    }

    @Override
    protected int getContentLayout() {
        return com.evvania.R.layout.fragment_call_list;
    }

    @Override
    protected int getItemLayout() {
        return com.evvania.R.layout.call_log_item;
    }

    @Override
    protected void onItemClick(int position) {
        Intent data = getActivity().getIntent();
        // Reuses the activity's own launch intent as the result data and adds the tapped entry's
        // tag to it.
        data.putExtra(decodeText(-encodedText[10], encodedText[22], encodedText[22]).intern(), this.entries.get(position).tag);
        // -1 is Activity.RESULT_OK.
        getActivity().setResult(-1, data);
        getActivity().finish();
    }

    @Override
    protected void onItemBound(View itemView, int position) {
        // The cast holds because CallLogLoader only ever adds CallLogEntry objects; flag 21 is
        // FORMAT_SHOW_TIME (1) + FORMAT_SHOW_YEAR (4) + FORMAT_SHOW_DATE (16).
        CallLogEntry entry = (CallLogEntry) this.entries.get(position);
        ((TextView) itemView.findViewById(com.evvania.R.id.callLogDate)).setText(DateUtils.formatDateTime(getActivity(), entry.date, 21));
    }

    // Decodes a string from the encoded text table.
    private static String decodeText(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedText;
        int index = indexSeed + 4;
        int value = valueSeed * 36 + 65;
        // The output holds lengthSeed*3+15 bytes: the first byte is valueSeed*36+65, and each
        // later byte is the previous one minus encodedText[index] minus 3, with index counting up
        // from indexSeed+5.
        int length = lengthSeed * 3 + 15;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -value - 3;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // Each byte becomes one char with a zero high byte, through the String(byte[], int
                // hibyte) constructor.
                return new String(out, 0);
            }
            value = value + -table[index] - 3;
        }
    }
}
