/*
 * Displays the installed license's serial number, type, start and expiry dates, days left and the
 * device identifier, and closes when the button is pressed. The five license values are read from
 * LicenseManager3. For types 4 and 5, the wording depends on the stored SubscriptionLicense
 * section, which is loaded under its class lock. Nothing is written back to the license from this
 * screen.
 */
package com.evvania.activation.gui;

import com.evvania.kmsshared.Utils;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.license.legacy.LicenseException;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;

import app.core.LicenseManager3;
import com.evvania.activation.settings.LicenseManager;
import com.evvania.activation.settings.SubscriptionLicense;

public class SubscriptionKeyReceivedActivity extends KMSBaseActivity implements View.OnClickListener
{
    private Button activateButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_key_received);
        
        TextView licSerial = (TextView)findViewById(R.id.lic_serial_number);
        TextView licType = (TextView)findViewById(R.id.lic_type);
        TextView licStartDate = (TextView)findViewById(R.id.lic_start_date);
        TextView licExpirationDate = (TextView)findViewById(R.id.lic_expire_date);
        TextView licDaysLeft = (TextView)findViewById(R.id.lic_days);
        TextView licDeviceID = (TextView)findViewById(R.id.lic_device_id);
        
        // These defaults stay on screen if the read throws. Values read before the failure are
        // kept, so the screen can mix real and default values. A type of 0 maps to the
        // unknown-type string.
        String serialNumber = "";
        long installDate = 0;
        long expireDate = 0;
        int daysLeft = 0;
        int licenseType = 0;
        
        try
        {
            // The five values are read under one lock on LicenseManager3.class, so they stay
            // consistent with other code that locks the same class.
            synchronized (LicenseManager3.class)
            {
                serialNumber = LicenseManager3.getKeySerialNumber(0);
                installDate = LicenseManager3.getLicenseInstallDate();
                expireDate = LicenseManager3.getLicenseExpireDate();
                daysLeft = LicenseManager3.getDaysLeft();
                licenseType = LicenseManager3.getKeyLicenseType(0);
            }
        }
        catch (LicenseException e)
        {
            // The exception is only logged; the screen still opens with whatever was read.
            e.printStackTrace();
        }

        licSerial.setText(serialNumber);        
        // The stored times are multiplied by 1000 because formatDateTime takes milliseconds, so
        // 1,000,000,000 seconds becomes 1,000,000,000,000 ms; a zero value renders as the epoch
        // start.
        licStartDate.setText(DateUtils.formatDateTime(this, installDate * 1000, DateUtils.FORMAT_SHOW_DATE|
                                                                                DateUtils.FORMAT_SHOW_YEAR));
        licExpirationDate.setText(DateUtils.formatDateTime(this, expireDate * 1000, DateUtils.FORMAT_SHOW_DATE|
                                                                                DateUtils.FORMAT_SHOW_YEAR));
        licDaysLeft.setText(Integer.toString(daysLeft));
        licDeviceID.setText(Utils.getDeviceIdentifier(this));
        
        // This holds a string resource id, not text; every branch of the switch assigns it before
        // setText uses it.
        int licenseTypeStr;
        switch (licenseType)
        {
            case 3: licenseTypeStr = R.string.str_license_type_trial; break;
            case 1: licenseTypeStr = R.string.str_license_type_beta; break;
            case 4:
            case 5:
                // Types 4 and 5 are told apart by the stored flag rather than by the key type: an
                // active subscription gives the subscription wording, otherwise the commercial
                // wording is shown.
                SubscriptionLicense subscriptionLicense = (SubscriptionLicense)LicenseManager.getInstance().getSection(6);
                // The section is loaded under the SubscriptionLicense class lock, the same lock
                // the terms screen holds while rewriting it, so a half-written state is not read.
                synchronized (SubscriptionLicense.class)
                {
                    subscriptionLicense.load();
                    licenseTypeStr = (subscriptionLicense.subscriptionActive) ? R.string.str_license_type_subscription : R.string.str_license_type_commercial;
                }
                break;
            case 2: licenseTypeStr = R.string.str_license_type_testing; break;
            default: licenseTypeStr = R.string.str_license_type_unknown; break;
        }
        
        licType.setText(licenseTypeStr);
        activateButton = (Button)findViewById(R.id.activate_button);
        activateButton.setOnClickListener(this);
    }

    @Override
    public final int getHelpMode()
    {
        return 0;
    }

    @Override
    public void onClick(View v)
    {
        // Pressing the button only closes the screen; no activation call is made here.
        if (v == activateButton)
            finish();
    }

}
