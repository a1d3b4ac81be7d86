/*
 * Shows sync timing text in a settings row, plus an alert and a trial warning that appear only
 * when set. The setters only store strings; refresh writes them into the last built layout, so
 * after changing values the caller has to call refresh to update an existing view. createView
 * picks one of two layouts depending on whether the device is an emulator, then calls refresh.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.R;

public class SyncInfoItem extends SettingsItem {

    private String syncTimeText;
    private String lastSyncTime;
    private String alertText;
    private String trialWarning;

    public void setSyncTimeText(String syncTimeText) {
        this.syncTimeText = syncTimeText;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public void setTrialWarning(String trialWarning) {
        this.trialWarning = trialWarning;
    }

    public SyncInfoItem() {
		super(true);
	}

	/**
	 * Last layout built by createView; refresh does nothing until it is set.
	 */
	private View layout;

	@Override
	public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
		if (DeviceFeatures.isEmulator()) {
			// The cast requires both layouts to have a LinearLayout root.
			layout = (LinearLayout) inflater.inflate(R.layout.kms_settings_sync_info, null);			
		} else {
			layout = (LinearLayout) inflater.inflate(R.layout.kts_settings_sync_info, null);
		}
        layout.setTag(tag);
		refresh();
		return layout;
	}

    public void refresh() {
        if (layout != null) {
            ((TextView)layout.findViewById(R.id.syncTimeWithImage)).setText(syncTimeText);
            ((TextView)layout.findViewById(R.id.lastSyncTime)).setText(lastSyncTime);
            // Alert and trial-warning strings that ShieldTextHelper.isBlank reports as blank hide
            // their views instead of showing empty text.
            if (ShieldTextHelper.isBlank(alertText)) {
                layout.findViewById(R.id.alertView).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(R.id.alertText)).setText(alertText);
            }
            if (ShieldTextHelper.isBlank(trialWarning)) {
                layout.findViewById(R.id.trialVersionWarning).setVisibility(View.GONE);
            } else {
                final TextView trialVersionWarning = (TextView) layout.findViewById(R.id.trialVersionWarning);
                trialVersionWarning.setVisibility(View.VISIBLE);
                trialVersionWarning.setText(trialWarning);
            }
        }
    }

}
