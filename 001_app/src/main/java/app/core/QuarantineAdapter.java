package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the quarantine as a paged list: getCount reports the whole quarantine, while items holds
 * only one loaded page that starts at firstPosition.
 */
public class QuarantineAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    QuarantineListener callback;
    private String loadingText;
    private String virusNameFormat;
    /**
     * Absolute list position of items.get(0). Rows find their item as position minus this offset.
     */
    volatile int firstPosition = 0;

    //Internal
    Antivirus antivirus;
    ExecutorService executor;
    private AtomicBoolean running = new AtomicBoolean();
    List<QuarantineItemInfo> items = new ArrayList<QuarantineItemInfo>();
    AtomicInteger itemCount = new AtomicInteger(0);
    QuarantineLoader loader = new QuarantineLoader();

	private static final byte[] m = new byte[]{95, 81, 109, 87, 5, 9, -15, 50, 3, -1, 0, -3, 1, 22, -8, 9, 2, -75, 76, 13, -80, 81, 4, 8, -81, 76, 8, -2, 14, -8, -5, 14, 0, 20, -18, 2, -64};
	private static int opCode = 199;
	
    public QuarantineAdapter(Activity activity, LayoutInflater inflater, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, QuarantineListener callback) {
        super();
        this.activity = activity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        virusNameFormat = activity.getString(R.string.str_av_additional_quarantine_vir_fmt);
        loadingText = activity.getString(R.string.str_av_additional_quarantine_loading);
        this.callback = callback;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // Reports the full count so the list can scroll over rows that are not loaded yet. Those
        // rows show the loading text until their page arrives.
        return itemCount.get();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup group) {
        View v;
        RowHolder row;
        LinearLayout itemView;

        final int position = pos;

        if (view != null) {
            v = view;
            row = (RowHolder)v.getTag();
            // Recycled views keep their holder, so only the position is updated before rebinding.
            if (row != null) (row).position = position;
        } else {
            itemView = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_quarantine_item, null);
            if (itemView != null) {
                row = new RowHolder();
                row.position = position;
                row.dateView = (TextView)itemView.findViewById(R.id.textCatchDate);
                row.nameView = (TextView)itemView.findViewById(R.id.textFileName);
                row.pathView = (TextView)itemView.findViewById(R.id.textFilePath);
                row.virusView = (TextView)itemView.findViewById(R.id.textVirusName);
                row.orderView = (TextView)itemView.findViewById(R.id.textOrder);
                itemView.setTag(row);
            } else {
                row = null;
            }
            v = itemView;
        }

        if ((v == null) || (row == null)) return null;

        v.setFocusable(false);
        v.setOnClickListener(clickListener);
        v.setOnLongClickListener(longClickListener);

        bindRow(row);

        return v;
    }

    void bindRow(RowHolder row) {
        if (row == null) return;

        if ((row.dateView != null) && (row.nameView != null)
                && (row.pathView != null) && (row.virusView != null)) {
            //Fill data
            QuarantineItemInfo qi = null;
            // For example, with firstPosition 200, row 250 maps to index 50. An index outside the
            // loaded page shows the loading text.
            int index = row.position - firstPosition;
            if ((index >= 0) && (index < items.size())) qi = items.get(index);

            if (qi != null) {
                row.dateView.setText(qi.mCatchDateStr);
                row.nameView.setText(qi.mFileName);
                row.pathView.setText(qi.mFilePath);
                String name = String.format(virusNameFormat, qi.mVirusName);
                row.virusView.setText(name);
            } else {
                row.dateView.setText(loadingText);
                row.nameView.setText(loadingText);
                row.pathView.setText(loadingText);
                row.virusView.setText(loadingText);
            }

            // Order numbers are 1-based, so position 0 shows "1".
            row.orderView.setText(Integer.toString(row.position + 1));
        }
    }

    public void stop() {
        // Only the first stop after a start acts. Nulling the executor makes later scroll events
        // and task reloads skip scheduling.
        if (running.compareAndSet(true, false)) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public void start() {
        // Only the first start after a stop proceeds. The antivirus is looked up once, and the SDK
        // must already be initialized or this throws.
        if (running.compareAndSet(false, true)) {
            if (antivirus == null) {
                if (!KMSApplication.getSdkState().isInitialized()) {
                    byte b = m[10];
                    throw new RuntimeException(sb(b, b, b).intern());
                } else {
                    antivirus = KMSApplication.getAntivirus();
                }
            }
            callback.onLoadStarted();
            loader.setStartIndex(firstPosition);
            // A single thread runs the loader and the remove, clear and restore tasks one at a
            // time in submission order. The shared loader and its buffer rely on this.
            executor = Executors.newSingleThreadExecutor();
            executor.execute(loader);
        }
    }

    public QuarantineItemInfo getQuarantineItem(int position) {
        QuarantineItemInfo item = null;
        int index = position - firstPosition;
        if ((index >= 0) && (index < items.size())) item = items.get(index);

        return item;
    }

    /**
     * Call only between start() and stop(), because executor is null otherwise.
     */
    public void removeItem(String name) {
        callback.onLoadStarted();
        executor.execute(new RemoveQuarantineTask(this, name));
    }

    public void clearAll() {
        callback.onLoadStarted();
        executor.execute(new ClearQuarantineTask(this));
    }

    public void restoreItem(String name) {
        callback.onLoadStarted();
        executor.execute(new RestoreTask(this, name));
    }

    /**
     * Picks a new page start near the last visible row. With itemCount 500 and endElementPosition
     * 470, 470 + 49 is at least 500, so the page starts at 400. With page 0..99 loaded and
     * endElementPosition 120, the page starts at 70.
     */
    public void onScrollChanged(int endElementPosition, int visibleCount) {
        //Ignore
        if (visibleCount == 0) return;
        if (executor == null) return;

        boolean allow = false;
        int position = firstPosition + items.size();
        // True when the loaded page reaches the end of the list.
        boolean lastLoaded = position == itemCount.get();
        //Reload unless the loaded page ends the list and contains the visible rows
        if (endElementPosition - visibleCount < firstPosition || !lastLoaded) {
            // When more than 10 rows remain before the page end, reload only if the user has
            // scrolled back near the page start.
            if (endElementPosition < (position - 10)) {
                if (firstPosition != 0) {
                    //Check lower boundary
                    if ((endElementPosition - 10) <= firstPosition) {
                        position = endElementPosition - 50;
                        allow = true;
                    }
                }
            } else {
                //Close to the end of the loaded page
                allow = true;
                if (((long) ((endElementPosition + 50) - 1)) < itemCount.get()) {
                    position = endElementPosition - 50;
                } else {
                    position = itemCount.get() - 100;
                }
            }
        } else {
            position = 0;
        }

        if (allow) {
            // Clamped because endElementPosition - 50 or itemCount - 100 can be negative.
            if (position < 0) position = 0;
            loader.setStartIndex(position);

            if (executor != null) {
                executor.execute(loader);
            }
        }
    }

    final class QuarantineLoader implements Runnable {
        /**
         * The 100 and 50 in onScrollChanged assume this page size.
         */
        private final int pageSize = 100;
        private List<QuarantineItemInfo> pageItems = null;
        private int startIndex;
        /** The adapter the loaded page goes to (UpdateTask reads it). */
        final QuarantineAdapter adapter = QuarantineAdapter.this;

        private QuarantineLoader() {
        }

        @Override
        public void run() {
            //Not running
            if (!running.get()) return;

            // startIndex is copied once, since the UI thread may call setStartIndex again while
            // this runs.
            int begin = startIndex;

            try {
                int count = (int)antivirus.getQuarantineObjectsCount();
                if (count > 0) {
                    // For example, begin 0 and count 50 give end 49.
                    int end = Math.min(begin + pageSize, count - 1);
                    pageItems = antivirus.getQuarantineItems(begin, end);
                }
            } catch(QuarantineException e) {
                //Ignore
            }

            // Publishes even when the query threw or the quarantine is empty. In that case the
            // cleared buffer gives an empty page.
            publishResult(begin);
            //Clean buffer
            if (pageItems != null) pageItems.clear();
        }

        public void setStartIndex(int index) {
            startIndex = index;
        }

        private void publishResult(final int index) {
            // The UI thread gets a copy, so clearing pageItems afterwards leaves the published
            // page intact.
            final List<QuarantineItemInfo> result = new ArrayList<QuarantineItemInfo>();
            if ((pageItems != null) && (!pageItems.isEmpty())) result.addAll(pageItems);

            activity.runOnUiThread(new UpdateTask(this, index, result));
        }
    }

    /**
     * Stored as the row view's tag so recycled views can be rebound without findViewById.
     */
    static final class RowHolder {
        public int position;
        public TextView dateView;
        public TextView nameView;
        public TextView pathView;
        public TextView virusView;
        public TextView orderView;

        private RowHolder() {
        }
    }

	private static String sb(int i1, int i2, int i3) {
		int len = 34 - i2 * 2;
		int k = i1 * 4 + 75;
		byte a[] = m;
		int index = i3 * 2 + 4;
		int b = 0;
		byte buf[] = new byte[len];
		if (a == null) {
			k = index + len - 3;
			index++;
		}
		for(;;) {
			buf[b++] = (byte) k;
			if (b == len) break;
			// Each byte after the first adds the next table entry minus 3 to the previous one.
			k = k + a[index] - 3;
			index++;
		}
		return new String (buf, 0);
	}
}
