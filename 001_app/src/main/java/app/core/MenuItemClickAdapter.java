/*
 * Routes toolbar menu-item clicks to the ToolbarActionBar's window callback with feature id 0 and
 * returns whether it handled the item.
 */
package app.core;

import android.view.MenuItem;

class MenuItemClickAdapter implements CustomToolbar.OnMenuItemClickListener {

  final ToolbarActionBar activity;

  MenuItemClickAdapter(ToolbarActionBar bar) {
    activity = bar;
  }


  @Override
  public boolean onMenuItemClick(MenuItem item) {
    return activity.windowCallback.onMenuItemSelected(0, item);
  }
}
