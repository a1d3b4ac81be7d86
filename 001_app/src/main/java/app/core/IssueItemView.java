/*
 * Displays one issue as a checkable list row. bindView sets the severity icon, the title and
 * typefaces, a hide icon with its click listener, and a premium link whose visibility follows the
 * selected state. The row value is an IssueItem that holds the issue and an expanded flag.
 * Changed-issue events swap in a copy that keeps this flag, and saveState and restoreState keep it
 * in a Bundle. Clicking the link posts a premium wizard event and makes analytics and A/B test
 * calls. The constructor key, typeface names, state key suffix and error text are built by
 * decodeString.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.abtesting.AbTester;
import com.evvania.issues.IssueEventType;
import com.evvania.issues.IssueType;

public class IssueItemView extends CheckableItem<IssueItemView.IssueItem> implements IssueListItem, View.OnClickListener {
    /**
     * Written by setSelected and read in bindView; because it starts false, the premium link is
     * hidden until the row is selected.
     */
    private boolean premiumVisible = false;
    
    private static final byte[] ENCODED_TEXT = new byte[]{110, 60, 52, -112, -23, 5, -1, 1, -6, 11, 80, -81, 16, -15, 19, -11, 11, -9, -3, 65, 28, -27, 15, -11, -3, 7, 68, -30, -22, 3, -3, -10, 10, -27, 15, -11, -3, 7, 68, -29, -27, 4, 1, -10, 1, 1, 7, -18, 11, -6, 73, -58, -8, 2, 0, 18, 1, 13, -7, 67, -68, 1, 21, -17, 17};
    /**
     * Used only by the constructor, shifted right by one, so decodeString receives position 39.
     */
    private static int STATE_CODE = 78;

    /**
     * The row value; expanded is carried through copyWith and through saved state.
     */
    static final class IssueItem {
        final Issue issue;
        private boolean expanded = false;

        private IssueItem(Issue issue) {
            this.issue = issue;
        }

        /**
         * Keeps the expanded flag, so replacing the issue after a change event does not collapse
         * the row.
         */
        private IssueItem copyWith(Issue newIssue) {
            final IssueItem issueItem = new IssueItem(newIssue);
            issueItem.expanded = expanded;
            return issueItem;
        }

        public Issue getIssue() {
            return issue;
        }
    }

    public IssueItemView(Issue issue) {
        super(decodeString(STATE_CODE >>> 1, ENCODED_TEXT[55], ENCODED_TEXT[5]), new IssueItem(issue), R.layout.kis_li_issue, false);
    }

    @Override
    protected String getTitle(IssueItem issueItem) {
        // Title and subtitle both come from getSummary, while bindView fills the title view from
        // issue.getTitle().
        return issueItem.issue.getSummary();
    }

    @Override
    protected CharSequence getSubtitle(IssueItem issueItem, Context context) {
        return issueItem.issue.getSummary();
    }

    @Override
    protected void bindView(IssueItem value, Context context, TaggedViewHolder viewHolder) {
        final Issue issue = value.issue;
        final ImageView iconImageView = (ImageView) viewHolder.findView(R.id.li_issue_icon);
        final int iconResource = severityToIcon(issue.getType().getSeverity());
        // A zero resource, which News severity gives, uses GONE so the icon takes no space.
        if (iconResource == 0) {
            iconImageView.setVisibility(View.GONE);
        } else {
            iconImageView.setImageResource(iconResource);
            iconImageView.setVisibility(View.VISIBLE);
        }

        final TextView titleTextView = (TextView) viewHolder.findView(R.id.li_issue_title_textview);
        titleTextView.setText((issue.getTitle()));
        titleTextView.setTypeface(AppRoot.getPreferences().getTypeface(decodeString(ENCODED_TEXT[20], ENCODED_TEXT[54], -ENCODED_TEXT[8])));

        final TextView buyButtonFirstLineTextView = (TextView) viewHolder.findView(R.id.li_issue_buy_premium_autoscan);
        final TextView buyButtonSecondLineTextView = (TextView) viewHolder.findView(R.id.li_issue_buy_premium_autoscan_second_line);
        // Both buy-button lines look up a typeface with the same decoded name.
        buyButtonFirstLineTextView.setTypeface(AppRoot.getPreferences().getTypeface(decodeString(ENCODED_TEXT[12], ENCODED_TEXT[54], ENCODED_TEXT[5])));
        buyButtonSecondLineTextView.setTypeface(AppRoot.getPreferences().getTypeface(decodeString(ENCODED_TEXT[12], ENCODED_TEXT[54], ENCODED_TEXT[5])));

        final ImageView hideImageView = (ImageView) viewHolder.findView(R.id.li_issue_hide);
        // Non-hideable issues get INVISIBLE, which keeps the layout space, and a null listener, so
        // a reused view keeps no listener for an earlier issue.
        if (issue.isHideable()) {
            showIcon(issue, hideImageView);
        } else {
            hideIcon(hideImageView);
        }

        final ViewGroup couponViewGroup = (ViewGroup) viewHolder.findView(R.id.link);
        // Clicks on the link reach onClick, which dispatches on the view id.
        couponViewGroup.setOnClickListener(this);
        couponViewGroup.setVisibility(this.premiumVisible ? View.VISIBLE : View.GONE);

        // getSelectedBackgroundColorRes returns true here, so the auxiliary container is emptied
        // on every bind.
        if (getSelectedBackgroundColorRes()) {
        	((ViewGroup)viewHolder.findView(R.id.aux_container)).removeAllViews();
        }
    }

    public boolean getSelectedBackgroundColorRes() {
        return true;
    }

    /**
     * Runs on a premium link click: it posts OpenPremiumWizard with argument 0, logs the press
     * through GA, and tells AbTester both the press and its activation source.
     */
    private void getSelectedTextColorRes() {
        AppRoot.getSettings().post(UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(0)));
        GA.難經本義(GA.IssueActions.PremiumButtonPressed);
        AbTester.getInstance().onPremiumButtonPressed();
        AbTester.getInstance().setActivationSource(AbTester.ActivationSource.GO_TO_PREMIUM_BTN);
    }

    @Override
    public Issue getNotSelectedTextColorRes() {
        // The issue currently held by this row; onEvent compares incoming changes against it.
        return getValue().issue;
    }

    private void hideIcon(final ImageView iconImageView) {
        iconImageView.setVisibility(View.INVISIBLE);
        iconImageView.setOnClickListener(null);
    }

    private void showIcon(Issue issue, ImageView iconImageView) {
        iconImageView.setVisibility(View.VISIBLE);
        iconImageView.setOnClickListener(new IssueClickListener(this, issue));
    }

    /**
     * Compares the value with the severity of News, Info, Warning and Critical in that order. News
     * maps to 0 (no icon), and any value that matches none of them throws IllegalArgumentException
     * with the value appended.
     */
    private int severityToIcon(int severity) {
        int icon;
        if (IssueType.News.getSeverity() == severity) {
            icon = 0;
        } else if (IssueType.Info.getSeverity() == severity) {
            icon = R.drawable.ic_info;
        } else if (IssueType.Warning.getSeverity() == severity) {
            icon = R.drawable.ic_warning;
        } else if (IssueType.Critical.getSeverity() == severity) {
            icon = R.drawable.ic_critical;
        } else {
            throw new IllegalArgumentException(decodeString(ENCODED_TEXT[6], ENCODED_TEXT[29], ENCODED_TEXT[54]) + severity);
        }
        return icon;
    }

    @Override
    public void saveState(Bundle outState) {
        // The key is getKey() plus a decoded suffix, and restoreState must build the same key to
        // find the flag.
        outState.putBoolean(getKey() + decodeString(ENCODED_TEXT[2] - 1, -ENCODED_TEXT[39], -ENCODED_TEXT[52]), getValue().expanded);
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState) {
        // Returns true only when the stored flag differs from the current one. A null bundle or a
        // missing key, which reads as false, leaves the value unchanged.
        if (savedInstanceState != null) {
            boolean restoredValue = savedInstanceState.getBoolean(getKey() + decodeString(ENCODED_TEXT[2] - 1, -ENCODED_TEXT[39], -ENCODED_TEXT[52]), false);
            if (getValue().expanded != restoredValue) {
                getValue().expanded = restoredValue;
                return true;
            }
        }

        return false;
    }

    @Override
    public ListItem.ItemHandler getItemHandler() {
        // A new handler is made on each call, and it reads the row value only when handle runs.
        return new IssueActionHandler(this);
    }

    @Override
    public ListItem.ItemHandler getHandler() {
        return null;
    }

    @Override
    public void onEvent(IssueEvent e) {
        final IssueEventType eventType = e.getValue();
        // Only Changed events for an equal issue replace the value, through copyWith, so the
        // expanded flag survives.
        if (eventType == IssueEventType.Changed) {
            final Issue changedIssue = e.getIssue();
            if (changedIssue.equals(getNotSelectedTextColorRes())) {
                setValue(getValue().copyWith(changedIssue));
            }
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The flag takes effect only when bindView next runs.
        this.premiumVisible = isSelected;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link:
                getSelectedTextColorRes();
                break;
        }
    }

    // Decodes a string from the ENCODED_TEXT table
    private static String decodeString(int position, int initial, int lengthOffset) {
        // Builds 18 minus lengthOffset bytes; for example, lengthOffset 5 gives 13. The first byte
        // is initial plus 82, and each later byte is the previous one minus ENCODED_TEXT at the
        // next index plus 2. Reading starts after position plus 4.
        int current = initial + 82;
        int count = 0;
        byte[] data = ENCODED_TEXT;
        int index = position + 4;
        int length = 18 - lengthOffset;
        byte[] stringBytes = new byte[length];
        if (data == null) {
            current = index + -length + 2;
        }
        while (true) {
            stringBytes[count++] = (byte) current;
            if (count == length) {
                // Each byte becomes a char with high byte 0, and the result is interned.
                return new String(stringBytes, 0).intern();
            }
            index++;
            current = current + -data[index] + 2;
        }
    }
}
