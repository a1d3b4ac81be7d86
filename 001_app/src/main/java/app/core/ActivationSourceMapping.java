/*
 * Builds a lookup array that turns each AbTester.ActivationSource constant's ordinal into a case
 * number from 1 to 8, so a switch over the enum can branch on the array entry instead. Any entry
 * not set here stays 0, which matches none of those cases.
 */
package app.core;

import com.evvania.abtesting.AbTester;

// Ordinal-to-case table for switches over AbTester.ActivationSource.
public class ActivationSourceMapping {
    /**
     * Sized from the enum's constant count at run time, so constants added to the enum later
     * simply map to 0.
     */
    public static final int[] $SwitchMap$com$kms$abtesting$AbTester$ActivationSource = new int[AbTester.ActivationSource.values().length];

    static {
        // Each assignment has its own try so that a constant missing from the enum at run time
        // only leaves its own entry at 0, while the rest are still filled.
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.GO_TO_PREMIUM_BTN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.LICENSE_INFO_PANEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.LICENSE_INFO_PANEL_TRIAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.WIZARD_ANTIPHISHING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.WIZARD_AUTO_SCAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.WIZARD_PRIVACY_PROTECTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.WIZARD_SAFE_BROWSER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$kms$abtesting$AbTester$ActivationSource[AbTester.ActivationSource.WIZARD_ALL_FEATURES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }

    public ActivationSourceMapping() {
    }
}
