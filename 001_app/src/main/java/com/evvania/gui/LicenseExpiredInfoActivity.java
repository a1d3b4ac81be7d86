/*
 * Screen that LicenseExpiredInfoActivity's callers open when a feature is not allowed. It
 * stretches its window to full width and re-reads the app settings. When the licence is marked
 * expired, it swaps the message for the waiting-for-subscription-key text and hands its button to
 * LicenseExpiredButtonListener.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import com.evvania.gui.LicenseExpiredButtonListener;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.AppSettings;

public class LicenseExpiredInfoActivity extends KMSBaseActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(R.layout.license_expired_info,0);
        
        // The width is changed after the content is set so that the window spans the full screen
        // width.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(attrs);
        
        TextView tv = ((TextView)findViewById(R.id.TextView02));
        
        final AppSettings appSettings = (AppSettings)ServiceLocator.getInstance().get(6);
        boolean expired = false;
        
        // The settings from slot 6 are refreshed and the expired flag is read under the
        // AppSettings class lock; if the flag is false, the layout's default text stays.
        synchronized(AppSettings.class) {
            appSettings.refresh();
            expired = appSettings.expired;
        }
        if(expired)
           tv.setText(R.string.str_subscr_waiting_for_subscription_key);
        
        ((Button)findViewById(R.id.Button01)).setOnClickListener(new LicenseExpiredButtonListener(this));
        
        
    }
    
    @Override
    public final int getHelpMode() {
        return 0;
    }

   
}
