/*
 * Clickable settings row with a title, an optional HTML subtitle, an optional round icon and an
 * optional alert strip. createView inflates or reuses the row, and applyState sets colours and
 * click wiring according to isEnabled. The built view is kept in a field so that setEnabledState
 * and isAlertVisible can act on it later. Clickability can be tied to a Checkable2 listener's
 * checked state.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

public class ClickableSettingsItem extends CaptionSettingsItem {
    /**
     * Text for the alert strip. While it is null the strip stays hidden.
     */
    private String alertText;
    /**
     * Flag that controls alert visibility, separate from the inherited enabled flag that drives
     * colours and clicks. createView reapplies it to every view it builds.
     */
    private boolean enabled2;
    protected Checkable2 listener;
    protected String subText;
    private boolean showIcon;
    /**
     * The last view built by createView. It is null until then, and setEnabledState changes no
     * view while it is null.
     */
    private View view;

    public ClickableSettingsItem(String title, String subText) {
        this(title, subText, false);
    }

    public ClickableSettingsItem(String title, String subText, Checkable2 listener) {
        this(title, subText, false, listener);
    }

    public View getView() {
        return this.view;
    }

    /**
     * Rows start with enabled set to true.
     */
    public ClickableSettingsItem(String title, String subText, boolean showIcon) {
        super(title);
        this.subText = subText;
        this.enabled = true;
        this.showIcon = showIcon;
    }

    public ClickableSettingsItem(String title, String subText, boolean showIcon, Checkable2 listener) {
        this(title, subText, showIcon);
        this.listener = listener;
    }

    /**
     * The flag is stored even when there is no view yet, so a later createView can apply it. With
     * a view present, the alert strip is set to GONE (8) if alertText is null or the flag is
     * false. Otherwise it becomes VISIBLE (0) and shows alertText.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled2 = enabled;
        View findViewById = this.view != null ? this.view.findViewById(R.id.alertView) : null;
        if (this.view == null || findViewById == null) {
            return;
        }
        if ((this.alertText == null || !enabled) && findViewById != null) {
            findViewById.setVisibility(8);
            return;
        }
        findViewById.setVisibility(0);
        ((TextView) this.view.findViewById(R.id.alertText)).setText(this.alertText);
    }

    /**
     * Returns true only when a view exists, it contains the alert strip, and that strip is VISIBLE
     * (0).
     */
    public boolean isAlertVisible() {
        if (this.view == null || this.view.findViewById(R.id.alertView) == null) {
            return false;
        }
        return this.view.findViewById(R.id.alertView).getVisibility() == 0;
    }

    @Override
    public boolean isClickable() {
        // Without a listener the row is always clickable. With one, it follows the listener's
        // checked state, so a toggle elsewhere can gate this row.
        return this.listener == null ? true : this.listener.isChecked();
    }

    /**
     * Stores the new subtitle and, when a view is given, refreshes that view's subtitle text and
     * visibility. auxText is ignored here.
     */
    public void bind(View view, String subText, String auxText) {
        this.subText = subText;
        if (view != null) {
            findSubTextView(view);
        }
    }

    /**
     * Colours are packed ARGB ints. -1 is opaque white, used on emulators, and -16777216 is opaque
     * black.
     */
    protected int getTitleColor() {
        if (DeviceFeatures.isEmulator()) {
            return -1;
        }
        return -16777216;
    }

    protected int getDisabledTitleColor() {
        if (DeviceFeatures.isEmulator()) {
            return -5066062;
        }
        return -5066062;
    }

    /**
     * A subclass that returns true from useDisabledSubtitleColor gets the disabled subtitle colour
     * even on an enabled row.
     */
    protected int getSubtitleColor() {
        if (useDisabledSubtitleColor()) {
            return getDisabledSubtitleColor();
        }
        if (DeviceFeatures.isEmulator()) {
            return -1;
        }
        return -16777216;
    }

    protected int getDisabledSubtitleColor() {
        if (DeviceFeatures.isEmulator()) {
            return -5066062;
        }
        return -5066062;
    }

    /**
     * Besides finding the title view, this writes the caption into it, so every applyState call
     * also refreshes the title text.
     */
    protected TextView findTitleView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.mainText);
        textView.setText(this.caption);
        return textView;
    }

    /**
     * A null or empty subtitle sets the view to GONE so it takes no space. Otherwise the text is
     * rendered from HTML.
     */
    protected TextView findSubTextView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.subText);
        if (this.subText == null || this.subText.length() == 0) {
            textView.setVisibility(8);
        } else {
            textView.setVisibility(0);
            textView.setText(Html.fromHtml(this.subText));
        }
        return textView;
    }

    /**
     * Subclasses call this after inflating their own layouts. The icon view is optional, so
     * layouts without one still work.
     */
    protected void applyState(Context context, View view, ItemListener itemListener) {
        boolean isEnabled = isEnabled();
        TextView findTitleView = findTitleView(view);
        TextView findSubTextView = findSubTextView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (imageView != null) {
            if (this.showIcon) {
                imageView.setVisibility(0);
            } else {
                // INVISIBLE (4) keeps the icon's space, so titles line up whether or not the icon
                // is shown.
                imageView.setVisibility(4);
            }
        }
        view.setFocusable(false);
        if (isEnabled) {
            findTitleView.setTextColor(getTitleColor());
            findSubTextView.setTextColor(getSubtitleColor());
            view.setEnabled(true);
            view.setClickable(true);
            view.setOnClickListener(itemListener);
            if (imageView != null) {
                if (DeviceFeatures.isEmulator()) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.round_button));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.settings_detail_round_button_kts));
                }
            }
        } else {
            // Disabled rows lose their click listener and selection as well as being greyed. A
            // recycled view that was enabled before therefore cannot fire clicks.
            findTitleView.setTextColor(getDisabledTitleColor());
            findSubTextView.setTextColor(getDisabledSubtitleColor());
            view.setOnClickListener(null);
            view.setClickable(false);
            view.setEnabled(false);
            view.setSelected(false);
            if (imageView != null) {
                if (DeviceFeatures.isEmulator()) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.round_disabled));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.settings_detail_round_disabled));
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        View itemView;
        // As with captions, a recycled view is reused only when its root id matches this row type.
        if (view == null || view.getId() != R.id.settingsClickableView) {
            itemView = layoutInflater.inflate(R.layout.kts_settings_detail_clickitem, viewGroup, false);
        } else {
            itemView = view;
        }
        itemView.setTag(tag);
        applyState(layoutInflater.getContext(), itemView, itemListener);
        // The view is stored before the alert flag is reapplied, because setEnabledState changes
        // nothing without a stored view.
        this.view = itemView;
        setEnabledState(this.enabled2);
        return itemView;
    }

    /**
     * Hook for subclasses. Returning false keeps the normal subtitle colour on enabled rows.
     */
    protected boolean useDisabledSubtitleColor() {
        return false;
    }
}
