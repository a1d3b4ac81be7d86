/*
 * Builds and drives the web control settings panel. createContentView lays out five or six rows
 * and records a type code per row in itemIds; onItemClick, getSubtitle and the update helpers use
 * these codes to map list positions to row types. Clicks write settings through AppConfig, start
 * or stop WebFilterService, post events, or open dialogs through showDialog and onCreateDialog.
 * Opening the configure dialog may first need a password: checkPasswordRequired starts
 * WebFilterPasswordActivity, and a successful result in onActivityResult then opens dialog 2. The
 * most recently constructed panel is kept in a static field.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.webfiltering.gui.WebFilterPasswordActivity;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import o.ApDialogFactory;
import common.AppConfig;
import o.BaseDetailPanel;
import o.ComponentFactory;
import common.DataStore;
import o.FeatureFlags;
import app.core.HostActivity;
import o.ModeSelectDialog;
import o.PermissionHelper;
import o.SettingsActionItem;
import common.SettingsEditor;
import o.SettingsGroupItem;
import o.SettingsHeaderItem;
import o.SettingsItem;
import o.SwitchSettingsItem;
import common.TextUtils2;
import o.WebEventSource;
import o.WebFilterModeNames;
import o.WebFilterService;

public class WebControlDetailPanel extends BaseDetailPanel implements SettingsGroupItem.OnSettingsItemListener, ModeSelectDialog.OnModeSelectListener, ApDialogFactory.OnApDialogListener, WebEventSource.OnWebEventListener, PermissionHelper.OnPermissionResultListener
{
  private static final byte[] encodedKey = { 104, 53, -1, -97, -17, 0, 25, -38, -6, -11, 12, -16, 31, -20, -21, -3, -7, 5, -6, 11, 32, -37, -20, 8, -16, 10, -14, -8, 72, -72, 11, -18, -4, 2, 63, -69, 12, -21, -3, -7, 5, -6, 11, 51, -66, -5, 8, -4 };
  private static int fixedSeed = 232;
  private SettingsGroupItem apInfoItem;
  /**
   * Overwritten by every constructor call, so it refers to the latest panel built.
   */
  private static WebControlDetailPanel instance = null;
  /**
   * Set when password request code 2 is reported, and cleared by the next refreshItems, which may
   * then open the mode dialog.
   */
  private boolean passwordPending;
  /**
   * Parallel to the rows given to fillItems: entry i holds the type code (0 to 5) of row i.
   */
  private List<Integer> itemIds = new ArrayList<>();

  public WebControlDetailPanel(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
    instance = this;
  }

  @Override
  protected View createContentView(ViewGroup container)
  {
    Vector<SettingsItem> items = new Vector<>(5);
    // Cleared first, so building the view again does not append stale type codes.
    this.itemIds.clear();
    this.apInfoItem = new SettingsGroupItem(this.context, R.drawable.settings_group_web_green, this.context.getString(R.string.settings_detail_ap_info_title), this.context.getString(R.string.settings_detail_ap_info_info), this);
    items.add(this.apInfoItem);
    this.itemIds.add(Integer.valueOf(0));
    items.add(new SettingsHeaderItem(this.context.getString(R.string.settings_detail_ap_param_title)));
    this.itemIds.add(Integer.valueOf(1));
    // Without SMS the list has five rows, and types 3, 4 and 5 sit at positions 2, 3 and 4 instead
    // of 3, 4 and 5.
    if (FeatureFlags.isSmsAvailable())
    {
      items.add(new SwitchSettingsItem(this.context.getString(R.string.str_main_menu_ap_sms_switching), getSubtitle(2, null), isSmsEnabled()));
      this.itemIds.add(Integer.valueOf(2));
    }
    items.add(new SettingsActionItem(this.context.getString(R.string.settings_detail_web_control_mode), getSubtitle(3, null)));
    this.itemIds.add(Integer.valueOf(3));
    items.add(new SwitchSettingsItem(this.context.getString(R.string.settings_detail_ap_enable_title), getSubtitle(4, null), isApEnabled()));
    this.itemIds.add(Integer.valueOf(4));
    items.add(new SettingsActionItem(this.context.getString(R.string.settings_detail_ap_wf_configure), getSubtitle(5, null), false));
    this.itemIds.add(Integer.valueOf(5));
    View view = this.inflater.inflate(R.layout.kts_settings_detail_description, null);
    fillItems(view, items);
    return view;
  }

  private boolean isApEnabled()
  {
    return AppConfig.getSettings().isApEnabled();
  }

  @Override
  protected String getTitle()
  {
    return this.context.getString(R.string.str_array_settings_groups_5);
  }

  /**
   * List.get throws IndexOutOfBoundsException for a position past the recorded rows.
   */
  private int getItemType(int position)
  {
    return this.itemIds.get(position).intValue();
  }

  /**
   * Returns -1 when no row has the type, for example type 2 when SMS is unavailable.
   */
  private int indexOfItem(int type)
  {
    return this.itemIds.indexOf(Integer.valueOf(type));
  }

  @Override
  protected String getSubtitle(int type, String defaultSubtitle)
  {
    String subtitle = defaultSubtitle;
    switch (type)
    {
    default:
      break;
    case 2:
      subtitle = isSmsEnabled() ? this.context.getString(R.string.settings_detail_ap_sms_enabled_subtitle) : this.context.getString(R.string.settings_detail_ap_sms_disabled_subtitle);
      break;
    case 3:
      // The current web filter mode id indexes the subtitle array directly, so every mode id must
      // lie within the array's length.
      subtitle = this.context.getResources().getStringArray(R.array.web_protection_mode_subtitles)[getWebModeId()];
      break;
    case 4:
      subtitle = isApEnabled() ? this.context.getString(R.string.settings_detail_ap_enabled_subtitle) : this.context.getString(R.string.settings_detail_ap_disabled_subtitle);
      break;
    case 5:
      subtitle = String.format(this.context.getString(R.string.str_main_menu_wf_mode), new Object[] { WebFilterModeNames.getCurrentModeName() });
    }
    return subtitle;
  }

  private static int getWebModeId()
  {
    return ComponentFactory.getWebFilterComponent().getCurrentMode().getId();
  }

  private static boolean isSmsEnabled()
  {
    return AppConfig.getSettings().isSmsEnabled();
  }

  @Override
  public Dialog onCreateDialog(int dialogId)
  {
    switch (dialogId)
    {
    case 1:
    {
      // If apInfoItem's state is 2, the mode dialog opens with mode 2; any other state uses mode
      // 1.
      int mode = this.apInfoItem.getState() == 2 ? 2 : 1;
      return ModeSelectDialog.create(this.context, mode, this);
    }
    case 2:
      return ApDialogFactory.create((Activity) this.fragment.getActivity(), (ApDialogFactory.OnApDialogListener) this);
    default:
      return null;
    }
  }

  @Override
  public void onDialogResult(int dialogId, int result)
  {
    // Result -1 turns SMS on and clears the data store's initialized flag. Any other result turns
    // SMS off and unchecks the SMS row.
    if (result == -1)
    {
      setSmsEnabled(true);
      DataStore dataStore = AppConfig.getDataStore();
      // Locking on DataStore.class serializes the flag write and commit with any other block that
      // locks the same class object.
      synchronized (DataStore.class)
      {
        dataStore.setInitialized(false);
        dataStore.commit();
      }
    }
    else
    {
      setSmsEnabled(false);
      setItemChecked(indexOfItem(2), false);
    }
    updateItemSubtitle(indexOfItem(2), getSubtitle(2, null));
  }

  /**
   * Starts or stops WebFilterService through the daemon, saves and commits the flag, then passes
   * the new value to GA.
   */
  private void setSmsEnabled(boolean enabled)
  {
    KMSDaemon daemon = KMSApplication.getComponents().getDaemon();
    if (enabled)
      daemon.startService(WebFilterService.createIntent(KMSApplication.appContext));
    else
      daemon.stopService(WebFilterService.class);
    SettingsEditor settings = AppConfig.getSettings();
    settings.setSmsEnabled(enabled);
    settings.commit();
    GA.論尺寸為脈之大要會(enabled);
  }

  @Override
  protected void onItemClick(int position)
  {
    int type = getItemType(position);
    switch (type)
    {
    case 2:
    {
      boolean checked = isItemChecked(position);
      // On API 19 or higher with the data store feature enabled, turning SMS on waits for
      // permission request 1002 instead of calling setSmsEnabled. Turning it off always goes
      // straight to setSmsEnabled.
      if ((Build.VERSION.SDK_INT >= 19) && AppConfig.getDataStore().isFeatureEnabled() && (checked))
      {
        PermissionHelper.requestPermission(this.fragment.getActivity(), 1002, this);
        break;
      }
      setSmsEnabled(checked);
      break;
    }
    case 3:
      // Mode selection is posted as an event on the bus; this panel opens no dialog for it.
      ComponentFactory.getEventBus().post(UiEventType.ShowSelectApModeDialog.newEvent());
      break;
    case 4:
    {
      boolean checked = isItemChecked(position);
      SettingsEditor settings = AppConfig.getSettings();
      settings.setApEnabled(checked);
      settings.commit();
      // The setting is committed before the web filter component changes AP protection, and only
      // then does the info row refresh.
      ComponentFactory.getWebFilterComponent().setApProtection(checked);
      this.apInfoItem.refresh();
      break;
    }
    case 5:
      // Dialog 2 opens here only when a password already exists. Otherwise the password activity
      // runs, and onActivityResult opens the dialog on success.
      if (!checkPasswordRequired())
        showDialog(2);
      break;
    default:
      break;
    }
    // Every click ends by refreshing the clicked row's subtitle from getSubtitle.
    updateItemSubtitle(position, getSubtitle(type, null));
  }

  /**
   * When no password is set, starts WebFilterPasswordActivity and returns true. It uses request
   * code 1 with a boolean extra when the stored hash is empty, and code 2 otherwise.
   */
  private boolean checkPasswordRequired()
  {
    SettingsEditor settings = AppConfig.getSettings();
    boolean hasPassword = settings.hasPassword();
    String passwordHash = settings.getPasswordHash();
    if (!hasPassword)
    {
      Intent intent = new Intent(this.fragment.getActivity(), WebFilterPasswordActivity.class);
      if (TextUtils2.isEmpty(passwordHash))
      {
        // A single table entry supplies all three seeds to decodeString, which builds the extra's
        // name.
        byte seed = encodedKey[5];
        intent.putExtra(decodeString(seed, seed, seed).intern(), true);
        this.fragment.getActivity().startActivityForResult(intent, 1);
      }
      else
      {
        this.fragment.getActivity().startActivityForResult(intent, 2);
      }
    }
    return !hasPassword;
  }

  @Override
  public void refreshItems()
  {
    // Skipped until createContentView has built the info row.
    if (this.apInfoItem != null)
    {
      this.apInfoItem.refresh();
      if (this.passwordPending)
      {
        this.passwordPending = false;
        // After a code-2 password request, the mode dialog opens only when the info row has no
        // pending value.
        if (this.apInfoItem.getPendingValue() == null)
          showDialog(1);
      }
    }
    super.refreshItems();
  }

  @Override
  public void onSettingsItemChanged()
  {
    // States 0 and 3 leave the dialog closed; any other state opens mode dialog 1.
    if ((this.apInfoItem.getState() == 3) || (this.apInfoItem.getState() == 0))
      return;
    showDialog(1);
  }

  @Override
  public void onPasswordRequested(int requestCode)
  {
    switch (requestCode)
    {
    case 2:
      this.passwordPending = true;
      break;
    default:
      break;
    }
  }

  @Override
  public int getHelpResId()
  {
    return R.raw.kis_71831;
  }

  @Override
  public int getCategoryId()
  {
    return 8;
  }

  private void refreshApItemSubtitle()
  {
    // The activity may already be gone; in that case the refresh is dropped rather than posted.
    HostActivity activity = this.fragment.getActivity();
    if (activity == null)
      return;
    // Posting to the UI thread lets callers on any thread trigger this view update.
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        int index = WebControlDetailPanel.this.itemIds.indexOf(Integer.valueOf(3));
        // indexOf returns -1 when no type-3 row exists, and then nothing is updated.
        if (index != -1)
        {
          WebControlDetailPanel.this.updateItemSubtitle(index, WebControlDetailPanel.this.getSubtitle(3, null));
          WebControlDetailPanel.this.apInfoItem.refresh();
        }
      }
    });
  }

  @Override
  public void unregisterListeners()
  {
    super.unregisterListeners();
    ComponentFactory.getWebFilterComponent().registerWebEventListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 1:
    case 2:
      // Both password request codes open dialog 2 on success. The zero delay queues it on the
      // Handler's looper, so it runs after onActivityResult returns.
      if (resultCode == -1)
      {
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            WebControlDetailPanel.this.showDialog(2);
          }
        }
        , 0L);
      }
      break;
    default:
      // Request codes other than 1 and 2 go to the base panel.
      super.onActivityResult(requestCode, resultCode, data);
      break;
    }
  }

  @Override
  public void refreshWebFilterItem(int mode)
  {
    if (this.apInfoItem != null)
      this.apInfoItem.refresh();
    updateItemSubtitle(this.itemIds.indexOf(Integer.valueOf(5)), getSubtitle(5, null));
    this.apInfoItem.refresh();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    ComponentFactory.getWebFilterComponent().unregisterWebEventListener(this);
  }

  @Override
  public void scheduleRefresh()
  {
    // Delegates to refreshApItemSubtitle, which updates the mode row's subtitle and the info row
    // on the UI thread.
    refreshApItemSubtitle();
  }

  // Builds an obfuscated string from the deltas stored in encodedKey
  private static String decodeString(int indexSeed, int lengthSeed, int valueSeed)
  {
    byte[] decoded = new byte[lengthSeed * 4 + 45];
    byte[] source = encodedKey;
    int value = 87 + valueSeed * 3;
    int index = 4 + indexSeed * 4;
    int pos = 0;
    if (source == null)
    {
      value = index + -value - 3;
      index++;
    }
    for (int cursor = index; ; cursor++)
    {
      // The length check comes after each write, so an output of n bytes reads n-1 deltas. new
      // String(bytes, 0) makes each byte the low eight bits of a char.
      decoded[pos] = (byte)value;
      pos++;
      if (pos == decoded.length)
        return new String(decoded, 0);
      byte delta = source[cursor];
      value += -delta - 3;
    }
  }
}
