package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;

/**
 * Measures the lock screen once it is laid out: where its two containers start, how far the slide
 * moves the locked content (its height) and how far the how-to-unlock content moves with it.
 */
public class LockScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DeviceAdminLockScreenActivity activity;

    public LockScreenLayoutListener(DeviceAdminLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        DeviceAdminLockScreenActivity.detachLayoutListener(activity);
        DeviceAdminLockScreenActivity.captureOriginPositions(activity);
        View locked = DeviceAdminLockScreenActivity.getLockedContainer(activity);
        View howToUnlock = DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity);
        float slideDistance = locked.getHeight();
        float unlockDistance = howToUnlock.getHeight();
        DeviceAdminLockScreenActivity.setSlideDistance(activity, slideDistance);
        DeviceAdminLockScreenActivity.setLockedRatio(activity, unlockDistance);
        DeviceAdminLockScreenActivity.setUnlockRatio(activity, slideDistance > 0 ? unlockDistance / slideDistance : 0f);
    }
}
