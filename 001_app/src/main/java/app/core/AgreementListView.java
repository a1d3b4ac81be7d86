/*
 * Shows a list of agreements: a header, then one tappable title row per agreement, and a web view
 * row under each expanded agreement. The adapter flattens the agreements into title and content
 * items and rebuilds that list after every change. A tap on a title flips the agreement's expanded
 * flag and asks the owning list to animate the section at the matching list position. While a
 * newly shown web view is in its first hardware-accelerated frames, the list draws a highlight
 * over it and holds back selection requests until those frames have passed.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvania.R;

import java.util.ArrayList;

public final class AgreementListView extends AnimatedListView {
    private static final byte[] ENCODED = {6, -29, -128, -10, 12, -23, 11, -5, 2, 22, -9, -4, 9,
            -5, 12, -18, 16, -12};
    private static int seed = 183;
    /**
     * True only on API level 17. On that level a changed layout reloads the web views, and
     * agreement content is kept after loading so that the reload has something to load.
     */
    private static final boolean needsLayoutRefresh = Build.VERSION.SDK_INT == 17;
    private final AgreementAdapter adapter;
    /**
     * List position whose selection was held back by selectPosition, or -1 when none is waiting;
     * dispatchDraw retries it after each draw, passing pendingFlag as the second argument.
     */
    private int pendingIndex = -1;
    /**
     * List position of the content row for the section last passed to setExpanded: the adapter
     * index, plus one for the header view, plus one for the row below the title.
     */
    private int targetPosition;
    private int savedPosition;
    /**
     * Set by setExpanded, and true when the last request was to expand; only then do drawing and
     * selection look at the web view at targetPosition.
     */
    private boolean active;
    /**
     * Set every time setExpanded runs and cleared when position 2 reports its section closed;
     * isSectionOpen returns it for positions 1 and 2.
     */
    private boolean showing;
    private boolean pendingFlag;

    public AgreementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dividers are removed and the selector made transparent; setItemsCanFocus lets the title
        // text views inside the rows take focus and clicks.
        setDivider(null);
        setDividerHeight(0);
        setSelector(R.drawable.transparent_selector);
        setItemsCanFocus(true);

        // The adapter keeps a reference back to this list so it can start expand and collapse
        // animations and check isLocked.
        adapter = new AgreementAdapter(context, this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(decode(0, 0, 0).intern());
        // The header takes list position 0, so every adapter row sits one list position later than
        // its index in the adapter.
        addHeaderView(inflater.inflate(R.layout.kts_agreement_header, null));
        setAdapter(adapter);
    }

    public void setUrl(String url) {
        adapter.setUrl(url);
    }

    public void setAgreements(ArrayList<ResponsePayload> agreements) {
        adapter.setAgreements(agreements);
    }

    @Override
    protected boolean isSectionOpen(int position) {
        // Positions 1 and 2 report the showing flag; any other position reports its section as
        // closed.
        switch (position) {
            case 1:
            case 2:
                return showing;
            default:
                return false;
        }
    }

    @Override
    protected void onSectionClosed(int position) {
        // Only position 2 clears showing; closing any other section leaves it unchanged.
        switch (position) {
            case 2:
                showing = false;
                break;
        }
    }

    /**
     * Example: a tap on the title at adapter index 3 calls setExpanded(false, 3), so
     * targetPosition and savedPosition become 5, the content row under that title once the header
     * is counted. The value picks expandSection or collapseSection, and showing is set in both
     * cases.
     */
    public void setExpanded(boolean value, int index) {
        targetPosition = index + 1 + 1;
        savedPosition = targetPosition;
        active = value;
        showing = true;
        if (value) {
            expandSection();
        } else {
            collapseSection();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The highlight is drawn only while the list is locked for an expansion and the web view
        // at targetPosition is still within its first hardware draws; getChildAt returns null for
        // a row scrolled off screen, which fails the instanceof check.
        if (canvas.isHardwareAccelerated() && isLocked() && active) {
            int firstVisible = getFirstVisiblePosition();
            View webView = getChildAt(targetPosition - firstVisible);
            if (webView instanceof BorderedWebView && ((BorderedWebView) webView).canDrawHardware()) {
                drawHighlight(canvas);
            }
        }

        // A selection held back by selectPosition is retried after each frame, so it goes through
        // on the first draw after the web view's hardware window ends.
        if (pendingIndex != -1) {
            selectPosition(pendingIndex, pendingFlag);
        }
    }

    /**
     * During an expansion whose web view can still draw on the hardware path, the request is
     * stored and a redraw forced instead of passing it on. Once that window ends, the stored
     * request is cleared and the selection goes to the superclass.
     */
    @Override
    public void selectPosition(int index, boolean value) {
        if (active) {
            int firstVisible = getFirstVisiblePosition();
            View childView = getChildAt(targetPosition - firstVisible);
            if (childView instanceof BorderedWebView) {
                BorderedWebView webView = (BorderedWebView) childView;
                if (webView.canDrawHardware()) {
                    pendingIndex = index;
                    pendingFlag = value;
                    invalidate();
                    return;
                } else {
                    pendingIndex = -1;
                }
            }
        }

        super.selectPosition(index, value);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // On API 17 a changed layout replaces the expanded web views with freshly loaded ones
        // before the children are laid out.
        if (changed && needsLayoutRefresh) {
            adapter.reloadWebViews();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onBindState(ListState state) {
        // Copies the target position, the saved position and the expand flag into the state object
        // the superclass supplies.
        state.position = targetPosition;
        state.savedPosition = savedPosition;
        state.active = active;
    }

    // Decodes a string stored in ENCODED.
    private static String decode(int length, int offset, int start) {
        // Builds length * 4 + 15 characters. The first is 108 - 2 * start, and each later one is
        // the previous value minus data[position] plus one, reading the table from offset * 4 + 4
        // onward. The String constructor with a high byte of 0 maps each byte to the character
        // with the same unsigned value.
        int position = offset * 4 + 4;
        int value = 108 - start * 2;
        byte[] data = ENCODED;
        int index = -1;
        int size = length * 4 + 15;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -position + 1;
            position++;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            value = value + -data[position] + 1;
            position++;
        }
    }

    /**
     * Flattens the agreements into rows: each agreement gives a title item, followed by a content
     * item holding its web view when the agreement is expanded. Example: agreement A collapsed and
     * agreement B expanded give items [A title, B title, B content], with indexes 0, 1, 1.
     */
    static class AgreementAdapter extends BaseAdapter implements View.OnClickListener {
        private static final byte[] ENCODED = {1, 9, -47, 80, 5, -30, 4, -12, -5, 15, -16, -11, 2, -12, 5, -25, 9,
                -19, -35, 7, -19, -11, -1, 60, -37, -35, -4, -7, -18, 9, -25, -2, 63, -63, -18, 1, -5, -5, 8, 51, -17};
        private static int seed = 212;
        private final LayoutInflater inflater;
        /**
         * Read by SelectPositionTask to find a content item's row; rebuildItems recreates it from
         * agreements, so positions in it can change after every rebuild.
         */
        final ArrayList<AdapterItem> items = new ArrayList<>();
        /**
         * Copy of the list passed to setAgreements; the adapter changes each agreement's expanded
         * flag and cached web view in place.
         */
        private final ArrayList<ResponsePayload> agreements = new ArrayList<>();
        final AgreementListView owner;
        /**
         * Base that AgreementWebViewClient puts in front of links that fail both of its checks.
         */
        String url;

        public AgreementAdapter(Context context, AgreementListView owner) {
            int start = ENCODED[0] - 1;
            inflater = (LayoutInflater) context.getSystemService(decode(start, start | 0x21, 26).intern());
            this.owner = owner;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Title rows use view type 0 and content rows type 1, matching the count of two above,
            // so a recycled view is only offered to a row of the same kind.
            return items.get(position).isButton ? 0 : 1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setAgreements(ArrayList<ResponsePayload> agreements) {
            // The caller's list is copied, so later changes to it are not seen until setAgreements
            // runs again.
            this.agreements.clear();
            this.agreements.addAll(agreements);
            rebuildItems();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterItem item = items.get(position);
            if (item.isButton) {
                // A title shows as expanded when the next item belongs to the same agreement,
                // which happens only when its content item follows it.
                boolean isExpanded = position + 1 < items.size() && items.get(position + 1).index == item.index;
                return createButtonView(convertView, item, isExpanded);
            }
            return getWebView(convertView, item);
        }

        private View createButtonView(View convertView, AdapterItem item, boolean isExpanded) {
            View buttonView = convertView;
            // A recycled view is reused only if its id marks it as a title row; otherwise a new
            // one is inflated.
            if (buttonView == null || buttonView.getId() != R.id.wizard_agreement_button) {
                buttonView = inflater.inflate(R.layout.agreement_button, null);
            }
            int arrowRes = isExpanded ? R.drawable.license_arrow_up : R.drawable.license_arrow_down;
            TextView textView = (TextView) buttonView.findViewById(R.id.wizard_agreement_button_text);
            textView.setText(Html.fromHtml(item.text));
            textView.setOnClickListener(this);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes, 0);
            // The tag lets onClick map the clicked text view back to its item.
            textView.setTag(item);
            textView.setTypeface(AppRoot.getPreferences().getTypeface(
                    decode(ENCODED[6] - 1, -ENCODED[17], ENCODED[0] - 1).intern()));
            return buttonView;
        }

        private View getWebView(View convertView, AdapterItem item) {
            // Content rows return the agreement's own web view and ignore convertView, so each web
            // view stays with its agreement across rebuilds.
            return item.webView;
        }

        private void rebuildItems() {
            items.clear();
            int count = agreements.size();
            for (int i = 0; i < count; i++) {
                ResponsePayload agreement = agreements.get(i);
                // Title items carry the agreement's current web view too, which may still be null.
                items.add(new AdapterItem(i, agreement.title, true, agreement.webView));
                if (agreement.expanded) {
                    AdapterItem contentItem = new AdapterItem(i, agreement.content, false, agreement.webView);
                    items.add(contentItem);
                    // A web view is created only the first time an agreement is expanded; later
                    // rebuilds reuse the one cached on the agreement.
                    if (agreement.webView == null) {
                        addWebView(agreement, contentItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        private void addWebView(ResponsePayload agreement, AdapterItem item) {
            WebView webView = (WebView) inflater.inflate(R.layout.agreement_webview, null);
            // The view starts hidden (8 is View.GONE), and AgreementWebViewClient makes it visible
            // once its page finishes loading.
            webView.setVisibility(8);
            agreement.webView = webView;
            item.webView = webView;
            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setGeolocationEnabled(false);
            // The client gets the content item so it can find the row again when loading ends.
            webView.setWebViewClient(new AgreementWebViewClient(this, webView, item));
            // The page is loaded from the agreement's content string with no base URL; the mime
            // type and encoding come from decode.
            webView.loadDataWithBaseURL(null, agreement.content,
                    decode(ENCODED[19] - 1, ENCODED[38], 34).intern(),
                    decode(ENCODED[1] + 1, ENCODED[0] - 1, -ENCODED[18]).intern(), null);
            // Content is dropped after loading except on API 17, where reloadWebViews needs it to
            // load a fresh web view.
            if (!needsLayoutRefresh) {
                agreement.content = null;
            }
        }

        /**
         * Replaces the web view of each item that holds one and whose agreement is expanded, then
         * refreshes the list; item.index is the agreement's position in agreements.
         */
        public void reloadWebViews() {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                AdapterItem item = items.get(i);
                ResponsePayload agreement = agreements.get(item.index);
                if (item.webView != null && agreement.expanded) {
                    addWebView(agreement, item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {
            if (!(view instanceof TextView)) {
                return;
            }
            // Taps are ignored while the owning list is locked.
            if (owner.isLocked()) {
                return;
            }

            AdapterItem item = (AdapterItem) ((TextView) view).getTag();
            // indexOf matches by identity, since AdapterItem does not override equals, so the tag
            // has to be an item from the current items list.
            int position = items.indexOf(item);
            ResponsePayload agreement = agreements.get(item.index);
            // A following item of the same agreement means the section is open, so this tap
            // collapses it; otherwise the tap expands it.
            if (position + 1 < items.size() && items.get(position + 1).index == item.index) {
                owner.setExpanded(false, position);
                agreement.expanded = false;
            } else {
                agreement.expanded = true;
                // With no web view yet, the expand animation waits until the web view created by
                // rebuildItems below finishes loading and SelectPositionTask calls setExpanded.
                if (agreement.webView != null) {
                    owner.setExpanded(true, position);
                }
                com.google.android.apps.analytics.easytracking.GA.難經本義卷上(agreement.isRequired());
            }
            // The items list is rebuilt last, so the positions passed to setExpanded above refer
            // to the rows as they were before the tap.
            rebuildItems();
        }

        // Decodes a string stored in ENCODED.
        private static String decode(int start, int offset, int base) {
            // Builds 15 - start characters. The first is base + 82, and each later one is the
            // previous value minus data[position] minus six, reading from 37 - offset onward.
            int size = 15 - start;
            byte[] data = ENCODED;
            int index = 0;
            int value = base + 82;
            int position = 37 - offset;
            byte[] result = new byte[size];
            if (data == null) {
                value = position + -size - 6;
                position++;
            }
            while (true) {
                result[index] = (byte) value;
                if (++index == size) {
                    return new String(result, 0);
                }
                value = value + -data[position] - 6;
                position++;
            }
        }

        /**
         * One row of the flattened list: index is the agreement's position in agreements, isButton
         * separates title rows from content rows, and addWebView fills in webView.
         */
        static class AdapterItem {
            private final int index;
            private final String text;
            private final boolean isButton;
            private WebView webView;

            public AdapterItem(int index, String text, boolean isButton, WebView webView) {
                this.index = index;
                this.text = text;
                this.isButton = isButton;
                this.webView = webView;
            }
        }
    }

    /**
     * Agreement data shared with the adapter, which toggles expanded, caches the created web view
     * here and may clear content after loading it.
     */
    public static class ResponsePayload {
        private final String title;
        private String content;
        private boolean expanded;
        private boolean required;
        private WebView webView;

        public ResponsePayload(String title, String content, boolean expanded, boolean required) {
            this.title = title;
            this.content = content;
            this.expanded = expanded;
            this.required = required;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
