/*
 * Main-screen controller built on ActivityBase. On each resume it registers its settings-panel and
 * bases-update-failure handlers again, because the base class drops all handlers on pause. It then
 * applies the lock-screen flag and opens a pending scan result or premium wizard. Only after that
 * does it run the base resume, with its wizard check and Resumed event. launchScreen runs when no
 * wizard is needed and shows the RemoveOldKmsDialog dialog. The fragment helpers place a fragment
 * in a container or reuse the one already there.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.antivirus.gui.AvScanResultActivity;

public final class MainActivityController
extends ActivityBase {
    private static final byte[] keyBytes;
    private static int seed56;

    public MainActivityController(HostActivity host, int layoutId) {
        super(host, layoutId);
    }

    @Override
    public HostActivity getHost() {
        return super.getHost();
    }

    @Override
    protected void launchScreen() {
        RemoveOldKmsDialog.showDialog(this.getHost().getSupportFragmentManager());
    }

    /**
     * Returns null and queues nothing when the host has no view with containerId. An existing
     * fragment is kept only if reusePredicate is given and accepts it. Otherwise a new fragment is
     * built from fragmentClass with args, and a replace with tag is queued on transaction, which
     * the caller must commit.
     */
    public <F extends Fragment> F showFragmentInTransaction(int containerId, Class<? extends Fragment> fragmentClass, String tag, Bundle args, Predicate<Fragment> reusePredicate, FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment fragment = null;
        if (this.getHost().findViewById(containerId) != null) {
            fragment = fragmentManager.findFragmentById(containerId);
            if (fragment == null || reusePredicate == null || !reusePredicate.test(fragment)) {
                fragment = Fragment.instantiate(this.getHost(), fragmentClass.getName(), args);
                transaction.replace(containerId, fragment, tag);
            }
        }
        return (F)fragment;
    }

    public <F extends Fragment> F showFragment(int containerId, Class<? extends Fragment> fragmentClass, String tag, Bundle args, Predicate<Fragment> reusePredicate) {
        FragmentManager fragmentManager = this.getHost().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = this.showFragmentInTransaction(containerId, fragmentClass, tag, args, reusePredicate, fragmentManager, transaction);
        // Commits whatever the helper queued, even when it queued nothing.
        transaction.commit();
        return (F)fragment;
    }

    @Override
    public void onResume() {
        // These registrations must come before super.onResume and repeat on every resume, because
        // ActivityBase.onPause unregisters all handlers.
        this.registerHandler(UiEventWithResult.class, SettingsPanelHandler.create(this));
        this.registerHandler(AntivirusEventMessage.class, BasesUpdateFailureHandler.create(this));
        HostActivity host = this.getHost();
        LockScreenController.applyManifestFlag(host, host.getSupportFragmentManager());
        this.openScanResultIfNeeded();
        this.openPremiumWizardIfNeeded();
        LockScreenController.isReady();
        super.onResume();
    }

    private void openScanResultIfNeeded() {
        DisplayOptions displayOptions = OptionRegistry.getScanOptions();
        // The silent flag is cleared and saved before the activity starts, so one flag opens the
        // scan result only once. 268435456 is FLAG_ACTIVITY_NEW_TASK.
        if (displayOptions.isSilent()) {
            displayOptions.setSilent(false);
            displayOptions.saveAll();
            Activity activity = this.getHost();
            Intent intent = new Intent(activity, AvScanResultActivity.class);
            intent.setFlags(268435456);
            byte seedByte = keyBytes[34];
            intent.putExtra(MainActivityController.decodeString(seedByte, seedByte, seedByte).intern(), true);
            activity.startActivity(intent);
        }
    }

    private void openPremiumWizardIfNeeded() {
        DisplayOptions displayOptions = OptionRegistry.getScanOptions();
        // Resumes the scan options and logs through GA, then posts the open-premium-wizard event
        // with 0.
        if (displayOptions.isPaused()) {
            displayOptions.resume();
            GA.六難();
            AppRoot.getSettings().post(UiEventType.OpenPremiumWizard.newEvent(0));
        }
    }

    static {
        seed56 = 145;
        byte[] bytes = new byte[]{83, -10, 51, -118, 19, -4, -2, -17, -2, 20, -16, -2, 13, -15, 19, -13, 14, 2, -9, 8, -21, 5, -3, 19, -19, -2, 7, 12, -3, -2, -14, 20, -14, 15, 0, -11, 5, -7, 12};
        keyBytes = bytes;
    }

    /**
     * Builds a string of 36 - 3 * lengthSeed bytes. The first byte is 3 * valueSeed + 101, and
     * each later byte adds keyBytes[index] to the previous one, with index starting at 4 - 2 *
     * indexSeed. Each value keeps only its low eight bits and becomes a char with high byte 0.
     */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        int value = valueSeed * 3 + 101;
        int length = 36 - lengthSeed * 3;
        byte[] source = keyBytes;
        int index = 4 - indexSeed * 2;
        int position = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            int previous = index;
            index++;
            value = previous + value;
        }
        while (true) {
            result[position] = (byte)value;
            if (position++ == last) {
                return new String(result, 0);
            }
            byte delta = source[index];
            index++;
            value += delta;
        }
    }
}
