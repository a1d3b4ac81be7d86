/*
 * Runs when a lock-screen slide animation ends. It flips the activity's lock state between 1 and
 * 2, then refreshes the screen for the new state and records the current container positions as
 * origins for the next drag.
 */
package app.core;

import android.animation.Animator;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;

public class LockScreenAnimationListener implements Animator.AnimatorListener {

   final DeviceAdminLockScreenActivity activity;

   public LockScreenAnimationListener(DeviceAdminLockScreenActivity deviceadminlockscreenactivity) {
      activity = deviceadminlockscreenactivity;
   }

   @Override
   public void onAnimationStart(Animator animator) {
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      switch(DeviceAdminLockScreenActivity.getLockState(activity)) {
      case 1:
         DeviceAdminLockScreenActivity.setLockState(activity, 2);
         break;
      case 2:
         DeviceAdminLockScreenActivity.setLockState(activity, 1);
         break;
      default:
         break;
      }
      DeviceAdminLockScreenActivity.refreshLockState(activity);
      // Capturing the positions after the animation lets the next drag measure from where the
      // containers stopped.
      DeviceAdminLockScreenActivity.captureOriginPositions(activity);
   }

   @Override
   public void onAnimationCancel(Animator animator) {
   }

   @Override
   public void onAnimationRepeat(Animator animator) {
   }

}
