/*
 * Lists in-app messages by title and passes the tapped one to the host activity. newInstance
 * stores the message list and an open-source value in the arguments Bundle. onCreate reads both
 * back under the same decodeString keys, passes NewsListOpened and the source to GA.難經本義, and
 * turns on the options menu. onCreateView backs a ListView with NewsListAdapter over that same
 * list, so a click position indexes messages directly. The host receives selections only if it
 * implements OnNewsSelectedListener.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.IpmNewsListOpenSource;
import com.evvania.R;

import java.util.ArrayList;
import java.util.List;

public class IpmNewsListFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private OnNewsSelectedListener listener;
    public static final String TAG = IpmNewsListFragment.class.getSimpleName();
    private ArrayList<InAppMessage> messages;
    private NewsListAdapter adapter;

    public static IpmNewsListFragment newInstance(ArrayList<InAppMessage> arraylist, IpmNewsListOpenSource ipmnewslistopensource)
    {
        IpmNewsListFragment ipmnewslistfragment = new IpmNewsListFragment();
        Bundle bundle = new Bundle();
        // These key expressions must stay identical to the ones in onCreate; otherwise the list
        // and the source are read back as null.
        bundle.putParcelableArrayList(decodeString(ENCODED_KEYS[9], ENCODED_KEYS[9], ENCODED_KEYS[35]).intern(), arraylist);
        bundle.putSerializable(decodeString(ENCODED_KEYS[35], ENCODED_KEYS[35] + 2, ENCODED_KEYS[35]).intern(), ipmnewslistopensource);
        ipmnewslistfragment.setArguments(bundle);
        return ipmnewslistfragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // If the activity does not implement this interface, the listener stays null and
        // onItemClick ignores taps.
        if (activity instanceof OnNewsSelectedListener)
            listener = (OnNewsSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments exist only when they were set, as newInstance does, so a fragment created any
        // other way fails here.
        if(arguments == null) {
            throw new IllegalStateException(decodeString(ENCODED_KEYS[9], ENCODED_KEYS[35], ENCODED_KEYS[9]).intern());
        }
        messages = arguments.getParcelableArrayList(decodeString(ENCODED_KEYS[9], ENCODED_KEYS[9], ENCODED_KEYS[35]).intern());
        IpmNewsListOpenSource source = (IpmNewsListOpenSource) arguments.getSerializable(decodeString(ENCODED_KEYS[35], ENCODED_KEYS[35] + 2, ENCODED_KEYS[35]).intern());
        setHasOptionsMenu(true);
        GA.難經本義(GA.IpmActions.NewsListOpened, source);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_show_ipm_list, container, false);

        ListView listView = (ListView) layout.findViewById(R.id.records_list);
        // ArrayAdapter keeps a reference to the messages list itself, so the positions the
        // ListView reports match indexes into messages.
        adapter = new NewsListAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be an HostActivity or this cast throws ClassCastException.
        HostActivity activityhost = (HostActivity)getActivity();
        activityhost.getSupportActionBar().setTitle(R.string.title_news);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (listener != null)
            listener.onNewsSelected(messages.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Finishing the activity does not end the method; the item still goes to super,
                // and super's result is returned.
                getActivity().finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static interface OnNewsSelectedListener
    {
        public abstract void onNewsSelected(InAppMessage news);
    }

    static class NewsListAdapter extends ArrayAdapter<InAppMessage>
    {

        private final LayoutInflater inflater;

        public NewsListAdapter(Context context, List<InAppMessage> news)
        {
            // The resource id 0 goes unused by getView, because the override below inflates
            // item_record itself.
            super(context, 0, news);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null)
            {
                view = inflater.inflate(R.layout.item_record, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) view.findViewById(R.id.record_title);
                view.setTag(viewHolder);
            }
            else
            {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InAppMessage news = getItem(position);
            viewHolder.title.setText(news.title);
            return view;
        }

        /**
         * Holds a row's title view so that recycled rows skip the lookup. The private constructor
         * keeps creation inside IpmNewsListFragment.
         */
        static class ViewHolder
        {
            public TextView title;

            private ViewHolder()
            {
            }
        }
    }

    private static final byte[] ENCODED_KEYS =
            {119, 45, 21, -89, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6,
                    -66, 81, 10, -6, 3, 22, -1, 1, -14, 1, 22, -10, 1, 15, 6,
                    -11, 18, -17, 16, 0, 13, 4, 22, -1, 1, -14, 1, 23, -1, 9,
                    0, -12, 5};

    private static int STRING_SEED = 229;

    // Builds a string from the encoded byte table
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int value = 101 - valueKey * 36;
        int length = lengthKey * 6 + 12;
        int index = 0;
        int position = offsetKey * 17 + 4;
        byte[] data = ENCODED_KEYS;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = position + last - 3;
            position++;
        }
        // Each pass writes value and then adds the next ENCODED_KEYS entry minus 3, reading from
        // offsetKey * 17 + 4 upward. A string of length n therefore reads n - 1 entries.
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // With hibyte 0, each byte becomes the char of its unsigned value.
                return new String(result, 0);
            }
            byte b = data[position];
            index++;
            value = value + b - 3;
            position++;
        }
    }
}
