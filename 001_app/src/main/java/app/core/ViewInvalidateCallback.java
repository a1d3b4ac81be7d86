/*
 * On each click, invalidates the parent of the host's content view so that the parent is redrawn.
 */
package app.core;

import android.view.View;

class ViewInvalidateCallback implements UpdateCallback {
   final ViewHost host;

   ViewInvalidateCallback(ViewHost host) {
      this.host = host;
   }

   @Override
   public void onViewClick(View view) {
      ((View)this.host.contentView.getParent()).invalidate();
   }
}
