/*
 * Renders one browser row: an icon, a title, a marker for the default browser, and a status line
 * whose text, color and icon say whether links in that browser are checked. The constructor
 * inflates widget_browser_info into the view itself and keeps the child views, which the setters
 * then update. BrowserAdapter calls the icon, title and enabled setters for each row.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvania.R;

public class BrowserInfoView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private View defaultMark;

    private TextView statusView;
    private ImageView statusIconView;

    public BrowserInfoView(Context context) {
        this(context, null);
    }

    public BrowserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Minimum height comes from the dp72 dimension, so rows stay at least that tall whatever
        // the inflated content.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp72));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the children to this RelativeLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.widget_browser_info, this);

        iconView = (ImageView) findViewById(R.id.browser_icon);
        titleView = (TextView) findViewById(R.id.browser_title);
        defaultMark = findViewById(R.id.is_browser_default);

        statusView = (TextView) findViewById(R.id.browser_status);
        statusIconView = (ImageView) findViewById(R.id.browser_status_icon);
    }

    public void setBrowserIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setBrowserTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBrowserEnabled(boolean enabled) {
        // Both branches set all three status properties, so a recycled row never keeps its
        // previous state.
        if (enabled) {
            statusView.setText(R.string.str_links_checked_status_msg);
            statusView.setTextColor(getResources().getColor(R.color.kis_primary_color));
            statusIconView.setImageResource(R.drawable.shield_tick);
        } else {
            statusView.setText(R.string.str_links_not_checked_status_msg);
            statusView.setTextColor(getResources().getColor(R.color.kis_error));
            statusIconView.setImageResource(R.drawable.shield_excl);
        }
    }

    public void setDefault(boolean isDefault) {
        // GONE removes the marker from the layout instead of leaving an empty gap.
        defaultMark.setVisibility(isDefault ? VISIBLE : GONE);
    }
}
