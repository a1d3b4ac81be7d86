package app.core;

import android.view.KeyEvent;
import android.view.View;

/**
 * DPAD_LEFT moves focus to the row's back button and consumes the key; other keys pass through.
 */
public class BackKeyListener implements View.OnKeyListener {
   public BackKeyListener(FolderSelectFragment fragment, View backView) {
      this.fragment = fragment;
      this.backView = backView;
   }

   /** The older folder screen's row: the scan button is not used, DPAD_LEFT goes to the back button. */
   public BackKeyListener(android.app.Activity activity, View scanView, View backView) {
      this((FolderSelectFragment) null, backView);
   }

   @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_DPAD_LEFT:
            backView.requestFocus();
            return true;
         default:
            return false;
      }
   }

   private final FolderSelectFragment fragment;
   private final View backView;
}
