/*
 * Builds the antispam settings screen as a fixed list of eight items and reacts to taps on them by
 * list position. createContentView reads the current mode from the shared AntispamSettings, fills
 * the list, sets which items are selected from the license and the mode, and binds the list to the
 * inflated layout. refreshItem maps positions to the mode dialog, to checkbox writes, or to
 * starting the black-list or white-list setup screen. The dialog built in createDialog passes taps
 * to AntispamModeDialogListener, which stores the new mode, updates item selection and the
 * subtitle, and switches ContactsBlocker on or off. onSettingsUpdated refreshes the list counts
 * and the mode subtitle.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;

import java.util.Vector;

import app.core.AlertDialog2;
import app.core.AntispamSettings;
import app.core.AppRoot;
import app.core.CaptionItem;
import app.core.CaptionSettingsItem;
import app.core.CheckBoxSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.ClickableTextSettingsItem;
import app.core.FeatureToggleCheck;
import app.core.SettingsDetailBase;
import app.core.SettingsHostActivity;
import app.core.SettingsItem;
import app.core.TwoLineAdapter;

public class AntispamDetailPanel extends SettingsDetailBase{

	/**
	 * Shared settings object: it supplies the current mode, and checkbox taps and the mode dialog
	 * write to it.
	 */
	private final AntispamSettings settings = AppRoot.getAntispamSettings();

	public AntispamDetailPanel(LayoutInflater layoutInflater, Fragment parentFragment) {
		super(layoutInflater, parentFragment);
	}

	@Override
	public View createContentView(ViewGroup container){

		// The mode value indexes the antispam_modes array, so mode 2 puts the third entry into the
		// subtitle template; a mode outside the array's range would throw here.
		String modeSubtitle = String.format(
				context.getString(R.string.str_antispam_mode_subtitle),
				context.getResources().getStringArray(R.array.antispam_modes)[settings.getMode()]);

		// Resulting positions are 0 caption, 1 empty caption, 2 mode, 3 allow contacts, 4 block
		// non-numeric, 5 lists caption, 6 black list, 7 white list; refreshItem, setItemText and
		// setItemSelected all address items by these numbers.
		items = new Vector<SettingsItem>(8);

		//Feature availability check
		FeatureToggleCheck as_check = new FeatureToggleCheck(6);

		//General settings
		items.add(new CaptionItem(
				context.getString(R.string.str_antispam_settings_title),
				context.getString(R.string.str_as_hint), null, false));
		items.add(new CaptionSettingsItem());

		items.add(new ClickableSettingsItem(
			context.getString(R.string.str_antispam_mode_title),
			modeSubtitle,
			as_check));

		// Its checker (case 3) allows this item only when the current mode is 2 or 3.
		items.add(new CheckBoxSettingsItem(
			context.getString(R.string.str_antispam_allow_contacts_title),
			context.getString(R.string.str_antispam_allow_contacts_subtitle),
			settings.isAllowContacts(),
			new AntispamSettingAvailabilityChecker(3)));

		// Its checker (case 4) allows this item only when the current mode is 1 or 3.
		items.add(new CheckBoxSettingsItem(
			context.getString(R.string.str_antispam_block_non_numeric_title),
			context.getString(R.string.str_antispam_block_non_numeric_subtitle),
			settings.isBlockNonNumeric(),
			new AntispamSettingAvailabilityChecker(4)));

		//Filters list info
		items.add(new CaptionSettingsItem(context.getString(R.string.str_antispam_settings_lists_caption)));
		items.add(new ClickableTextSettingsItem(
			context.getString(R.string.str_main_menu_as_black_list),
			null,
			String.valueOf(AntiSpamStorage.instance().getCount(1)),
			as_check));

		items.add(new ClickableTextSettingsItem(
			context.getString(R.string.str_main_menu_as_white_list),
			null,
			String.valueOf(AntiSpamStorage.instance().getCount(2)),
			as_check));

		// Must run after the list is filled, because it addresses items by position.
		updateSettings(settings.getMode());

		View v = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
		bindList(v, items);
		return v;
	}

	/**
	 * Without license flag 6, positions 2, 3 and 4 all get selected=false whatever the mode; with
	 * the flag, selection follows the mode through setModeFlags.
	 */
	private void updateSettings(int mode){
		//Check feature availability
		if(!app.getLicenseController().getLicense().hasFlag(6)){
			//Disallow settings
			setItemSelected(2, false);
			setItemSelected(3, false);
			setItemSelected(4, false);
		} else {
			//Allow settings - depends of mode
			setModeFlags(mode);
		}
	}

	@Override
	protected void refreshItem(int position)
	{
		// Positions 0, 1 and 5 are captions and fall through with no action.
		switch(position) {
			case 2:
				//Show antispam modes menu
				onError(0);
				break;
			case 3:
				// Stores the item's checked state straight into AntispamSettings; nothing else in
				// this method saves it.
				settings.setAllowContacts(isItemChecked(position));
				break;
			case 4:
				settings.setBlockNonNumeric(isItemChecked(position));
				break;
			case 6:
			{
				//Start black list setup activity
				Intent intent = SettingsHostActivity.createIntent(fragment.getActivity(), 1, true);
				fragment.startActivity(intent);
				break;
			}
			case 7:
			{
				//Start white list setup activity
				Intent intent = SettingsHostActivity.createIntent(fragment.getActivity(), 2, true);
				fragment.startActivity(intent);
				break;
			}
		}
	}

	@Override
	public int getHelpResId(){
		return R.raw.kis_71859;
	}

	/**
	 * The tapped row index arrives as which and becomes the new mode.
	 */
	class AntispamModeDialogListener implements DialogInterface.OnClickListener {
		private AntispamModeDialogListener() {}

		@Override
		public void onClick(DialogInterface dialog, int which){

			// Tapping the current mode returns before logging or dismissing, so the dialog stays
			// open.
			if(settings.getMode() == which){
				return;
			}
			// Captured before applyMode overwrites it, so both the old and the new value reach the
			// second GA call.
			int oldMode = settings.getMode();

			//Log AS mode change to GA
			GA.難經本義(GA.AsFilterMode.getFilterMode(which));

			//Log old and new AS mode values to GA
			GA.一難(oldMode, which);

			applyMode(which);

			//Reset filters for any mode other than 0
			if(which != 0){
				settings.resetFilters();
			}

			String modeSubtitle = String.format(
					context.getString(R.string.str_antispam_mode_subtitle),
					context.getResources().getStringArray(R.array.antispam_modes)[settings.getMode()]);
			setItemText(2, modeSubtitle);

			dialog.dismiss();

			// Bit 0 of the mode decides: modes 1 and 3 enable ContactsBlocker, modes 0 and 2
			// disable it.
			boolean contacts_flag = (0 != (which & 1));
			ContactsBlocker.setEnabled(fragment.getActivity(), contacts_flag);
		}
	}

	/**
	 * Updates item selection first, then persists the mode.
	 */
	private void applyMode(int mode){
		setModeFlags(mode);
		settings.setMode(mode);
	}

	/**
	 * Mode 1 selects position 4 only, mode 2 selects position 3 only, mode 3 selects both, and any
	 * other value clears both.
	 */
	protected void setModeFlags(int mode){
		boolean contactsMode = false;
		boolean nonNumericMode = false;
		switch(mode){
			case 1:
				contactsMode = true;
				break;
			case 2:
				nonNumericMode = true;
				break;
			case 3:
				contactsMode = true;
				nonNumericMode = true;
		}
		setItemSelected(4, contactsMode);
		setItemSelected(3, nonNumericMode);
	}

	/**
	 * The id given to the constructor picks which mode rule applies; any id other than 3 or 4 only
	 * depends on the feature toggle.
	 */
	class AntispamSettingAvailabilityChecker implements SettingsItem.Checkable2{
		private FeatureToggleCheck options = new FeatureToggleCheck(6);
		private int mode;

		private AntispamSettingAvailabilityChecker(int mode){
			this.mode = mode;
		}

		@Override
		public boolean isChecked(){
			// The feature toggle is checked first, so a failing toggle hides the item in every
			// mode.
			if(!options.isChecked()){
				return false;
			}

			boolean result = true;
			int currentMode = settings.getMode();
			switch(mode){
				case 3:
					if(currentMode == 0 || currentMode == 1){
						result = false;
					}
					break;
				case 4:
					if(currentMode == 0 || currentMode == 2){
						result = false;
					}
					break;
			}

			return result;
		}
    }

	/**
	 * Rewrites the text of positions 6 and 7 with fresh black-list and white-list counts and
	 * passes null for the middle argument.
	 */
	protected void updateListCounts(){
		setItemText(6, null, String.valueOf(AntiSpamStorage.instance().getCount(1)));
		setItemText(7, null, String.valueOf(AntiSpamStorage.instance().getCount(2)));
	}

	/**
	 * Runs the base refresh first, then refreshes both counts and the mode subtitle, in case the
	 * settings changed elsewhere.
	 */
	@Override
	public void onSettingsUpdated(){
		super.onSettingsUpdated();
		updateListCounts();
		setItemText(2, String.format(context.getString(R.string.str_antispam_mode_subtitle),
				context.getResources().getStringArray(R.array.antispam_modes)[settings.getMode()]));
	}

	@Override
	public String getTitle(){
		return context.getString(R.string.str_antispam_settings_title);
	}

	@Override
	public int getSettingsId(){
		return 12;
	}

	/**
	 * Only id 0, the same id refreshItem passes to onError, produces a dialog; any other id
	 * returns null. The current mode is preselected, and the cancel button has no listener.
	 */
	@Override
	public Dialog createDialog(int id){
		Dialog dialog = null;
		switch(id){
			case 0:
				DialogInterface.OnClickListener listener = new AntispamModeDialogListener();
				TwoLineAdapter adapter = new TwoLineAdapter(
					context,
					R.array.antispam_modes,
					R.array.antispam_modes_subtitles,
					R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton);

				dialog = new AlertDialog2.Builder(context)
					.setMessage(R.string.str_antispam_mode_dialog_title)
					.setSingleChoiceItems(adapter, settings.getMode(), listener )
					.setNegativeButton(R.string.str_antispam_mode_dialog_cancel, null)
					.create();
				break;
		}
		return dialog;
	}

}
