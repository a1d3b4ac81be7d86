/*
 * Drives the lock screen's slide gesture. On down it shows the pressed handle, stores the
 * container origins and records the start Y. On move it drags both containers, limited to one
 * direction by the lock state. On release it animates them either a full slide away or back to
 * their origins. The moved field carries over between events and, with the threshold check,
 * decides which of the two happens.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;

public class LockScreenTouchListener implements View.OnTouchListener {

   final DeviceAdminLockScreenActivity activity;
   /**
    * Set true on down and cleared once a move strays more than 13 pixels from the start, so a
    * near-still tap still counts as a completed slide.
    */
   private boolean moved;

   public LockScreenTouchListener(DeviceAdminLockScreenActivity deviceadminlockscreenactivity) {
      activity = deviceadminlockscreenactivity;
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionevent) {
      float y = motionevent.getRawY();
      switch (motionevent.getAction()) {
      case 2: // move
         if (Math.abs(y - DeviceAdminLockScreenActivity.getStartY(activity)) > 13F)
            moved = false;
         switch (DeviceAdminLockScreenActivity.getLockState(activity)) {

         case 1:
            // Screen Y grows downward, so capping y at the start keeps the containers to upward
            // drags in state 1; state 2 clamps the other way.
            y = Math.min(y, DeviceAdminLockScreenActivity.getStartY(activity));
            break;

         case 2:
            y = Math.max(y, DeviceAdminLockScreenActivity.getStartY(activity));
            break;

         default:
            break;
         }
         DeviceAdminLockScreenActivity.moveContainers(activity, y);
         break;

      case 1: // up
         view.setBackgroundResource(com.evvania.R.drawable.btn_float_normal);
         boolean flag = false;
         // A tap without a real drag, or a drag past the threshold, completes the slide; anything
         // else springs back to the origins.
         if (moved || DeviceAdminLockScreenActivity.isSlidePastThreshold(activity, y))
            flag = true;
         float x;
         float f3;
         if (flag) {
            switch (DeviceAdminLockScreenActivity.getLockState(activity)) {
            case 1:
               // Example: locked origin 400 and slide distance 300 give a target of 100 in state 1
               // and 700 in state 2.
               x = DeviceAdminLockScreenActivity.getLockedOriginY(activity) - DeviceAdminLockScreenActivity.getSlideDistance(activity);
               f3 = DeviceAdminLockScreenActivity.getHowToUnlockOriginY(activity) - DeviceAdminLockScreenActivity.getLockedRatio(activity);
               break;

            case 2:
               x = DeviceAdminLockScreenActivity.getLockedOriginY(activity) + DeviceAdminLockScreenActivity.getSlideDistance(activity);
               f3 = DeviceAdminLockScreenActivity.getHowToUnlockOriginY(activity) + DeviceAdminLockScreenActivity.getLockedRatio(activity);
               break;

            default:
               f3 = 0.0F;
               x = 0.0F;
               break;
            }
         } else {
            x = DeviceAdminLockScreenActivity.getLockedOriginY(activity);
            f3 = DeviceAdminLockScreenActivity.getHowToUnlockOriginY(activity);
         }
         // Both containers get the same interpolator and flag, so they animate together toward
         // their own targets.
         DeviceAdminLockScreenActivity.runViewAnimation(activity, DeviceAdminLockScreenActivity.getLockedContainer(activity), x, DeviceAdminLockScreenActivity.getInterpolator(activity), flag);
         DeviceAdminLockScreenActivity.runViewAnimation(activity, DeviceAdminLockScreenActivity.getHowToUnlockContainer(activity), f3, DeviceAdminLockScreenActivity.getInterpolator(activity), flag);
         break;

      case 0: // down
         view.setBackgroundResource(com.evvania.R.drawable.btn_float_pressed);
         DeviceAdminLockScreenActivity.captureOriginPositions(activity);
         DeviceAdminLockScreenActivity.setStartY(activity, y);
         moved = true;
         break;

      default:
         break;
      }

      // Every touch is consumed, so the view's own click handling never sees these events.
      return true;
   }
}
