/*
 * Lets D-pad focus move between a list row and that row's scan button: left goes to the row, right
 * goes to the scan button, and other keys get the default handling.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

public class ScanKeyListener implements View.OnKeyListener {
   public ScanKeyListener(FolderSelectFragment fragment, View scanView, View containerView) {
      this.fragment = fragment;
      this.scanView = scanView;
      this.containerView = containerView;
   }

   /** The older folder screen's row. */
   public ScanKeyListener(android.app.Activity activity, View scanView, View containerView) {
      this((FolderSelectFragment) null, scanView, containerView);
   }

   /**
    * Returns true for both the down and the up event, so each press requests focus twice and the
    * framework's own focus search never sees these two keys.
    */
   @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_DPAD_LEFT:
            containerView.requestFocus();
            return true;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            scanView.requestFocus();
            return true;
         default:
            return false;
      }
   }

   private final FolderSelectFragment fragment;
   private final View scanView, containerView;
}
