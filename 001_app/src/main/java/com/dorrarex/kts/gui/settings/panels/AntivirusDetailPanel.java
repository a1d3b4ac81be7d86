/*
 * Builds and drives the antivirus settings detail screen. createContentView fills a list of
 * settings rows and a parallel list of integer ids, and refreshItem maps a tapped row position
 * back through those ids, either to open another settings group or to start the riskware toggle.
 * Which rows appear depends on whether protection is enabled when buildItems runs, and onDataReady
 * rebuilds them when the licensing state changes. Monitor-mode events reach the panel through the
 * nested listener and are applied to rows on the UI thread. Toggling riskware shows a
 * non-cancelable progress dialog fragment whose background task saves the setting and then
 * dismisses it.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.R;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import app.core.ActivationDialogs;
import app.core.AntivirusEventMessage;
import app.core.AppRoot;
import app.core.BaseDialogFragment;
import app.core.CaptionItem;
import app.core.CaptionSettingsItem;
import app.core.CheckBoxSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.DetailInfoItem;
import app.core.DisplaySettings;
import app.core.EventListener;
import app.core.HostActivity;
import app.core.ModeFeatureCheck;
import app.core.NumericSettings;
import app.core.OptionRegistry;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;

public class AntivirusDetailPanel extends SettingsDetailBase
{
    /**
     * Only MonitorModeChanged events are passed on, as the id of the new monitor mode; every other
     * event type is dropped.
     */
    final class MonitorStateChangedListener implements EventListener<AntivirusEventMessage>
    {
        private MonitorStateChangedListener()
        {
        }

        @Override
        public void onEvent(AntivirusEventMessage j)
        {
            if (j.getValue() == AntivirusEventType.MonitorModeChanged) {
                onMonitorModeChanged(j.getMonitorMode().getId());
            }
        }
    }

    /**
     * Parallel to items: entry n holds the logical id of the row at position n, so refreshItem can
     * dispatch on the id whichever optional rows were added. The ids used are 0, 1, 2 and 4
     * through 10; 3 is never assigned.
     */
    private ArrayList<Integer> itemIds;
    private final MonitorStateChangedListener monitorListener;

    /**
     * Snapshot of isLicensed taken at construction; onDataReady compares the live value against it
     * to decide whether to rebuild.
     */
    boolean licensed;

    public AntivirusDetailPanel(LayoutInflater inflater0, Fragment fragment)
    {
        super(inflater0, fragment);
        licensed = AppRoot.getLicensing().getProtection().isLicensed();
        monitorListener = new MonitorStateChangedListener();
    }


    @Override
    public Vector<SettingsItem> loadItems(boolean refresh) {
        return items;
    }

    @Override
    protected View createContentView(ViewGroup viewgroup)
    {
        // 11 is only the initial capacity; buildItems adds at most nine rows.
        items = new Vector<SettingsItem>(11);

        itemIds = new ArrayList<Integer>();

        // buildItems clears and appends to both lists, so it must run after they are created and
        // before bindList receives items.
        buildItems();

        View itemList = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(itemList, items);
        return itemList;
    }

    /**
     * Both lists are cleared and refilled in lockstep, each itemIds.add just before its items.add,
     * so positions stay aligned. With protection disabled the ids come out as 0, 10, 4, 5, 7, 9,
     * so position 2 is the riskware checkbox (id 4); with it enabled they are 0, 1, 2, 4, 5, 6, 7,
     * 8, 9, and the same checkbox sits at position 3.
     */
    private void buildItems(){
        DisplaySettings displaystorageoptions;
        displaystorageoptions = OptionRegistry.getStorageOptions();
        int i;
        // The offset is read under the DisplaySettings class lock, the same monitor
        // applyProtectionState holds while writing; an offset of 0 sets the last argument of the
        // protection caption to true.
        synchronized (DisplaySettings.class)
        {
            i = displaystorageoptions.getOffset();
        }

        NumericSettings ej;
        ModeFeatureCheck featureCheck;
        boolean productActivated;
        ej = OptionRegistry.getBaseOptions();
        featureCheck = new ModeFeatureCheck();
        // The row layout follows isEnabled, while the licensed field follows isLicensed.
        productActivated = AppRoot.getLicensing().getProtection().isEnabled();

        items.clear();
        itemIds.clear();
        if(productActivated) {
            itemIds.add(Integer.valueOf(0));
            // formatText rewrites only key 1, so key 0 returns the subtitle string unchanged.
            items.add(new CaptionItem(context.getString(R.string.settings_detail_avprotection_title), formatText(0, context.getString(R.string.settings_detail_avprotection_subtitle)), context.getString(R.string.str_av_permanent_protection_recommendation), i == 0));

            itemIds.add(Integer.valueOf(1));
            // Passing null is harmless: for key 1 formatText builds the whole subtitle from the
            // current protection mode and ignores defaultValue.
            items.add((new ClickableSettingsItem(context.getString(R.string.str_av_additional_permanent_protection_title),
                    formatText(1, null), false, featureCheck)).setAction(DefaultActionHandler.Action.ACTION_AV_CHANGE_PROTECTION_LEVEL));
            itemIds.add(Integer.valueOf(2));
            items.add(new CaptionSettingsItem(context.getString(R.string.settings_detail_av_info_caption)));
        }
        else {
            itemIds.add(Integer.valueOf(0));
            items.add(new DetailInfoItem(R.drawable.settings_group_shield_green,
                    context.getString(R.string.str_array_free_settings_groups_short_captions_scanner),
                    context.getString(R.string.settings_detail_free_av_info_info)));
            itemIds.add(Integer.valueOf(10));
            items.add(new CaptionSettingsItem());
        }
        // option 8 holds the riskware check flag
        boolean integrityCheck = (Boolean) ej.getValue(8);
        // The cast unboxes the stored value, so a null or non-Boolean option 8 throws here instead
        // of producing a row.
        itemIds.add(Integer.valueOf(4));
        items.add(new CheckBoxSettingsItem(context.getString(R.string.str_av_additional_check_riskware_title), context.getString(R.string.str_av_additional_check_riskware_subtitle), (boolean)integrityCheck));
        itemIds.add(Integer.valueOf(5));
        items.add(new CaptionSettingsItem(context.getString(R.string.settings_detail_av_title_advanced_settings)));
        if(productActivated) {
            itemIds.add(Integer.valueOf(6));
            items.add(new ClickableSettingsItem(context.getString(R.string.str_av_additional_protection_params_title), null, featureCheck));
        }
        itemIds.add(Integer.valueOf(7));
        items.add(new ClickableSettingsItem(context.getString(R.string.settings_detail_av_low_res_scan), null, false));
        if(productActivated) {
            itemIds.add(Integer.valueOf(8));
            items.add(new ClickableSettingsItem(context.getString(R.string.settings_detail_av_low_res_update), null, false));
        }
        itemIds.add(Integer.valueOf(9));
        items.add(new ClickableSettingsItem(context.getString(R.string.settings_detail_av_low_res_quarantine), null, false));
    }
    
    @Override
    public String formatText(int key, String defaultValue){
        switch (key) {
            case 1:{
                String title = context.getString(R.string.str_av_permanent_protection_subtitle);
                int recommendedLevel = Utils.getProtectionMode();
                switch(recommendedLevel){
                    case 0:{
                        defaultValue = title + 
                                decodeString(2, 22, encodedBytes[27] + 1).intern() +
                                context.getString(R.string.str_av_permanent_protection_subtitle_off) +
                                decodeString(30, encodedBytes[13], encodedBytes[27]).intern();
                        break;
                    }
                    // Case 1 and the default case use the same decoded fragments and differ only
                    // in the middle string resource.
                    case 1: {
                        defaultValue = title +
                                decodeString(encodedBytes[27] - 1, encodedBytes[27], encodedBytes[27] + 1).intern() +
                                context.getString(R.string.str_av_permanent_protection_subtitle_recommended) +
                                decodeString(27, encodedBytes[27], encodedBytes[27]).intern();
                        break;
                    }
                    default: {
                        defaultValue = title +
                                decodeString(encodedBytes[27] - 1, encodedBytes[27], encodedBytes[27] + 1).intern() +
                                context.getString(R.string.str_av_permanent_protection_subtitle_full) +
                                decodeString(27, encodedBytes[27], encodedBytes[27]).intern();
                        break;
                    }
                }
                break;
            }
        }
        return defaultValue;
    }

    /**
     * Stores the state as the storage count and saves it under the DisplaySettings class lock,
     * then passes the same value to the antivirus engine, so the saved value is in place before
     * the engine is told.
     */
    private static void applyProtectionState(int state)
    {
        DisplaySettings displaySettings = OptionRegistry.getStorageOptions();

        synchronized (DisplaySettings.class) {
            displaySettings.setCount(state);
            displaySettings.saveAll();
        }

        AppRoot.getAntivirus().setProtectionLevel(state);
    }


    @Override
    protected void refreshItem(int key)
    {
        // Looked up by the R.id.titles container; the cast throws if that fragment is of another
        // type, and a missing fragment only matters for ids 6 to 9, the ones that use it.
        SettingsGroupsFragment navigator = (SettingsGroupsFragment)fragment.getFragmentManager().findFragmentById(R.id.titles);
        // key is a row position and is translated through itemIds. Ids 6, 7, 8 and 9 open settings
        // groups 7, 8, 9 and 10 (id plus one), id 4 starts the riskware toggle, and all other ids
        // do nothing.
        switch (itemIds.get(key).intValue())  {
            case 4:
                // The checkbox's current state is handed to the dialog as the value the task will
                // apply.
                boolean checked = isItemChecked(key);
                ToggleAdwareSettingFragment dialog = ToggleAdwareSettingFragment.newInstance(checked);
                dialog.showDialog(fragment.getFragmentManager(), ToggleAdwareSettingFragment.tag);
                break;
            case 6:
                navigator.selectGroup(7);
                break;
            case 7:
                navigator.selectGroup(8);
                break;
            case 8:
                navigator.selectGroup(9);
                break;
            case 9:
                navigator.selectGroup(10);
                GA.僅輸入原文();
                break;
            default:
                break;
        }
    }

    @Override
    public int getSettingsId()
    {
        return 1;
    }

    @Override
    public boolean isSourceReady()
    {
        return true;
    }

    @Override
    public int getHelpResId()
    {
        return R.raw.kis_71781;
    }


    @Override
    protected String getTitle()
    {
        // The title depends on the licensed snapshot, so it changes only after onDataReady has
        // updated that field.
        int textId = 0;
        if(licensed)
            textId = R.string.str_array_free_settings_groups_short_captions_scanner;
        else
            textId = R.string.str_array_settings_groups_short_captions_antivirus;

        return context.getString(textId);
    }

    @Override
    public void onDataReady()
    {
        // The rows are rebuilt only when the licensing state differs from the snapshot.
        // notifyDataSetChanged is needed so the adapter redraws the rebuilt items list.
        boolean wasLicensed;
        wasLicensed = AppRoot.getLicensing().getProtection().isLicensed();
        if(wasLicensed != licensed)
        {
            licensed = wasLicensed;
            buildItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Dialog createDialog(int id)
    {
        // Only dialog id 3001 is built, through ActivationDialogs; any other id yields null.
        if (id != 3001)
            return null; 
        else 
            return ActivationDialogs.createDialog(fragment.getActivity());
    }

    /**
     * Invoked from the event listener, which may run off the UI thread, so the row updates are
     * posted with runOnUiThread. If the fragment has no activity, the event is dropped. Inside the
     * runnable the update is skipped when licensed is set or when the adapter reports changed
     * data.
     */
    public void onMonitorModeChanged(final int mode) {
        HostActivity activity = (HostActivity) fragment.getActivity();
        if(activity != null)
            activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean flag;
                if(licensed)
                    return;
                flag = adapter.isDataChanged();
                if(flag)
                    return;
                setItemSelected(1, true);
                // Any nonzero mode counts as active, and row 0 is checked only for mode 0. For
                // example, mode 0 gives active 0 and a checked row, while mode 2 gives active 1
                // and an unchecked row.
                int active = mode != 0 ? 1 : 0;
                setItemChecked(0, active == 0);
                // The subtitle is recomputed from the current protection mode; the key 1 branch of
                // formatText ignores the string passed here.
                setItemText(1, AntivirusDetailPanel.this.formatText(1, context.getString(R.string.str_av_additional_permanent_protection_subtitle)));
                return;
            }
        });
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registers monitorListener for AntivirusEventMessage with the settings hub; onDestroy
        // removes it.
        AppRoot.getSettings().register(AntivirusEventMessage.class, monitorListener);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means no further events are sent to this panel once
        // it is torn down.
        AppRoot.getSettings().unregister(monitorListener);
        super.onDestroy();
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int step, int length, int val)
    {
        // Produces length + 4 bytes. The first is 60 - val * 28, and each following byte adds
        // encodedBytes[l] - 8 to the running value, with l starting at step + 5. The table indices
        // read must stay below 45, or the loop throws ArrayIndexOutOfBoundsException.
        int k = 60 - val * 28;
        byte abyte0[] = encodedBytes;
        int size = length + 4;
        int count = 0;
        int l = step + 4;
        byte abyte1[] = new byte[size];
        if(abyte0 == null)
        { 
            k = size + k - 8;
        } 

        while(true) {
            int pos = count;
            count++;
            abyte1[pos] = (byte)k;
            l++;
            if(count == size)
            {
                // The String(byte[], int hibyte) constructor uses each byte as the low 8 bits of a
                // char whose high byte is 0.
                return new String(abyte1, 0);
            }

            k = k + abyte0[l] - 8;
        }
    }


    private final static byte[] encodedBytes = {44, 47, -126, -90, 36, 46, -28, 36, 46, -28, 6, 50, 17, 7, 14, -76, 75, 20, 5, 11, 11, -45, -19, 9, 75, 8, -38, 0, 16, 0, -6, 36, -5, 59, -28, -5, 63, 17, 7, 14, -46, 6, -5, 59, -28};
    private static int sortKey = 72;

    /**
     * Dialog fragment that keeps the requested riskware state in its arguments under a decoded
     * key. It retains its instance, shows a progress message that depends on the state, and starts
     * the background task once its activity exists.
     */
    static class ToggleAdwareSettingFragment extends BaseDialogFragment
    {

        // Decodes a string from the encoded byte table.
        private static String decodeString(int val, int val1, int val2)
        {
            byte abyte0[] = encodedBytes;
            // Mirrors the outer decoder: length is val * 4 + 13, the first byte is derived from
            // val2, and each next byte adds encodedBytes[l] + 1, with l starting at 4 - val1 * 3.
            // The only call uses (0, 0, 0), which yields 13 chars from deltas at indices 4 through
            // 15, the last entry of the 16-byte table.
            int k = val2 * 2 + 101;
            int length = val * 4 + 13;
            int l = 3 - val1 * 3;
            int j = 0;
            byte abyte1[] = new byte[length];
            if(abyte0 == null)
            {
                k = length + k + 1;
            }
            while(true)
            {
                int pos = j;
                l++;
                j++;
                abyte1[pos] = (byte)k;
                if(j == length)
                {
                    return new String(abyte1, 0);
                }
                k = k + abyte0[l] + 1; 
            }
        }

        private static final byte encodedBytes[] = new byte [] {
                125, 112, 25, -103, 18, -5, -3, -18, -3, 3, 4, -4, -3, 7, -7, -2
        };

		private static int sortKey = 208;
        private boolean enabled;
        public static final String tag;

        /**
         * The constructor is private, so instances come only from here. The state is stored under
         * the same decoded key that onCreate reads back.
         */
        public static ToggleAdwareSettingFragment newInstance(boolean setEnabled)
        {
            ToggleAdwareSettingFragment fragment = new ToggleAdwareSettingFragment();
            Bundle args = new Bundle();
            String key = decodeString(0, 0, 0).intern();
            args.putBoolean(key, setEnabled);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the enabled field across configuration changes.
            setRetainInstance(true);
            Bundle bundle = getArguments();
            if(bundle == null)
            {
                // Arguments are set only in newInstance, so a fragment created any other way fails
                // here.
                throw new IllegalStateException();
            } else{
                String key = decodeString(0, 0, 0).intern();
                enabled = bundle.getBoolean(key);
                return;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            ProgressDialog dialog1 = new ProgressDialog(getContext());
            int messageId;
            if(enabled)
                messageId = R.string.str_progress_adware_toggle_on_setting;
            else
                messageId = R.string.str_progress_adware_toggle_off_setting;
            String message2 = getString(messageId);
            dialog1.setMessage(message2);
            // The dialog stays until the task's onPostExecute calls dismissDialog.
            dialog1.setCancelable(false);
            return dialog1;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // The state is boxed into a one-element array for AsyncTask's varargs execute;
            // applyAdwareSetting reads only element 0.
            Boolean arr[] = new Boolean[1];
            boolean enabled1 = enabled;
            arr[0] = Boolean.valueOf(enabled1);
            ToggleAdwareSettingTask toggletask = new ToggleAdwareSettingTask(this);
            toggletask.execute(arr);
        }

        private ToggleAdwareSettingFragment()
        {
        }

        static 
        {
            // The simple class name serves as the fragment manager tag used in refreshItem.
            String simpleName = ToggleAdwareSettingFragment.class.getSimpleName();
            tag = simpleName;
        }
    }


    /**
     * doInBackground applies the setting on a worker thread and onPostExecute dismisses the dialog
     * on the UI thread. The fragment is held weakly so the task does not keep it alive.
     */
    static class ToggleAdwareSettingTask extends AsyncTask<Boolean, Boolean, Void>
    {
        private final WeakReference<BaseDialogFragment> fragmentRef;


        public ToggleAdwareSettingTask(BaseDialogFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Saves option 8 as the state, then takes the stored count and clears bit 0x40 when
         * enabling or sets it when disabling. For example, enabling with count 0x45 gives 0x05,
         * and disabling from 0x05 gives 0x45. applyProtectionState then saves and applies that
         * count, and the engine's adware flag receives the inverse of the state.
         */
        protected Void applyAdwareSetting(Boolean adwareEnabled[])
        {
            NumericSettings options = OptionRegistry.getBaseOptions();
            boolean adState = adwareEnabled[0].booleanValue();
            options.setValue(8, Boolean.valueOf(adState));
            options.saveAll();
            int count = OptionRegistry.getStorageOptions().getCount();
            if (adState) {
                count &= ~0x40;
            } else {
                count |= 0x40;
            }
            applyProtectionState(count);
            AppRoot.getAntivirus().setAdwareEnabled(!adState);
            GA.一難(adState);
            return null;
        }

        protected void refreshFragment(Void v)
        {
            super.onPostExecute(v);

            // If the fragment has already been collected, there is nothing to dismiss and the
            // result is dropped.
            BaseDialogFragment fragment = fragmentRef.get();
            if(fragment != null)
            {
                fragment.dismissDialog();
                return;
            }
        }
        
        @Override
        protected Void doInBackground(Boolean... args){
            return applyAdwareSetting(args);
        }

        @Override
        protected void onPostExecute(Void v){
            refreshFragment(v);
        }

    }

}
