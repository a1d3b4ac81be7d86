/*
 * Shows stored report events as a list inside a settings detail panel, with a header holding a
 * filter button and a clear button. createContentView loads events through
 * Reports.getFilteredEvents with the mask chosen by filterIndex, then builds ReportsAdapter. The
 * adapter shows the newest event first, puts a day-range caption above the first event of each
 * range, and turns event ids 72 and 75 into text from URL and category parameters. The two buttons
 * pass dialog ids 1 and 0, the ids createDialog turns into the filter choice and the delete
 * confirmation. Every filter change, clear or settings update goes through reloadEvents, which
 * refetches events and recomputes captions before the list redraws.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.R;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import app.core.AlertDialog2;
import app.core.AppRoot;
import app.core.DeviceFeatures;
import app.core.SettingsDetailBase;
import app.core.StringUtils2;
import app.core.TwoLineAdapter;

public class ReportsDetailPanel extends SettingsDetailBase implements View.OnClickListener {
    private static final int IDX_NONE = 0;
    /**
     * Group masks indexed by filter choice. Entry 0, 54, equals 16+4+32+2, the sum of the other
     * four, so it selects every group they cover. getFilterValue maps a dialog choice to one of
     * these, and getView compares against entry 0 to decide whether icons appear.
     */
    private static final int eventGroupMasks[] = { 54, 16, 4, 32, 2 };
    private Button filterButton;
    private Button clearButton;
    private ReportsAdapter adapter2;
    /**
     * Indexes filterTitles and the dialog's items, not eventGroupMasks directly; getFilterValue
     * does that mapping.
     */
    private int filterIndex = IDX_NONE;
    private CharSequence filterTitles[];
    /**
     * Replaced on each reload; the adapter always reads this field and walks it from the end, so
     * its last element appears at the top.
     */
    private List<Event> events;
    /**
     * Selects which title and subtitle arrays the button and dialog use, and whether
     * getFilterValue skips mask entry 2.
     */
    private final boolean isDebugBuild = DeviceFeatures.hasTelephony();
    private View rootView;

    class ReportsAdapter extends BaseAdapter {
        /**
         * One entry per list position: the dayTitles index of the caption shown above that row, or
         * -1 for none. Its length is the item count at the last assignDayBuckets call, so it must
         * be recomputed whenever events changes.
         */
        protected int dayBuckets[];
        /**
         * Offsets subtracted from the start of today; entry 0 is today itself and entry 1 is
         * 604800000 ms = 7 × 86400000, seven days back; entries 2 and 3 are 30 and 10000 days back.
         */
        private final long dayBoundaries[] = { 0L, 604800000L, 2592000000L, 864000000000L };
        protected CharSequence dayTitles[];
        protected Drawable avIcon;
        protected Drawable asIcon;
        protected Drawable apIcon;
        protected Drawable atIcon;

        /**
         * Needs events already loaded, since assignDayBuckets calls getCount.
         */
        ReportsAdapter() {
            Resources res = fragment.getResources();

            dayTitles = res.getTextArray(R.array.reports_days_titles);
            avIcon = res.getDrawable(R.drawable.ico_reports_av);
            asIcon = res.getDrawable(R.drawable.ico_reports_as);
            apIcon = res.getDrawable(R.drawable.ico_reports_ap);
            atIcon = res.getDrawable(R.drawable.ico_reports_at);
            assignDayBuckets();
        }

        /**
         * Gives a bucket only to the first item of each time range; later items in the same range
         * get -1. it only moves forward, so the scan expects items to get older as position grows.
         * Example with today starting at T: items at T+1h, T-1h and T-2d get 0 (T <= T+1h), then 1
         * (boundary 0 fails, T-7d <= T-1h), then -1 (bucket 1 again, already captioned). Items
         * older than the last boundary also stay -1.
         */
        public void assignDayBuckets() {
            // determine today's start time
            long todayStart;
            int it = 0;
            boolean itemUpdated = false;

            Calendar cal = GregorianCalendar.getInstance();

            // Clearing the time fields of the current moment in the default time zone gives local
            // midnight, the base every boundary is subtracted from.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            todayStart = cal.getTimeInMillis();

            // bucketize items
            int count = getCount();

            dayBuckets = new int[count];

            for (int i = 0; i < count; i++) {
                long timeEvent = ((Event)getItem(i)).getTime();

                dayBuckets[i] = -1;
                if (it < dayBoundaries.length) {

                    for (int ib = it; ib < dayBoundaries.length; ib++) {
                        if ((todayStart - dayBoundaries[ib]) <= timeEvent) {
                            // Entering a new bucket re-arms the flag so this item gets the
                            // caption.
                            if (it != ib)
                                itemUpdated = false;

                            if (!itemUpdated) {
                                itemUpdated = true;

                                dayBuckets[i] = ib;
                                it = ib;
                            }
                            break;
                        }
                    }
                } // it < dayBoundaries.length
            } // for all items
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            // Reverses the order: position 0 is the last element of events.
            return events.get(events.size() - position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                // Inflated without a parent; the background is cleared with the API 16 method when
                // available and the older deprecated one otherwise.
                v = (LinearLayout) layoutInflater.inflate(R.layout.kts_settings_detail_report_item, null);

                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    v.setBackground(null);
                } else {
                    v.setBackgroundDrawable(null);
                }
            }
            TextView tv = null;
            LinearLayout layout = null;

            tv = (TextView)v.findViewById(R.id.reportDateTextView);
            layout = (LinearLayout)v.findViewById(R.id.reportCaptionLayout);
            // dayBuckets comes from the last assignDayBuckets call; reloadEvents recomputes it
            // before notifyDataSetChanged so positions stay in range.
            if (dayBuckets[position] == -1) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);

                TextView tvCaption = (TextView)v.findViewById(R.id.reportCaptionView);

                tvCaption.setText(dayTitles[dayBuckets[position]]);
            }

            Event event = (Event)getItem(position);

            tv.setText(DateUtils.formatDateTime(context, event.getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

            String s = describeEvent(event);

            tv = (TextView)v.findViewById(R.id.reportBodyTextView);
            tv.setText(s);

            ImageView icon = (ImageView)v.findViewById(R.id.reportLogoImageView);
            final int eventGroup = Reports.getEventGroup(event.getID());

            // The masks are distinct, so this holds only when filterIndex is 0, the all-groups
            // choice; under any other choice the icon is hidden.
            if (eventGroupMasks[filterIndex] == eventGroupMasks[IDX_NONE]) {
                // Only groups 16, 2, 4 and 32 have an icon; any other group sets the view to GONE,
                // so a recycled row never keeps an earlier event's icon.
                switch (eventGroup) {
                case 16:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(avIcon);
                    break;

                case 2:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(atIcon);
                    break;

                case 4:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(asIcon);
                    break;

                case 32:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(apIcon);
                    break;

                default:
                    icon.setVisibility(View.GONE);
                    break;
                }
            } else {
                icon.setVisibility(View.GONE);
            }
            return v;
        }

        private String describeEvent(Event event) {
            String s;

            // Ids 72 and 75 are built from parameters; any other event shows its stored details
            // unchanged.
            switch (event.getID()) {
            case 72:
                s = describeFilterEvent(event);
                break;

            case 75:
                s = describeCategoryEvent(event);
                break;

            default:
                s = event.getDetails();
                break;
            }
            return s;
        }

        private String describeFilterEvent(Event event) {
            String s;
            int evId = event.getID();

            // Reached only for id 72 from describeEvent; the default branch throws
            // IllegalArgumentException whose message ends with the unexpected id.
            switch (evId) {
            case 72:
                final String url = event.param(0);
                String cats = resolveCategoryParam(event, 1, 2);

                // Example: with no category text and no stored details, the result is the id 72
                // text built from the URL and the unknown-categories string.
                if (StringUtils2.isEmpty(cats)) {
                    // no categories: fall back to the event's stored details
                    s = event.getDetails();

                    if (StringUtils2.isEmpty(s)) {
                        // no details either: report unknown categories
                        cats = fragment.getString(R.string.str_web_filter_categories_unknown);
                        s = Event.getDetailsForEvent(evId, new String[]{url, cats});
                    }

                } else {
                    s = Event.getDetailsForEvent(evId, new String[]{url, cats});
                }

                break;

            default:
                byte b;
                throw new IllegalArgumentException(decodeString(b = decodeKey[16], b, b).intern() + evId);
            }
            return s;
        }

        /**
         * Reads a numeric category mask from parameter maskParamIndex and turns it into text. A
         * non-numeric mask such as "abc" throws NumberFormatException, leaving catMaskLong 0 and
         * cats empty, so the UrlCategory array at objParamIndex is used instead. A nonzero mask
         * whose text comes back empty takes no fallback. Returns an empty string when nothing
         * yields text.
         */
        private String resolveCategoryParam(Event event, int maskParamIndex, int objParamIndex) {
            String cats = "";
            String catMask = event.param(maskParamIndex);
            long catMaskLong = 0;

            try {
                catMaskLong = Long.parseLong(catMask);
                cats = describeMask(catMaskLong);
            } catch (NumberFormatException e) {
                // explicitly left empty: handled as empty below
            }

            if ((catMaskLong == 0) && cats.isEmpty()) {
                // no usable mask: use the category objects instead
                UrlCategory[] blockedCategories = (UrlCategory[]) event.paramObject(objParamIndex);

                if (blockedCategories != null && blockedCategories.length > 0) {
                    cats = describeCategories(blockedCategories);
                }
            }
            return cats;
        }

        private String describeCategoryEvent(Event event) {
            String s;
            int evId = event.getID();

            switch (evId) {
            case 75:
                // Parameter 1 is passed straight through as the category; the mask and objects sit
                // at 2 and 3 here, not 1 and 2 as for id 72.
                final String url = event.param(0);
                final String category = event.param(1);
                String cats;

                cats = resolveCategoryParam(event, 2, 3);

                // Unlike id 72, stored details are never consulted; an empty result always becomes
                // the unknown-categories string.
                if (StringUtils2.isEmpty(cats)) {
                    cats = fragment.getString(R.string.str_web_filter_categories_unknown);
                }

                s = Event.getDetailsForEvent(evId, new String[]{url, category, cats});
                break;

            default:
                byte b;
                throw new IllegalArgumentException(decodeString(b = decodeKey[16], b, b).intern() + evId);
            }
            return s;
        }

        private String describeMask(long catMaskLong) {
            String cats;
            final UrlCategory[] urlCategs = UrlCategory.getCategoriesArrayByMask(catMaskLong);

            cats = describeCategories(urlCategs);
            return cats;
        }

        private String describeCategories(final UrlCategory[] urlCategs) {
            String cats;

            // Duplicates in the array collapse in the HashSet before the anti-phishing settings
            // build the text.
            cats = AppRoot.getAntiPhishingSettings().getCategoriesText(new HashSet<UrlCategory>(Arrays.asList(urlCategs)));
            return cats;
        }

        static private final byte[] decodeKey = { 76, 8, -127, 29, -32, -2, -4, 2, 66, -74, -22, 12, -14, -11, 79, -78, 0, 37, 21 };
        static private int decodeSeed = 147;

        /**
         * Writes a byte array one byte at a time: its length comes from offs3, the first byte from
         * offs2, and each later byte from the previous one minus the next key byte, reading the
         * key from a position derived from offs1.
         */
        static private String decodeString(int offs1, int offs2, int offs3) {
            byte[] key = decodeKey;
            int length = 16 - offs3 * 2;
            int pos = 3 - offs1 * 2;
            int code = 87 - offs2 * 4;
            int i = 0;
            byte buf[] = new byte[length];

            if (key == null)
                code = length + -code - 5;

            while (true) {
                buf[i++] = (byte)code;
                pos++;

                if (i == length)
                    return new String(buf, 0);

                code = code + -key[pos] - 5;
            }
        }
    }
    
    public ReportsDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }
    
    @Override
    protected View createContentView(ViewGroup parent) {
        // Events must be loaded before the adapter is built below, since its constructor counts
        // them.
        events = Reports.getFilteredEvents(getFilterValue(filterIndex));

        rootView = layoutInflater.inflate(R.layout.kts_settings_detail_description, parent, false);

        ListView lst = (ListView)rootView.findViewById(R.id.settingsDetailListView);

        final View header = layoutInflater.inflate(R.layout.kts_settings_detail_reports_header, null);

        filterTitles = fragment.getResources().getTextArray(updateActivityTitle());

        filterButton = (Button)header.findViewById(R.id.reportsFilterBtn);

        filterButton.setText(filterTitles[filterIndex]);
        filterButton.setOnClickListener(this);

        clearButton = (Button)header.findViewById(R.id.clearReportsBtn);
        clearButton.setOnClickListener(this);
        clearButton.setEnabled(!events.isEmpty());

        // Added before setAdapter, which older ListView versions require.
        lst.addHeaderView(header);

        adapter2 = new ReportsAdapter();
        lst.setAdapter(adapter2);

        fragment.registerForContextMenu(lst);
        return rootView;
    }

    private int updateActivityTitle() {
        return isDebugBuild ? R.array.select_reports_dialog_titles : R.array.kts_select_reports_dialog_titles;
    }

    private int isSecretCodeVisible() {
        return isDebugBuild ? R.array.select_reports_dialog_subtitles : R.array.kts_select_reports_dialog_subtitles;
    }

    /**
     * Maps a dialog choice to a mask. When isDebugBuild is false, choices skip mask entry 2:
     * indexes 0 and 1 map directly, index 2 gives eventGroupMasks[3] = 32 and index 3 gives 2.
     */
    private int getFilterValue(int filterIndex) {
        int value;
        if (isDebugBuild) {
            value = eventGroupMasks[filterIndex];
        } else {
            value = filterIndex < 2 ? eventGroupMasks[filterIndex] : eventGroupMasks[filterIndex+1];
        }
        return value;
    }
    
    @Override
    public Dialog createDialog(int dlgId) {
        Dialog dlgSelection = null;
        AlertDialog2.Builder dlgBuilder;

        switch (dlgId) {
        // The items come from the same title array as filterTitles, so which indexes both.
        case 1:
            TwoLineAdapter adapter = new TwoLineAdapter(context, updateActivityTitle(), isSecretCodeVisible(), R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton);
            dlgBuilder = new AlertDialog2.Builder(context).
                setTitle(R.string.str_select_reports_dialog_title).
                setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null).
                setSingleChoiceItems(adapter, filterIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the current entry does nothing and leaves the dialog open; a
                        // new choice updates the button, reloads and closes.
                        if (which != filterIndex) {
                            filterIndex = which;

                            filterButton.setText(filterTitles[filterIndex]);

                            reloadEvents();

                            dialog.dismiss();
                        }
                    }
                });
            dlgSelection = dlgBuilder.create();
            break;

        // Only the positive button clears reports; cancel just closes.
        case 0:
            dlgBuilder = new AlertDialog2.Builder(context).
                setTitle(R.string.str_delete_reports_dialog_title).
                setMessage(R.string.str_delete_reports_dialog_message).
                setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null).
                setPositiveButton(R.string.str_select_reports_dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAllReports();

                        dialog.dismiss();
                    }
                });
            dlgSelection = dlgBuilder.create();
            break;
        }
        return dlgSelection;
    }

    /**
     * Removes the stored reports, then empties the held list and refetches, so the adapter and
     * clear button match the now empty store.
     */
    protected void removeAllReports() {
        Reports.removeAll();

        events.clear();

        reloadEvents();
    }

    @Override
    public void onClick(View view) {
        // These ids match the cases createDialog handles: 1 for the filter choice, 0 for the
        // delete confirmation.
        if (view == filterButton) {
            onError(1);
        } else if (view == clearButton) {
            // Nothing is requested when the list is empty; reloadEvents also disables the button
            // then.
            if (! events.isEmpty()) {
                onError(0);
            }
        }
    }

    @Override
    public void onSettingsUpdated() {
        reloadEvents();
    }

    /**
     * Order matters: events is replaced before assignDayBuckets sizes dayBuckets from it, and both
     * happen before notifyDataSetChanged lets getView read dayBuckets. createContentView must have
     * run first, since it sets adapter2 and clearButton.
     */
    protected void reloadEvents() {
        events = Reports.getFilteredEvents(getFilterValue(filterIndex));
        adapter2.assignDayBuckets();
        adapter2.notifyDataSetChanged();

        clearButton.setEnabled(!events.isEmpty());
    }
    
    @Override
    public int getPageId() {
        return R.raw.kis_71892;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_array_settings_groups_short_captions_reports);
    }

    @Override
    protected void refreshItem(int refId) { 
    }

    @Override
    public int getSettingsId() {
        return -1;
    }
}
