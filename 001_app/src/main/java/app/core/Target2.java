/*
 * Shows the anti-phishing settings screen as a list of rows and reacts to clicks on them.
 * buildItems fills items2 and itemTypes side by side, so the code at each index in itemTypes tells
 * refreshItem what kind of row was touched. Toggling the standard checkbox starts a background
 * save through UpdateTaskManager, and this screen receives that save's start and finish callbacks
 * to show and close a progress dialog and rebuild the list. onSettingsUpdated reattaches to a save
 * that is still running, and trackPageView detaches from it. Which browser rows appear depends on
 * the status of the default browser.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public
class
Target2
extends
SettingsDetailBase
implements
BrowserDialogs.DefaultBrowserCallback,
ButtonSettingsItem.ButtonListener,
UpdateTaskManager.UpdateListener{
	/**
	 * Delta table read by decodeString; every call in this class takes its arguments from element
	 * 7.
	 */
	private static final byte[] decodeKey = {59, -50, -116, -99, -23, 5, -1, 1, -6, 11, 80, -81, 1, 21, -17, 17,
			-25, 10, 2, -3, 9, 26, -32, 13, 1, 35, -35, 10, -9, -1, 10};
	private static int decodeState = 198;
	/**
	 * When it holds a value, buildItems adds a row of type 7, and clicking that row calls
	 * showRationale on the value.
	 */
	@Provided
	Holder<PermissionHandler> antiPhishingProvider;
	private BrowsersIndexInfo browsersInfo;
	/**
	 * Kept in step with itemTypes: the row at index i has its type code at itemTypes index i.
	 */
	private Vector<SettingsItem> items2;
	/**
	 * Type code handed out to each browser row, which takes the current value and then increments
	 * it; buildItems does not reset it.
	 */
	private int itemCounter;
	@Provided
	Holder<UrlCategoryFilter> smsFeatureProvider;
	List<Integer> itemTypes = new ArrayList< Integer >();

	public
	Target2(
		LayoutInflater inflater,
		Fragment fragment
	){
		super(
			inflater,
			fragment
		);
		// Fills the @Provided fields, which buildItems reads, so it has to run before any list is
		// built.
		KMSApplication.getAppComponent().inject(this);
	}

	@Override
	protected
	View createContentView(
		ViewGroup group
	){
		// Created before buildItems runs, because buildItems clears this vector and adds to it.
		this.items2 = new Vector< SettingsItem >();
		this.buildItems();
		View contentView = this.layoutInflater.inflate(
			R.layout.kts_settings_detail_description,
			null
		);
		this.bindList(
			contentView,
			this.items2
		);
		return contentView;
	}

	@Override
	public
	Vector< SettingsItem > loadItems(
		boolean fromO
	){
		// Ignores fromO; rebuilds and returns the same vector instance, not a copy.
		this.buildItems();
		return this.items2;
	}

	@Override
	protected
	String getTitle(){
		return this.context.getString(R.string.str_array_settings_groups_5);
	}

	private
	void buildItems(){
		// Re-read on every build; createDialog later reads defaultBrowserMode from this snapshot.
		this.browsersInfo = BrowsersIndexInfo.create(this.context);
		this.items2.clear();
		this.itemTypes.clear();
		// Type codes used here: 0 description, 1 caption, 2 standard checkbox, 7 provider row, 3
		// extended checkbox, 4 browsers caption.
		this.items2.add(new DescriptionItem(R.drawable.settings_group_web_green,R.string.settings_detail_ap_info_info));
		this.itemTypes.add(Integer.valueOf(0));
		this.items2.add(new CaptionSettingsItem(this.context.getString(R.string.settings_detail_ap_param_title)));
		this.itemTypes.add(Integer.valueOf(1));
		// Only this flag decides whether the extended and browser rows follow; the checkbox's
		// ticked state comes from OptionRegistry instead.
		boolean antiPhishingEnabled = AppRoot.getAntiPhishingSettings().isActive();
		this.items2.add(new CheckBoxSettingsItem(this.context.getString(R.string.settings_detail_ap_standard_title),this.context.getString(R.string.settings_detail_ap_standard_desc),OptionRegistry.getTimingOptions().isActive()));
		this.itemTypes.add(Integer.valueOf(2));
		if( this.antiPhishingProvider.hasValue() ){
			this.items2.add(new ClickableSettingsItem(this.antiPhishingProvider.getValue().getMessage(),this.antiPhishingProvider.getValue().getTitle()));
			this.itemTypes.add(Integer.valueOf(7));
		}
		if( antiPhishingEnabled ){
			// Added only when isExtendedSupported returns false; it is ticked when the timing
			// level equals 2.
			if( !DeviceState.isExtendedSupported() ){
				CheckBoxSettingsItem extendedAntiPhishingItem = new CheckBoxSettingsItem(this.context.getString(R.string.settings_detail_ap_extended_title),this.context.getString(R.string.settings_detail_ap_extended_desc),OptionRegistry.getTimingOptions().getLevel() == 2);
				extendedAntiPhishingItem.setEnabled(true);
				this.items2.add(extendedAntiPhishingItem);
				this.itemTypes.add(Integer.valueOf(3));
			}
			this.items2.add(new CaptionSettingsItem(this.context.getString(R.string.settings_detail_ap_browsers_title)));
			this.itemTypes.add(Integer.valueOf(4));
			BrowserItemBuilder browserItemBuilder = this.createBrowserBuilder(this.browsersInfo);
			// The builder appends to both lists, keeping indexes aligned.
			browserItemBuilder.build(this.items2,this.itemTypes);
		}
	}

	private
	int getItemType(
		int i
	){
		// Throws IndexOutOfBoundsException for an index outside the rows from the last build.
		return this.itemTypes.get(i).intValue();
	}

	final
	void updateActivityTitle(){
		this.buildItems();
		// Rebuild first, then notify, so the adapter redraws from the new contents.
		this.adapter.notifyDataSetChanged();
	}

	private
	BrowserItemBuilder createBrowserBuilder(
		BrowsersIndexInfo browsers
	){
		BrowserItemBuilder browserItemBuilder;
		// Null or unknown default browser → AccessibilityOffBrowserItems; UNSUPPORTED →
		// BrowserSettingsItemsBuilder; SUPPORTED_WITH_ACCESSIBILITY → AccessibilityOnBrowserItems;
		// any other status throws.
		if( browsers.defaultBrowser != null && !browsers.defaultBrowser.isUnknown() ){
			if( browsers.defaultBrowser.status == BrowsersIndexInfo.BrowserStatus.UNSUPPORTED ){
				browserItemBuilder = new BrowserSettingsItemsBuilder(this.context,this,browsers);
			}else{
				if( browsers.defaultBrowser.status != BrowsersIndexInfo.BrowserStatus.SUPPORTED_WITH_ACCESSIBILITY ){
					int base;
					throw new IllegalStateException(decodeString(base = decodeKey[7] - 1,base,decodeKey[7]).intern());
				}
				browserItemBuilder = new AccessibilityOnBrowserItems(this.context,this,browsers);
			}
		}else{
			browserItemBuilder = new AccessibilityOffBrowserItems(this.context,this,browsers);
		}
		return browserItemBuilder;
	}

	@Override
	public
	Dialog createDialog(
		int id
	){
		Dialog dialog = null;
		switch(id){
			case 1:{
				// Mode 2 gives dialog type 2; every other mode gives 1. Ids other than 1 return
				// null.
				int type = this.browsersInfo.defaultBrowserMode == 2 ? 2 : 1;
				dialog = BrowserDialogs.createDefaultBrowserDialog(
					this.context,
					type,
					this,
					true
				);
				break;
			}
			default:{
				break;
			}
		}
		return dialog;
	}

	@Override
	public
	void onSettingsUpdated(){
		super.onSettingsUpdated();
		// When a save is still running, attaching routes its finish callback here. When it is
		// already done, onUpdateFinished runs at once to close any leftover dialog. When no task
		// exists, neither happens.
		this.updateActivityTitle();
		UpdateTaskManager taskManager = UpdateTaskManager.getInstance();
		if( taskManager.isRunning() ){
			taskManager.attach(this);
		}else{
			if( taskManager.isFinished() ){
				this.onUpdateFinished();
			}
		}
	}

	@Override
	public
	void trackPageView(){
		super.trackPageView();
		UpdateTaskManager taskManager = UpdateTaskManager.getInstance();
		if( taskManager.isRunning() ){
			// Clearing the listener stops a save that finishes later from calling back into this
			// screen.
			taskManager.detach();
		}
	}

	@Override
	protected
	void refreshItem(
		int index
	){
		AntiPhishingSettings settings = AppRoot.getAntiPhishingSettings();
		int itemType = this.getItemType(index);
		if( itemType == 2 ){
			// Starts the background save; if one is still unfinished, startUpdate attaches to it
			// instead.
			UpdateTaskManager.getInstance().startUpdate(this);
		}else{
			if( itemType == 3 ){
				boolean extendedAntiPhishingEnabled = this.isItemChecked(index);
				// Switches the mode at once, with no background save or progress dialog.
				settings.setMode(extendedAntiPhishingEnabled ? AntiPhishingMode.Extended : AntiPhishingMode.Standard);
			}else{
				if( itemType == 7 ){
					this.antiPhishingProvider.getValue().showRationale(this.fragment.getActivity(),new TaskRunner3(this));
				}
			}
		}
	}

	@Override
	public
	void onDefaultChanged(
		int type
	){
	}

	@Override
	public
	int getPageId(){
		return R.raw.kis_71826;
	}

	@Override
	public
	boolean onCreateOptionsMenu(
		Menu menu,
		MenuInflater inflater
	){
		inflater.inflate(
			R.menu.kms_menu_antiphishing,
			menu
		);
		return true;
	}

	@Override
	public
	boolean onOptionsItemSelected(
		MenuItem item
	){
		// Returns false in every case, even after opening the dialog.
		if( item.getItemId() == R.id.menu_supported_browsers ){
			this.showSupportedBrowsers();
		}
		return false;
	}

	@Override
	public
	int getSettingsId(){
		return 8;
	}

	private
	void showSupportedBrowsers(){
		ConfigDialogs.newInstance().show(this.fragment.getFragmentManager(),ConfigDialogs.TAG);
	}

	void addBrowserItems(
		BrowsersIndexInfo browsersInfo,
		Vector< SettingsItem > items2
	){
		// Supported browsers always get enabled rows, each flagged if it is the default.
		for( ApplicationInfo browserInfo : browsersInfo.getSupportedBrowsers() ){
			items2.add(new BrowserSettingsItem(this.context,browserInfo,true,browsersInfo.isDefault(browserInfo.packageName)));
			this.itemTypes.add(Integer.valueOf(this.itemCounter++));
		}
	}

	void addBrowserItems(
		BrowsersIndexInfo browsersInfo,
		Vector< SettingsItem > items2,
		boolean accessibilityServiceEnabled
	){
		// The enabled state of these rows comes from the caller's accessibilityServiceEnabled.
		for( ApplicationInfo browserInfo : browsersInfo.getAccessibilityBrowsers() ){
			items2.add(new BrowserSettingsItem(this.context,browserInfo,accessibilityServiceEnabled,browsersInfo.isDefault(browserInfo.packageName)));
			this.itemTypes.add(Integer.valueOf(this.itemCounter++));
		}
	}

	@Override
	public
	void onButtonClick(
		int buttonId
	){
		switch(buttonId){
		// 1001 posts the wizard event, 1002 calls onError(1), and other ids are ignored.
		case 1001:{
			this.enableAccessibility();
			break;
		}
		case 1002:{
			this.chooseDefaultBrowser();
			break;
		}
		default:{
			break;
		}
		}
	}

	@Override
	public
	void onUpdateStarted(){
		ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance();
		FragmentManager fragmentManager = this.fragment.getFragmentManager();
		byte b = decodeKey[7];
		// The tag comes from the same arguments that onUpdateFinished uses, so the lookup there
		// finds this fragment.
		progressDialog.show(fragmentManager,decodeString(b,b,b - 1).intern());
	}

	@Override
	public
	void onUpdateFinished(){
		FragmentManager fragmentManager = this.fragment.getFragmentManager();
		byte b = decodeKey[7];
		ProgressDialogFragment progressDialog = ( ProgressDialogFragment ) fragmentManager.findFragmentByTag(decodeString(b,b,b - 1).intern());
		// Null when the dialog was never shown or was already removed. Closed also when the save
		// ends after the screen's state is saved.
		if( progressDialog != null ){
			progressDialog.dismissDialog();
		}
		// Runs even when no dialog was found, so the list always reflects the saved settings.
		this.updateActivityTitle();
	}

	private
	void enableAccessibility(){
		AppRoot.getSettings().post(UiEventType.ShowSafeBrowserInstructionWizard.newEvent());
	}

	private
	void chooseDefaultBrowser(){
		// Passes 1, the same id that createDialog handles.
		this.onError(1);
	}

	// Rebuilds an obfuscated string from the decodeKey table.
	private static String decodeString(
		int charOffset,
		int index,
		int lengthStep
	){
		// Output length is 16 minus three times lengthStep, and reading starts at table index
		// index*12+4; for example, index 0 starts at element 4.
		int length = 16 - lengthStep * 3;
		int position = index * 12 + 4;
		int count = 0;
		// The first output byte is 85 minus charOffset, and each later byte is the previous one
		// minus the next table delta plus 2.
		int currentChar = 85 - charOffset;
		byte[] table = decodeKey;
		byte[] result = new byte[length];
		if( table == null ){
			position++;
			currentChar = currentChar + -length + 2;
		}
		while( true ){
			result[count++] = (byte) currentChar;
			if( count == length ){
				// With high byte 0, each char equals its byte masked to 0–255.
				return new String(result,0);
			}
			byte delta = table[position];
			position++;
			currentChar = currentChar + -delta + 2;
		}
	}

	public static class ProgressDialogFragment extends BaseDialogFragment {

		public static
		Target2.ProgressDialogFragment newInstance(){
			return new Target2.ProgressDialogFragment();
		}

		@Override
		public
		Dialog onCreateDialog(Bundle savedInstanceState){
			ProgressDialog dialog = new ProgressDialog(this.getActivity());
			dialog.setMessage(this.getString(R.string.operation_in_progress));
			// Made non-cancelable on the fragment, so only dismissDialog in onUpdateFinished
			// closes it.
			this.setCancelable(false);
			return dialog;
		}
	}
}
