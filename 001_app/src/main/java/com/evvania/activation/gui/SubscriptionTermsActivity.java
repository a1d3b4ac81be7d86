/*
 * Shows subscription terms passed in the "termsText" extra and, when they are accepted, records
 * the acceptance in the license sections. It then flags the application as needing activation. In
 * airplane mode it opens InternetConnectionRequiredActivity instead, saves nothing and stays open.
 * On a first activation it also resets the trial state and activation setting 2 to 0. The
 * subscription section is marked as accepted, requested and pending before the activation-needed
 * decision is made.
 */
package com.evvania.activation.gui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.license.legacy.LicenseException;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import com.evvania.activation.settings.ActivationSettings;
import app.core.LicenseManager3;
import com.evvania.activation.settings.LicenseManager;
import com.evvania.activation.settings.SubscriptionLicense;
import com.evvania.activation.settings.TrialLicense;

public class SubscriptionTermsActivity extends KMSBaseActivity implements View.OnClickListener
{
    private Button activateButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_terms);
        ((TextView)findViewById(R.id.TextView04)).setText(getIntent().getStringExtra("termsText")); 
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
        if (v == activateButton)
        {
            boolean inFlightMode = false;
            try
            {
                // If the setting is absent, the exception leaves inFlightMode false and the flow
                // continues as if the device were online.
                inFlightMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
            }
            catch (Settings.SettingNotFoundException e)
            {
            }
            
            if (inFlightMode)
                startActivity(new Intent(this, InternetConnectionRequiredActivity.class));
            else
            {
                ActivationSettings activationSettings = (ActivationSettings)LicenseManager.getInstance().getSection(1);

                // The extra defaults to false, so the trial and activation-setting reset happens
                // only when the caller asks for it; loading first keeps the section's other fields
                // intact on save.
                if (getIntent().getBooleanExtra("firstActivation", false))
                {
                    TrialLicense trialLicense = (TrialLicense)LicenseManager.getInstance().getSection(5);
                    synchronized (TrialLicense.class)
                    {
                        trialLicense.load();
                        trialLicense.state = 0;
                        trialLicense.save();
                    }
                    activationSettings.set(2, Integer.valueOf(0));
                    activationSettings.save();
                }

                boolean subscriptionCheckAllowed = false;
                SubscriptionLicense subscriptionLicense = (SubscriptionLicense)LicenseManager.getInstance().getSection(6);
                synchronized (SubscriptionLicense.class)
                {
                    // Load, modify and save all happen inside one lock, so other writers locking
                    // this class cannot interleave. subscriptionActive comes from the freshly
                    // loaded state.
                    subscriptionLicense.load();
                    subscriptionLicense.termsAccepted = true;
                    subscriptionLicense.subscriptionRequested = true;
                    subscriptionLicense.activationPending = true;
                    subscriptionCheckAllowed = subscriptionLicense.subscriptionActive;
                    subscriptionLicense.save();
                }

                // For example, an active subscription with 10 days left leaves the flag as it was,
                // while 3 days or an inactive subscription sets it; this code only ever sets the
                // flag to true.
                try
                {
                    int daysLeft;
                    synchronized (LicenseManager3.class)
                    {
                        daysLeft = LicenseManager3.getDaysLeft();
                    }
                    
                    // Activation is needed when no subscription is active or the license runs out within three days
                    if (!subscriptionCheckAllowed || daysLeft <= 3)
                        KMSApplication.setActivationNeeded(true);
                }
                catch (LicenseException e)
                {
                    // When the days left cannot be read, activation is requested anyway.
                    KMSApplication.setActivationNeeded(true);
                }
                
                // Finishing happens only on the online path, after all sections are saved.
                finish();
            }
        }
    }
}
