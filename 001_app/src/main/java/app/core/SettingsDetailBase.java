/*
 * Base class for a settings detail panel shown inside a fragment. The constructor captures the
 * inflater, context, application and a FragmentRegistry for dialogs. onCreateView registers the
 * panel with the license controller under getSettingsId, builds the subclass view, sets the
 * caption and refreshes the rows. bindList attaches a SettingsListAdapter that calls back into
 * this class. Each later item change (checked, enabled, alert, text) edits the shared items vector
 * and notifies that adapter. License events arrive through onEvent, which stores the details that
 * isSourceReady reads and posts a RefreshTask to the UI thread.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import java.util.Vector;

public abstract class SettingsDetailBase
  extends SettingsItemListener
  implements DialogProvider, Availability, Listener3
{
  /**
   * Byte table read only through decodeString; isAvailable and getLicenseSummary take the key
   * arguments for decodeString from entries 11 and 47 of this same table.
   */
  private static final byte[] ENCODED = {103, 96, 66, 74, 9, -15, -1, 60, -64, 7, -21, 0, 8, -16, -4, 5, -17, 72, -64,
    -12, -2, 66, -60, -17, 9, 56, -72, 11, -18, -3, 8, -8, 4, -15, 66, -68, -2, -1, -16, 23, -23, 0, 8, -1, -9,
    0, -6, 1, -2, 2, -20, 12, -16, 6, -10};
  private static int stringSeed = 253;
  /**
   * Built in the constructor over the host activity; onError, setStatusCode and isItemVisible hand
   * dialog show, hide and is-added checks to it by id.
   */
  private final FragmentRegistry actionHandler;
  public Context context;
  public LayoutInflater layoutInflater;
  protected ListView listView;
  public SettingsListAdapter adapter;
  public Vector<SettingsItem> items;
  public KMSApplication app;
  public Fragment fragment;
  /**
   * Null until the first onEvent call; isSourceReady calls isValid on it.
   */
  public LicenseDetails settingsSource;
  
  public SettingsDetailBase(LayoutInflater inflater, Fragment fragment)
  {
    layoutInflater = inflater;
    // The context comes from the inflater, and the fragment must already be attached, because
    // getActivity is used for both the application and the registry.
    context = inflater.getContext();
    this.fragment = fragment;
    app = ((KMSApplication)fragment.getActivity().getApplication());
    actionHandler = new FragmentRegistry(this.fragment.getActivity(), this);
    DisplayUtils.clearViewConfigurationFlag(context);
  }
  
  public String formatText(int position, String text)
  {
    return text;
  }
  
  private boolean isSecretCodeVisible()
  {
    // Short-circuit order: isSourceReady, and so settingsSource, is only read when
    // isSecretCodeAllowed returns true.
    return (isSecretCodeAllowed()) && (isSourceReady());
  }
  
  // Rebuilds an encoded string from the byte table.
  private static String decodeString(int offsetKey, int lengthKey, int valueKey)
  {
    int index = 0;
    // Each key is mapped linearly: the first output byte is 55*valueKey+44, the length is
    // 51-49*lengthKey, and reading starts one past 4-offsetKey because offset is incremented
    // before its first use.
    int value = valueKey * 55 + 44;
    int length = 51 - lengthKey * 49;
    int offset = 4 - offsetKey;
    byte[] data = ENCODED;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null)
    {
      value = last + -offset - 3;
    }
    while (true)
    {
      offset++;
      out[index] = (byte)value;
      if (index == last) {
        // String(byte[], int hibyte) turns each byte into one char whose high byte is 0.
        return new String(out, 0);
      }
      index++;
      // Each next byte is the previous byte minus the table byte minus 3, so every output byte
      // depends on all earlier ones.
      value = value + -data[offset] - 3;
    }
  }
  
  public void bindList(View view, Vector<SettingsItem> itemList)
  {
    items = itemList;
    listView = ((ListView)view.findViewById(com.evvania.R.id.settingsDetailListView));
    // The scrollbar fades only when DeviceFeatures reports an emulator.
    listView.setScrollbarFadingEnabled(DeviceFeatures.isEmulator());
    adapter = new SettingsListAdapter(items, layoutInflater, this);
    listView.setAdapter(adapter);
    // Applies the enabled state to the fresh rows at once, so they do not wait for a license
    // event.
    refreshItems();
  }
  
  protected abstract View createContentView(ViewGroup group);
  
  public abstract int getSettingsId();
  
  /** The help topic of the panel (its raw page); 0 for a panel without one. */
  protected int getPageId() {
    return getHelpResId();
  }

  /** The help topic under the name most panels give it. */
  public int getHelpResId() {
    return 0;
  }
  
  protected abstract String getTitle();
  
  public View onCreateView(ViewGroup group)
  {
    // When registration for this settings id is refused, every listener for that id is dropped and
    // this panel registers again, so the current instance receives the events.
    if (!app.getLicenseController().registerListener(this, getSettingsId()))
    {
      app.getLicenseController().unregisterListeners(getSettingsId());
      app.getLicenseController().registerListener(this, getSettingsId());
    }
    Activity activity = fragment.getActivity();
    View view = createContentView(group);
    // The caption view belongs to the activity, not the panel view, and may be absent; a blank
    // title leaves its text unchanged.
    TextView captionView = (TextView)activity.findViewById(com.evvania.R.id.view_caption);
    String title = getTitle();
    if ((captionView != null) && (!ShieldTextHelper.isBlank(title))) {
      captionView.setText(title);
    }
    refreshItems();
    view.setContentDescription(getClass().getSimpleName());
    return view;
  }
  
  public void refreshItems()
  {
    // Each row is enabled only while the secret code is visible and the row is clickable.
    // setItemSelected notifies the adapter only for rows whose state actually flips.
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        setItemSelected(i, (isSecretCodeVisible()) && (items.elementAt(i).isClickable()));
      }
    }
  }
  
  public void onSecretCodeStateChanged(boolean state)
  {
    // The default loadItems returns null, which keeps the current list; onLoadFinished runs in
    // both cases.
    Vector<SettingsItem> loaded = loadItems(state);
    if (loaded != null)
    {
      items = loaded;
      adapter.setItems(items);
    }
    onLoadFinished();
  }
  
  public Vector<SettingsItem> loadItems(boolean state)
  {
    return null;
  }
  
  protected abstract void refreshItem(int position);
  
  public void setItemChecked(int position, boolean checked)
  {
    if (items != null)
    {
      // Non-checkable rows are ignored; a position outside the vector throws from Vector.get.
      SettingsItem item = items.get(position);
      if (item instanceof CheckableSettingsItem)
      {
        ((CheckableSettingsItem)item).setChecked2(checked);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  public boolean isItemChecked(int position)
  {
    if (items != null)
    {
      SettingsItem item = items.get(position);
      if (item instanceof CheckableSettingsItem) {
        return ((CheckableSettingsItem)item).isChecked2();
      }
    }
    return false;
  }
  
  public void setItemSelected(int position, boolean enabled)
  {
    if (items != null)
    {
      SettingsItem item = items.get(position);
      // Comparing first avoids a redraw of the whole list when nothing changes.
      if (item.isEnabled() != enabled)
      {
        item.setEnabled(enabled);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  public void toggleItem(int position, boolean state)
  {
    SettingsItem item = items.get(position);
    if (item instanceof CaptionItem)
    {
      CaptionItem captionItem = (CaptionItem)item;
      // Both branches compare the requested state with the row's alert visibility and notify the
      // adapter only on a difference.
      if (captionItem.isAlertVisible() != state)
      {
        captionItem.setAlertVisible(state);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
    else if (item instanceof ClickableSettingsItem)
    {
      ClickableSettingsItem clickableItem = (ClickableSettingsItem)item;
      if (clickableItem.isAlertVisible() != state)
      {
        clickableItem.setEnabledState(state);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  public void onSettingsUpdated() {}
  
  public void trackPageView()
  {
    com.google.android.apps.analytics.easytracking.GA.難經本義((String) null);
  }
  
  public void onStart() {}
  
  public void trackPageExit()
  {
    com.google.android.apps.analytics.easytracking.GA.難經本義((String) null);
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
  
  public void onPause() {}
  
  public void onDestroy() {}
  
  public void onFocusChanged(boolean focused) {}
  
  public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    return false;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return false;
  }
  
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {}
  
  public boolean onContextItemSelected(MenuItem item)
  {
    return false;
  }
  
  public void onPrepareOptionsMenu(Menu menu) {}
  
  public void onLoadFinished() {}
  
  public void onUserVisibleChanged(boolean visible)
  {
    // Only the false branch reaches updateActivityTitle.
    if (visible)
    {
      com.google.android.apps.analytics.easytracking.GA.難經本義((String) null);
      return;
    }
    com.google.android.apps.analytics.easytracking.GA.難經本義(getClass().getSimpleName());
    updateActivityTitle();
  }
  
  /**
   * The hosting activity must implement HostActivity.
   */
  private void updateActivityTitle()
  {
    ((HostActivity) fragment.getActivity()).getSupportActionBar().setTitle(getTitle());
  }
  
  public void setItemText(int position, String text)
  {
    setItemText(position, text, null);
  }
  
  public void setItemText(int position, String text, String summary)
  {
    if (items != null)
    {
      SettingsItem item = items.get(position);
      if (item instanceof ClickableSettingsItem)
      {
        ClickableSettingsItem clickableItem = (ClickableSettingsItem)item;
        // Adapter positions are turned into child indexes of the visible rows; ListView.getChildAt
        // returns null for a row that is off screen.
        int childIndex = position - listView.getFirstVisiblePosition();
        clickableItem.bind(listView.getChildAt(childIndex), text, summary);
      }
    }
  }
  
  public void onError(int id)
  {
    BaseDialogFragment dialogFragment = actionHandler.showFragment(id);
    if (dialogFragment != null) {
      // Whether the dialog can be cancelled comes from isItemSelectable, which is true unless a
      // subclass overrides it.
      dialogFragment.setCancelable(isItemSelectable(id));
    }
  }
  
  /** Shows the panel's dialog with this id (built by createDialog). */
  public void showDialog(int id)
  {
    onError(id);
  }
  
  public void setStatusCode(int id)
  {
    actionHandler.hideFragment(id);
  }
  
  public boolean isItemVisible(int id)
  {
    // Despite the name, this reports whether the dialog fragment with this id is currently added.
    return actionHandler.isFragmentAdded(id);
  }
  
  public boolean isItemSelectable(int id)
  {
    return true;
  }
  
  // Finishes the activity when the launching intent carries the encoded flag.
  @Override
  public boolean isAvailable()
  {
    com.google.android.apps.analytics.easytracking.GA.難經本義((String) null);
    Intent intent = fragment.getActivity().getIntent();
    // The extra's name is rebuilt with decodeString and interned; when the extra is true, the
    // activity finishes and true is returned.
    byte key = ENCODED[11];
    if (intent.getBooleanExtra(decodeString(key, key, ENCODED[47]).intern(), false))
    {
      fragment.getActivity().finish();
      return true;
    }
    return false;
  }
  
  public boolean isSecretCodeAllowed()
  {
    return true;
  }
  
  public boolean isSourceReady()
  {
    return settingsSource.isValid();
  }
  
  public void onDataReady() {}
  
  @Override
  protected void onSelected(int position)
  {
    DefaultActionHandler.Action action = items.get(position).getAction();
    // The host activity must be a SettingsActivity for the cast. The row is refreshed whether or
    // not it has an action.
    if (action != null) {
      ((SettingsActivity)fragment.getActivity()).handleAction(action);
    }
    refreshItem(position);
  }
  
  @Override
  public void onEvent(LicenseDetails details)
  {
    settingsSource = details;
    // onEvent may be called off the UI thread, so the refresh is posted to it. runOnUiThread runs
    // at once if already on the UI thread. The controller keeps the listener after the screen is
    // left; with the fragment detached there is no activity, and nothing is refreshed.
    Activity activity = fragment.getActivity();
    if (activity != null)
      activity.runOnUiThread(new RefreshTask(this));
  }
  
  public String getLicenseSummary()
  {
    LicenseQuery licenseQuery = app.getLicenseController().getLicenseQuery();
    // When the query count is 8, a fixed subtitle is returned; otherwise the first status text is
    // followed, when a second text exists, by a decoded string and then that second text.
    if (licenseQuery.getCount() == 8) {
      return context.getString(com.evvania.R.string.str_additional_free_license_installed_subtitle);
    }
    StringBuilder builder = new StringBuilder();
    Pair statusText = LicenseStatusText.getStatusText(context, licenseQuery);
    builder.append((String)statusText.first);
    if (statusText.second != null)
    {
      byte key = ENCODED[47];
      builder.append(decodeString(key, key, ENCODED[11]).intern());
      builder.append((String)statusText.second);
    }
    return builder.toString();
  }
  
  // Set by the groups fragment: true while the groups list is hidden (narrow layout)
  public boolean compactMode;
  
  public void setCompactMode(boolean compact)
  {
    compactMode = compact;
  }
  
  public void selectItem(int position)
  {
    // Uses the same path as a row click but skips the adapter's enabled and dataChanged checks.
    onSelected(position);
  }
  
  public void highlightItem(int position)
  {
    // Nothing happens when the fragment has no manager or the layout has no groups fragment under
    // the titles id.
    FragmentManager fragmentManager = fragment.getFragmentManager();
    if (fragmentManager != null)
    {
      SettingsGroupsFragment groupsFragment = (SettingsGroupsFragment)fragmentManager.findFragmentById(com.evvania.R.id.titles);
      if (groupsFragment != null) {
        groupsFragment.selectGroup(position);
      }
    }
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
