/*
 * Builds and drives the settings page for SMS anti-phishing: a description row and an on/off
 * toggle whose subtitle reflects the current option state. Switching the toggle goes through
 * isEnabled, which may first request missing SMS permissions and block the change. The permission
 * result returns through onRequestPermissionsResult and the PermissionCallback methods, where
 * onEmpty switches the toggle on. refreshItem starts or stops the SMS protection component, and
 * protection on/off events from the settings bus refresh the subtitle on the UI thread through
 * SmsRefreshTask.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;
import com.evvania.permissions.KisaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public
class SmsProtectionSettings
extends SettingsDetailBase
implements PermissionCallback {
	private SmsStatusListener smsListener;
	/**
	 * Row types by position, parallel to items: 0 for the description, 1 for the toggle.
	 * SmsRefreshTask reads this list directly.
	 */
	List<Integer> itemTypes = new ArrayList<Integer>();

	public SmsProtectionSettings(
		LayoutInflater inflater,
		Fragment fragment
	){
		super(
			inflater,
			fragment
		);
		this.smsListener = new SmsStatusListener();
	}

	@Override
	public
	int getHelpResId(){
		return R.raw.kis_71827;
	}

	@Override
	public String getTitle(){
		return this.context.getString(R.string.str_array_settings_groups_7);
	}

	@Override
	public View createContentView(ViewGroup group){
		this.items = new Vector<SettingsItem>();
		this.items.add(new DescriptionItem(
			R.drawable.settings_group_antiphishing_green,
			R.string.settings_detail_sms_antiphishing_info
		));
		this.itemTypes.add(0);
		this.items.add(new ToggleItem(
			this.context.getString(R.string.str_main_menu_ap_sms_switching),
			this.formatText(
				1,
				null
			),
			SmsProtectionSettings.isSmsProtectionEnabled()
		));
		this.itemTypes.add(1);
		View contentView = this.layoutInflater.inflate(
			R.layout.kts_settings_detail_description,
			null
		);
		this.bindList(
			contentView,
			this.items
		);
		return contentView;
	}

	@Override
	public
	int getSettingsId(){
		return 21;
	}

	@Override
	public
	void onPause(){
		super.onPause();
		// The listener is registered here and removed only in onDestroy.
		AppRoot.getSettings().register(AntiPhishingEvent.class,this.smsListener);
	}

	@Override
	public
	void onDestroy(){
		AppRoot.getSettings().unregister(this.smsListener);
		super.onDestroy();
	}

	@Override
	protected void refreshItem(
		int index
	){
		// Type 1 is the toggle. Every row then gets its subtitle re-rendered; for type 0
		// formatText yields null.
		int itemType = this.itemTypes.get(index).intValue();
		if(itemType == 1){
			this.applySmsProtection(index);
		}
		this.setItemText(
			index,
			this.formatText(
				itemType,
				null
			)
		);
	}

	@Override
	public
	String formatText(
		int type,
		String s
	){
		// Only the toggle has derived text; any other type returns s unchanged.
		if(type == 1){
			s=(SmsProtectionSettings.isSmsProtectionEnabled()?this.context.getString(R.string.settings_detail_ap_sms_enabled_subtitle):this.context.getString(R.string.settings_detail_ap_sms_disabled_subtitle));
		}
		return s;
	}

	@Override
	public
	void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults
	){
		switch( requestCode ){
			case 1 :{
				PermissionChecker.handleResult(
					this.fragment.getActivity(),
					this,
					permissions,
					grantResults
				);
				break;
			}
		}
	}

	@Override
	public boolean isEnabled(
		int index
	){
		boolean isEnabled=true;
		// This only blocks switching the toggle on; with protection already enabled the row falls
		// through to the base check. If any ApSMS permission is missing, it is requested with code
		// 1 and false is returned so the toggle does not change yet. With nothing missing, the row
		// is enabled without consulting the base.
		if(this.itemTypes.get(index).intValue() == 1 && !OptionRegistry.getTimingOptions().isEnabled()){
			String deniedPermissions[];
			if(((deniedPermissions=PermissionHelper.getPermissions(KisaComponent.ApSMS)).length != 0)){
				ActivityCompat.requestPermissions(this.fragment.getActivity(),deniedPermissions,1);
				isEnabled=false;
			}
		}else{
			isEnabled=super.isEnabled(index);
		}
		return isEnabled;
	}

	@Override
	public
	Dialog createDialog(
		int id
	){
		// This page has no dialogs; every id yields null.
		Dialog dialog=null;
		return dialog;
	}

	private static boolean isSmsProtectionEnabled(){
		return OptionRegistry.getTimingOptions().isEnabled();
	}

	private void applySmsProtection(int index){
		boolean enabled = this.isItemChecked(index);
		AntiphishingComponent smsProtection = AppRoot.getSmsAntiPhishing();
		smsProtection.onEnabledChanged(enabled);
		if(enabled){
			smsProtection.start5();
		} else{
			smsProtection.stop();
		}
		com.google.android.apps.analytics.easytracking.GA.trackSmsAntiPhishing(enabled);
	}

	private void refreshSmsItem(){
		// The fragment may already be detached, leaving nothing to refresh; otherwise the update
		// is posted so the view change runs on the UI thread, whatever thread delivered the event.
		HostActivity activity = (HostActivity) this.fragment.getActivity();
		if(activity == null){
			return;
		} else{
			activity.runOnUiThread(new SmsRefreshTask(this));
		}
	}

	@Override
	public void onEmpty(){
		// The toggle row must exist here. Checking it and calling refreshItem runs
		// applySmsProtection, which turns protection on.
		int index=this.itemTypes.indexOf(1);
		this.setItemChecked(index,true);
		this.refreshItem(index);
	}

	@Override
	public void onAllGranted(){}

	@Override
	public void onDenied(String deniedPermission[]){}

	@Override
	public boolean shouldStop(String permission){
		PermissionHelper.showToast((HostActivity) this.fragment.getActivity(),permission,R.string.grant_permission_message);
		return true;
	}

	final class SmsStatusListener
	implements EventListener <AntiPhishingEvent>
	{

		private
		SmsStatusListener(){
		}

		@Override
		public
		void onEvent(
			final AntiPhishingEvent event
		){
			// Only WebProtectionOnOff triggers a refresh; every other value is ignored.
			switch ( event.getValue() ){
			default:
				return;
			case WebProtectionOnOff:
				SmsProtectionSettings.this.refreshSmsItem();
			return;
			}
		}
	}
}
