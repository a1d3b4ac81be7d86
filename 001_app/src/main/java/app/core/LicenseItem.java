/*
 * Shows the license state in a clickable settings row, in one of three forms: free license, active
 * subscription, or days left with an expiry date. loadLicense reads the license from the
 * application's license controller into fields, and updateViews copies those fields into the row's
 * layout; refresh runs both, in that order. The constructor loads once so the caption is set
 * before any view exists, and createView calls refresh so each built or reused view shows current
 * data.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class LicenseItem extends CaptionSettingsItem {
    
    /**
     * Second line of the active-subscription status; when it is null the subscription block is
     * hidden.
     */
    String subscriptionText;
    private int daysLeft;
    private String expireDate;
    private boolean freeLicense;
    private boolean subscriptionActive;
    private View licenseView;
    
    public LicenseItem(String caption) {
        super(caption);
        loadLicense();
    }
    
    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        // A recycled view is reused only if its ID shows it came from the license layout; any
        // other view is replaced by a fresh inflation.
        if (convertView != null && convertView.getId() == R.id.settingsLicenselayout) {
            licenseView = convertView;

        } else {
            licenseView = inflater.inflate(R.layout.kts_settings_detail_license, parent, false);
        }
        refresh();

        licenseView.setTag(tag);
        // The row is made enabled and clickable here whatever the item's enabled flag says, so
        // taps reach the listener.
        licenseView.setEnabled(true);
        licenseView.setClickable(true);
        licenseView.setOnClickListener(listener);
        return licenseView;
    }
    
    private void loadLicense() {
        LicenseQuery lq = ((KMSApplication) KMSApplication.appContext).getLicenseController().getLicense();
        LicenseDetails licenseDetails = lq.getDetails();

        Context context = KMSApplication.appContext;
        // A license count of exactly 8 selects the free-license branch; any other count goes on to
        // the details check.
        freeLicense = lq.getCount() == 8;
        if (freeLicense) {
            caption = context.getString(R.string.str_additional_free_license_installed_subtitle);
        } else {
            // Fields that a branch does not assign keep their values from an earlier load. The
            // free branch leaves subscriptionActive and subscriptionText unchanged, which has no
            // visible effect because updateViews hides both blocks for a free license.
            if (licenseDetails.isActive()) {
                subscriptionActive = true;
                final Pair<String, String> statusText = LicenseStatusText.getStatusText(context, lq);
                caption = statusText.first;
                subscriptionText = statusText.second;
            } else {
                subscriptionActive = false;
                // Clearing the caption hides the state caption, so only the days-left and expiry
                // block is shown.
                caption = null;
                daysLeft = lq.getPriority();
                if (licenseDetails.isOffline()) {
                    // DateUtils.formatDateTime treats the value from getSerial as milliseconds
                    // since the epoch and formats it as a date that includes the year.
                    expireDate = DateUtils
                            .formatDateTime(context, lq.getSerial(), DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_SHOW_YEAR);
                }
                else {
                    expireDate = context.getString(R.string.str_license_date_unknown);
                }
            }
        }
    }
    
    private void updateViews() {
        if (licenseView != null) {
            if (freeLicense) {
                licenseView.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
                licenseView.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
            } else {
                if (subscriptionActive) {
                    TextView subscriptionText2 = (TextView) licenseView.findViewById(R.id.subscription_subtitle);
                    if (subscriptionText != null) {
                        subscriptionText2.setText(subscriptionText);
                        licenseView.findViewById(R.id.subscription_info_layout).setVisibility(View.VISIBLE);
                    } else {
                        licenseView.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
                    }
                    licenseView.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
                } else {
                    TextView licenseDaysLeft = (TextView) licenseView.findViewById(R.id.licenseDaysLeftValue);
                    TextView licenseDateText = (TextView) licenseView.findViewById(R.id.licenseExpireDate);

                    licenseDaysLeft.setText(String.valueOf(daysLeft));
                    licenseDateText.setText(expireDate);

                    licenseView.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
                    licenseView.findViewById(R.id.common_license_info_layout).setVisibility(View.VISIBLE);
                }
            }

            final TextView captionTextView = (TextView) licenseView.findViewById(R.id.licenseStateCaption);

            if (caption != null) {
                captionTextView.setText(caption);
                captionTextView.setVisibility(View.VISIBLE);
            } else {
                captionTextView.setVisibility(View.GONE);
            }
        }
    }

    public void refresh() {
        loadLicense();
        updateViews();
    }
}
