/*
 * Builds a settings row with a title, a subtext and an alert line below them that can be hidden,
 * using ClickableSettingsItem to look up the title and subtext views. The alert text is fixed at
 * construction. Its visibility can be switched with setAlertVisible and takes effect when the view
 * is next built.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;

public class CaptionItem extends ClickableSettingsItem {
    private String alertText3;
    private boolean alertVisible;

    public CaptionItem(String mainText, String subText, String alertText, boolean alertVisible) {
        // Passes true as the serviceRunning flag to ClickableSettingsItem.
        this(mainText, subText, alertText, alertVisible, true);
    }

    public CaptionItem(String mainText, String subText, String alertText, boolean alertVisible, boolean serviceRunning) {
        super(mainText, subText, serviceRunning);
        alertText3 = alertText;
        this.alertVisible = alertVisible;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        // A new view is inflated on every call and convertView is ignored, so each call applies
        // the current alert state to a fresh layout.
        View baseView = inflater.inflate(R.layout.kts_settings_detail_header_caption, null);
        baseView.setTag(tag);
        findTitleView(baseView);
        findSubTextView(baseView);
        TextView tv = (TextView)baseView.findViewById(R.id.alertText);
        if (alertVisible) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(alertText3);
        } else {
            tv.setVisibility(View.GONE);
        }
        return baseView;
    }

    public void setAlertVisible(boolean alertVisible) {
        this.alertVisible = alertVisible;
    }

    public boolean isAlertVisible2() {
        return alertVisible;
    }

}
