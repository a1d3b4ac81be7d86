package app.core;

import android.app.Activity;

/**
 * A product variant contract. DefaultProductHost supplies neutral defaults for every member.
 */
public interface ProductHost {
    ActivationHandler createView(LicenseListener2 listener, Activity activity, boolean firstOption, boolean secondOption);

    void applyState(BookConfig bookConfig);

    ActionListener getDialogInfo();

    int[] getIds();

    String getName();

    String getTitle();

    boolean isActive();

    boolean isEnabled();

    interface ActionListener {
        void onResult(Activity activity, ActivationHandler handler);
    }
}
