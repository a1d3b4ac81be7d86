/*
 * Builds and drives the anti-theft settings detail screen. onCreateView reads four command
 * permission flags from AppRoot's settings, then assembles a list of settings items with a
 * parallel list of type codes and binds it. Clicks are dispatched by type code to other settings
 * groups, to a stored checkbox option, or to the commands item's handler. The allowed-commands
 * dialog edits a copy of the flags. Saving it writes changed flags back, refreshes the subtitle at
 * position 2 and adopts the copy as the current state.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.core.AlertDialog2;
import app.core.AntiThiefSettings;
import app.core.AntiTheftHeader;
import app.core.AppRoot;
import app.core.CaptionSettingsItem;
import app.core.CheckBoxSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.DeviceAdminHelper;
import app.core.DeviceFeatures;
import app.core.OptionRegistry;
import app.core.SettingsItem;
import app.core.TypedSettings;

public class AntitheftDetailPanel extends AntiTheftSafeSettingsDetailBase{

	/**
	 * Permission flags in the order loadPermissions fills them. getSubtitle pairs each index with
	 * commandNames at the same index, so the two arrays must stay in step.
	 */
	private boolean allowedCommands[] = new boolean[4];
	/**
	 * Field initializers run after the superclass constructor returns, so context is read only
	 * once the base class has been built.
	 */
	private String[] commandNames = context.getResources().getStringArray(R.array.stealth_commands);
	// Item type codes, indexed by list position
	private final List<Integer> itemTypes = new ArrayList<>();

	/**
	 * Kept so updateRemoteCommands can refresh the header later. It is null until onCreateView
	 * runs.
	 */
	private AntiTheftHeader remoteCommands;

	public AntitheftDetailPanel(LayoutInflater layoutInflater, Fragment fragment) {
		super(layoutInflater, fragment);
	}

	private void loadPermissions(){
		AntiThiefSettings settings = AppRoot.getAntiThiefSettings();
		allowedCommands[0] = settings.isBlockEnabled();
		allowedCommands[1] = settings.isAlarmEnabled();
		allowedCommands[2] = settings.isReady();
		allowedCommands[3] = settings.isWipeEnabled();
	}

	@Override
	protected String getSubtitle(int position, String existingSubtitle){
		String result = null;
		// Only position 2 gets a computed subtitle, and existingSubtitle is ignored; every other
		// position returns null. Position 2 is stable because the three items before it are always
		// added.
		if(position == 2){
			// Names of enabled commands are joined in index order with a separator built by
			// decodeBytes. For example, flags true,false,true,false give commandNames[0], then the
			// separator, then commandNames[2].
			for(int i=0; i < 4; i++){
				if(allowedCommands[i]){
					if(result == null){
						result = commandNames[i];
					}else{
						byte b = encodedData[4];
                        result += decodeBytes(b, b, b).intern() + commandNames[i];
					}
				}
			}
			// When no flag is set, result stays null, so a fixed no-commands string is shown
			// instead.
			if(null == result){
				result = context.getString(R.string.str_array_stealth_commands_no_commands_allowed);
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled results are ignored, and only request code 1 refreshes the header.
		if(Activity.RESULT_OK == resultCode){
			switch(requestCode){
				case 1:
					onDetailsSelected();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.str_array_settings_groups_3);
	}

	@Override
	protected View onCreateView() {

        // The flags must be loaded before the commands subtitle is computed further down.
        loadPermissions();

		Vector<SettingsItem> items = new Vector<SettingsItem>(10);
		// Cleared so a rebuilt view does not append codes after stale ones. Each add below is
		// paired with exactly one code, which keeps itemTypes aligned with items by position.
		itemTypes.clear();

		remoteCommands = new AntiTheftHeader(
				fragment.getActivity(),
				DeviceAdminHelper.isDeviceAdminActive(context)
		);
		items.add(remoteCommands);
		itemTypes.add(0);

		items.add(new CaptionSettingsItem(context.getString(R.string.str_send_command_info_receive)));
		itemTypes.add(1);
		items.add(new ClickableSettingsItem(context.getString(R.string.str_send_command_allowed_commands),	getSubtitle(2, null)));
		itemTypes.add(2);
		items.add(new ClickableSettingsItem(context.getString(R.string.str_web_portal_info_title), context.getString(R.string.str_web_portal_info_subtitle)));
		itemTypes.add(4);

		// Telephony-only items shift every later position, which is why onItemClick dispatches
		// through itemTypes rather than by raw position.
		if(DeviceFeatures.hasTelephony()){
			items.add(new CaptionSettingsItem(context.getString(R.string.str_send_remote_commands_caption)));
			itemTypes.add(6);
			
			items.add(new ClickableSettingsItem(context.getString(R.string.str_send_remote_commands_title), context.getString(R.string.str_send_remote_commands_subtitle)));
			itemTypes.add(7);
		}

		items.add(new CaptionSettingsItem(context.getString(R.string.str_additional_protection)));
		itemTypes.add(3);

		if(DeviceFeatures.hasTelephony()){
			items.add(new ClickableSettingsItem(context.getString(R.string.str_sim_watch_settings_info_title), context.getString(R.string.str_sim_watch_settings_info_subtitle)));
			itemTypes.add(5);
		}

		items.add(new CheckBoxSettingsItem(
			context.getString(R.string.str_at_uninstall_confirmation_title),
			context.getString(R.string.str_at_uninstall_confirmation_subtitle),
			OptionRegistry.getNetOptions().getOption35()
			));
		itemTypes.add(9);

		View view = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
		bindList(view, items);
		return view;
	}

	private int getItemType(int position) {
		return itemTypes.get(position);
	}

	@Override
	protected void onItemClick(int position) {
		SettingsGroupsFragment groupsList = (SettingsGroupsFragment) fragment.getFragmentManager().findFragmentById(R.id.titles);
		switch(getItemType(position)) {
		case 2:
			onError(0);
			break;
		case 4:
			groupsList.selectGroup(12);
			break;
		case 7:
			groupsList.selectGroup(14);
			break;
		case 5:
			groupsList.selectGroup(13);
			break;
		case 9:
			// The checkbox state is persisted at once and written out with saveAll.
			boolean isChecked = isItemChecked(position);
			TypedSettings netOptions = OptionRegistry.getNetOptions();
			netOptions.setOption35(isChecked);
			netOptions.saveAll();

			GA.五難(isChecked);

			break;
		}
	}

	@Override
	protected void onDetailsSelected() {
		updateRemoteCommands();
	}	
	
	private void updateRemoteCommands() {
		remoteCommands.updateState(DeviceAdminHelper.isDeviceAdminActive(context));
	}
	
	@Override
	public Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// The dialog edits a copy, so cancelling leaves allowedCommands untouched.
			boolean selection[] = new boolean[4];
			System.arraycopy(allowedCommands, 0, selection, 0, 4);
			// The listener holds the same array that is passed as the dialog's checked state.
			AntitheftCommandsDialogListener listener = new AntitheftCommandsDialogListener(selection);
			dialog = new AlertDialog2.Builder(context)
				.setTitle(R.string.str_send_command_allowed_commands)
				.setMultiChoiceItems(R.array.stealth_commands, selection, listener)
				.setNegativeButton(R.string.str_additional_select_command_cancel, listener)
				.setPositiveButton(R.string.str_additional_select_command_save, listener)
				.create();
			break;
		}
		return dialog;
	}

	class AntitheftCommandsDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

		private boolean selection[];

		public AntitheftCommandsDialogListener(boolean[] allowed) {
			this.selection = allowed;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				saveSelection();

				// After saving, the list text at position 2 is rebuilt from the new flags.
				setItemText(2, getSubtitle(2, null));

				dialog.dismiss();
			} else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
				setStatusCode(0);
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		}

		private void saveSelection() {
			// Each index is compared with the current flag, and its setter is called only when the
			// value differs. notifyStatusesChanged then runs once if anything changed.
			boolean isChecked, needSave = false;

			AntiThiefSettings settings = AppRoot.getAntiThiefSettings();

			isChecked = selection[0];
			if (allowedCommands[0] != isChecked){
				settings.setLocationEnabled(isChecked);
				needSave = true;
			}

			isChecked = selection[1];
			if (allowedCommands[1] != isChecked){
				settings.setPhotoEnabled(isChecked);
				needSave = true;
			}

			isChecked = selection[2];
			if (allowedCommands[2] != isChecked){
				settings.setWipeEnabled(isChecked);
				needSave = true;
			}

			isChecked = selection[3];
			if (allowedCommands[3] != isChecked){
				settings.setAlarmEnabled(isChecked);
				needSave = true;
			}

			if(needSave){
				settings.notifyStatusesChanged();
			}

			// The edited copy becomes the current state. createDialog copies it again next time,
			// so a later dialog never shares this array.
			allowedCommands = selection;
		}
	}

	@Override
	public int getHelpResId(){
		return R.raw.kis_71835;
	}

	@Override
	public int getSettingsId(){
		return 7;
	}

    private static final byte[] encodedData = { 119, 45, 21, -89, 0 };
    private static int seed = 205;

    // Decodes an obfuscated string from encodedData
    private static String decodeBytes(int cycleLen, int shift, int key) {
        byte[] data = encodedData;
        // The output holds cycleLen*2+2 bytes. Reading starts at data index 4-shift*2, and the
        // first output byte is 44-key*3.
        int cycleCounter2 = (cycleLen * 2) + 2;
        int cycleCounter = 0;
        int xor = 44 - (key * 3);
        int startFrom = 4 - (shift * 2);
        byte[] result = new byte[cycleCounter2];
        
        int endPos = cycleCounter2 - 1;
        int curPos = startFrom;
        if (data == null) {
            curPos++;
            xor = -xor + endPos - 12;
        }
        // Each step stores the running value, then subtracts the next data byte and 12 from it.
        // The loop returns right after filling the last slot, so it reads one data byte fewer than
        // it writes.
        while (true) {
            result[cycleCounter] = (byte) xor;
            if (cycleCounter == endPos) {
                // String(byte[], int hibyte) with a high byte of 0 maps each byte to a char in
                // 0..255, with no charset involved.
                return new String(result, 0);
            }
            byte b = data[curPos];
            cycleCounter++;
            curPos++;
            xor = (-b + xor) - 12;
        }
    }
}
