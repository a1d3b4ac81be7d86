/*
 * Supplies list rows built from two parallel arrays, so that row i shows titles[i] and
 * subtitles[i] in a TwoLineCheckedItem. The constructors accept either string-array resource ids
 * or the arrays themselves, and reject arrays of unequal length. getView inflates layoutRes when
 * no recycled row is given, then takes the TwoLineCheckedItem either as the row root (titleViewId
 * 0) or by looking up that id inside the row. When a subtitle entry is null, its line is hidden.
 */
package app.core;

import android.util.Pair;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;

public class TwoLineAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private int layoutRes;
    /**
     * 0 means the inflated row root is itself the TwoLineCheckedItem. Any other value is an id
     * looked up inside the row.
     */
    private int titleViewId;
    private CharSequence[] titles;
    private CharSequence[] subtitles;

    @Override
    public Object getItem(int position) {
        // Returns a new title/subtitle Pair for the position. An index outside the arrays throws
        // ArrayIndexOutOfBoundsException.
        return getItemPair(position);
    }

    public TwoLineAdapter(Context context,
            int titlesId,
            int subtitlesId,
            int layoutRes) {

        // Both string-array resources are read right away through the context's resources.
        this(context,
                context.getResources().getTextArray(titlesId),
                context.getResources().getTextArray(subtitlesId),
                layoutRes);
    }

    public TwoLineAdapter(Context context,
            CharSequence[] titles,
            CharSequence[] subtitles,
            int layoutRes) {

        this(context, titles, subtitles, layoutRes, 0);
    }

    public TwoLineAdapter(Context context,
            CharSequence[] titles,
            CharSequence[] subtitles,
            int layoutRes,
            int titleViewId) {

        super();
        inflater = LayoutInflater.from(context);

        // Both arrays must be the same length, because getCount uses titles.length while getView
        // indexes subtitles at the same positions. A null array fails here with
        // NullPointerException.
        if (titles.length != subtitles.length) {
            byte key;
            throw new IllegalArgumentException(decodeString(109, key = encodedBytes[22], key | 0x10).intern());
        }

        // The arrays are kept by reference, so changes the caller makes to them are seen by later
        // getView calls.
        this.titles = titles;
        this.subtitles = subtitles;
        this.layoutRes = layoutRes;
        this.titleViewId = titleViewId;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public Pair<CharSequence, CharSequence> getItemPair(int position) {
        return Pair.create(titles[position], subtitles[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent only supplies layout params and the row is not
            // added to it here.
            convertView = inflater.inflate(layoutRes, parent, false);
        }

        final TwoLineCheckedItem view;
        try {
            if (titleViewId == 0) {
                view = (TwoLineCheckedItem) convertView;
            } else {
                view = (TwoLineCheckedItem) convertView.findViewById(titleViewId);
            }
        } catch (ClassCastException e) {
            byte tagKey = encodedBytes[9];
            String tag = decodeString(tagKey, tagKey, tagKey).intern();
            byte messageKey = encodedBytes[16];
            Log.e(tag,
                    decodeString(162, messageKey, messageKey | 0x24).intern());

            byte errorKey;
            throw new IllegalStateException(
                    decodeString(encodedBytes[29], errorKey = encodedBytes[9], errorKey | 0x34).intern(), e);
        }

        view.setTitle(titles[position]);
        // A null subtitle hides the second line with GONE so it takes up no space. setSubtitle
        // still receives the null.
        view.setSubtitleVisibility(subtitles[position] == null ? View.GONE : View.VISIBLE);
        view.setSubtitle(subtitles[position]);

        return view;
    }

    private static final byte[] encodedBytes = { 113, -36, 43, 49, -24, -8, 83, -79, -10, 0, -3, 82, -85, -4, 3, -2, 2, -15, 87, -67, 63, -84, 11, -16, 2, -8, 1, 13, -4, 67, -43, 3, 34, -72, -11, -5, 80, -67, 63, -54, -37, 6, 33, -31, -7, 7, 32, -39, 1, 0, -10, 4, -1, 25, -45, 13, -10, 9, -13, 6, 5, -16, 22, -4, 59, -67, -15, 8, 66, -85, -4, 17, -20, 9, -13, 6, 5, -16, 22, -4, 59, -78, 5, -11, 5, -15, 10, -13, 81, -79, -10, 0, -3, 82, -79, 10, -21, 15, -7, -36, 17, -20, 9, -13, 6, 5, -16, 48, -37, 1, -17, -6, 13, -15, 80, -84, 11, -14, -6, 10, -11, 11, -16, 81, -86, 10, 1, 67, -84, 11, -16, 2, -8, 1, 13, -4, 67, -43, 3, 34, -86, 3, 77, -68, -5, 67, -67, 63, -54, -37, 6, 33, -31, -7, 7, 32, -39, 1, 0, -10, 4, -1, 25, -45, 13, -10, -36, 17, -20, 9, -13, 6, 5, -16, 48, -37, 1, -17, -6, 13, -15 };
    private static int seed = 207;

    // Decodes a string stored in encodedBytes.
    private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
        int value = valueKey * 3 + 83;
        final byte[] data = encodedBytes;
        int length = lengthKey + 16;
        int outIndex = 0;
        int dataIndex = 166 - offsetKey;

        final byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            int previous = dataIndex;
            dataIndex++;
            value = previous + -last - 2;
        }

        // Each output byte is the running value. The next one subtracts the following table byte
        // and 2, until length bytes have been written.
        while (true) {
            result[outIndex] = (byte) value;
            if (outIndex++ == last) {
                return new String(result, 0);
            }
            byte delta = data[dataIndex];
            dataIndex++;
            value = value + -delta - 2;
        }
    }

}
