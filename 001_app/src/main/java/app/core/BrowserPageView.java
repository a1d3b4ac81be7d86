package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavia.NorsaVia;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.List;

/**
 * Page listing browsers with two action buttons whose labels and actions depend on whether
 * accessibility settings are on.
 */
public class BrowserPageView implements BrowserPageContract, View.OnClickListener {

    private BrowserHost host;
    private List<ApplicationInfo> installedApps;
    private List<ApplicationInfo> otherApps;

    private Button primaryButton;
    private Button secondaryButton;

    private ListView browserList;

    public BrowserPageView(BrowserHost host, List<ApplicationInfo> installedApps, List<ApplicationInfo> otherApps) {
        this.host = host;
        this.installedApps = installedApps;
        this.otherApps = otherApps;
    }

    @Override
    public void bindView(View view) {
        primaryButton = (Button) view.findViewById(R.id.primary_action);
        primaryButton.setOnClickListener(this);
        secondaryButton = (Button) view.findViewById(R.id.secondary_action);
        secondaryButton.setOnClickListener(this);

        // The state is read once and reused for both the buttons and the message, so the two
        // always agree within this call.
        boolean isAccessibilityOn = NorsaVia.getAccessibility().isSettingsOn();
        updateButtons(isAccessibilityOn);

        browserList = (ListView) view.findViewById(R.id.browsers_list);
        BrowserAdapter adapter = new BrowserAdapter(view.getContext(), installedApps, otherApps);
        browserList.setAdapter(adapter);

        Context context = view.getContext();
        // A null result means there is nothing to report, and the message view is left untouched.
        String appLabels = ShieldTextHelper.joinAppLabels(context, otherApps);
        if (appLabels != null) {
            int messageFormatId = isAccessibilityOn
                    ? R.string.str_accessibility_on_browsers_message
                    : R.string.str_accessibility_off_browsers_message;
            TextView messageView = (TextView) view.findViewById(R.id.additional_message);
            messageView.setText(context.getString(messageFormatId, appLabels));
        }
    }

    @Override
    public void setActive(boolean enabled) {
        // Reaching here before bindView means the views are still null, and this is treated
        // as a caller error.
        if (primaryButton == null || browserList == null) {
            throw new IllegalStateException();
        }
        // A host that is no longer added has no activity to build the adapter from, so the update
        // is dropped.
        if (!host.isAdded()) {
            return;
        }
        updateButtons(enabled);

        // A fresh adapter is needed because BrowserAdapter reads the accessibility state only in
        // its constructor.
        BrowserAdapter adapter = new BrowserAdapter(host.getActivity(), installedApps, otherApps);
        browserList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Primary goes to done when the setting is on and to enable when it is off. Secondary goes
        // to the recommend screen when on and to done (skip) when off, as its label says.
        switch (v.getId()) {
            case R.id.primary_action:
                // The state is read again at click time rather than cached, so the action follows
                // the current setting.
                if (NorsaVia.getAccessibility().isSettingsOn()) {
                    host.finishWithSuccess();
                } else {
                    host.proceed();
                }
                break;
            case R.id.secondary_action:
                if (NorsaVia.getAccessibility().isSettingsOn()) {
                    host.openBrowserSettings();
                } else {
                    host.finishWithSuccess();
                }
                break;
        }
    }

    private void updateButtons(boolean accessibilityOn) {
        primaryButton.setText(accessibilityOn ? R.string.str_btn_done : R.string.str_btn_enable_access);

        // With no installed browsers the secondary button is hidden whatever the accessibility
        // state is.
        if (installedApps == null || installedApps.isEmpty()) {
            secondaryButton.setVisibility(View.GONE);
            return;
        }
        if (accessibilityOn) {
            if (Utils.isFeatureRecommendationAvailable(KMSApplication.getInstance())) {
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(R.string.str_btn_recommend_feature);
            } else {
                secondaryButton.setVisibility(View.GONE);
            }
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(R.string.str_btn_skip);
        }
    }
}
