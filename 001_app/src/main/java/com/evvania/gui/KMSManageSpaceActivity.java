/*
 * Screen that shows the manage_space layout and hands its single button to
 * ManageSpaceButtonListener; it reports help mode 0 and keeps the title bar visible.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.widget.Button;

import com.evvania.R;


public class KMSManageSpaceActivity extends KMSBaseActivity { 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupContentView(R.layout.manage_space,0);
        
        ((Button) findViewById(R.id.Button01)).setOnClickListener(new ManageSpaceButtonListener(this));
        
        
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }
    
    public final boolean isTitleBarHidden() {
        return false;
    }

    
    
}
