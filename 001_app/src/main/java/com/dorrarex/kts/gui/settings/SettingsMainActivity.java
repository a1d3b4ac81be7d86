/*
 * Hosts the settings screen. It picks a flavor-specific action handler, sets up the window and
 * inflates the KMS or KTS layout; for KTS only, it wires the main-window and renew-license buttons
 * to onClick. It keeps the settings number passed in the launching intent and sizes the groups
 * column to a third of the display width, again on each configuration change. On gaining window
 * focus it reapplies the application's current UI state to the decor view, and only then lets the
 * base class forward focus to the panel listener.
 */
package com.dorrarex.kts.gui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.DefaultActionHandler$Action;
import com.evvania.kmsshared.KMSApplication;

import unnamed.KmsActionHandler;
import unnamed.KtsActionHandler;
import unnamed.ProductFlavor;
import unnamed.WindowStateApplier;

public class SettingsMainActivity extends BaseSettingsActivity implements View.OnClickListener {
    private DefaultActionHandler actionHandler;
    private int settingsNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen once per creation; runAction and the renew-license button both dispatch through
        // it.
        this.actionHandler = ProductFlavor.isKms() ? new KmsActionHandler(this) : new KtsActionHandler(this);
        Window wnd = getWindow();
        // Window features must be requested before setContentView, which is why these calls come
        // before the layout is set.
        wnd.requestFeature(1);
        wnd.setFormat(1);
        wnd.addFlags(4096);
        if (ProductFlavor.isKms()) {
            setContentView(R.layout.kms_settings_fragment_layout);
        } else {
            setContentView(R.layout.kts_settings_fragment_layout);
            // Only the KTS layout is wired, and onClick ignores clicks for the KMS flavor in any
            // case.
            bindButtons();
        }
        // Falls back to 0 when the launching intent carries no such extra.
        this.settingsNumber = getIntent().getIntExtra("com.dorrarex.kts.gui.settings.number", 0);
        adjustPanelWidths();
    }

    private void bindButtons() {
        Button mainWndBtn = (Button) findViewById(R.id.mainWindowBtn);
        Button btnRenewLicense = (Button) ((ViewGroup) findViewById(R.id.licenseStatusLayout)).findViewById(R.id.btnRenewLicense);
        mainWndBtn.setOnClickListener(this);
        btnRenewLicense.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The state is reapplied only when focus is gained, not when it is lost.
            WindowStateApplier.apply(this, getWindow().getDecorView(), ((KMSApplication) getApplication()).getUiStateManager().getState());
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final int getSettingsNumber() {
        return this.settingsNumber;
    }

    public final void runAction(DefaultActionHandler$Action action) {
        this.actionHandler.handleAction(action);
    }

    // Sizes the group list and its scroll arrows to a third of the screen width
    private void adjustPanelWidths() {
        if (!ProductFlavor.isKms()) {
            Display display = getWindowManager().getDefaultDisplay();
            View titles = findViewById(R.id.titles);
            ViewGroup.LayoutParams titlesParams = titles.getLayoutParams();
            View upArrow = findViewById(R.id.imageArrowUp);
            View downArrow = findViewById(R.id.imageArrowDown);
            RelativeLayout.LayoutParams upArrowParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
            RelativeLayout.LayoutParams downArrowParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
            // The widths are set only when titles sits in a RelativeLayout, while the arrows'
            // params are cast unconditionally just above. On a 1280-pixel-wide display each gets
            // 426, since integer division drops the remainder.
            if (titlesParams instanceof RelativeLayout.LayoutParams) {
                int width = display.getWidth() / 3;
                titlesParams.width = width;
                upArrowParams.width = width;
                downArrowParams.width = width;
            }
            TextView currentActivePanelText = (TextView) findViewById(R.id.currentActivePanelText);
            // Places the caption at the right edge of the groups column. A non-null caption needs
            // an AbsoluteLayout parent for this cast.
            if (currentActivePanelText != null) {
                ((AbsoluteLayout.LayoutParams) currentActivePanelText.getLayoutParams()).x = display.getWidth() / 3;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the widths from the new display size before the base class sees the change.
        adjustPanelWidths();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing for the KMS flavor. The main-window button closes this activity, and
        // the renew-license button goes through the action handler.
        if (!ProductFlavor.isKms()) {
            switch (v.getId()) {
                case R.id.mainWindowBtn:
                    finish();
                    break;
                case R.id.btnRenewLicense:
                    this.actionHandler.handleAction(DefaultActionHandler$Action.ACTION_RENEW_LICENSE);
                    break;
                default:
                    break;
            }
        }
    }
}
