package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsavia.antivirus.BasesStorage;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import android.app.AlertDialog;
import com.norsavia.antivirus.BasesInfo;
import app.core.CallSmsBlocker;
import app.core.OptionRegistry;
import app.core.ReportSettings;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.AntiTheftUtils;
import app.core.ActivationHelper;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

/**
 * Main screen with five collapsible sections. The row index in sectionTable is the section id:
 * onCreate stores it as each header's tag and onClick reads it back. Row 4 is the AP section.
 * Columns 2 and 5 are runtime flags (0 or 1) for expanded and highlighted.
 */
public class KMSMain extends KMSBaseActivity implements View.OnClickListener {

	// Per section: detail layout, subsection layout, expanded flag, header layout, icon, highlight flag, expand arrow
	private final int[][] sectionTable = 
		{ 
		{R.id.AVLayout04,R.id.AVLayout03,0,R.id.AVLayout01,R.id.AVImageView01,0,R.id.AVExpandImageView01},	// AV 
		{R.id.PPLayout04,R.id.PPLayout03,0,R.id.PPLayout01,R.id.PPImageView01,0,R.id.PPExpandImageView01},	// PP
		{R.id.ATLayout04,R.id.ATLayout03,0,R.id.ATLayout01,R.id.ATImageView01,0,R.id.ATExpandImageView01},	// AT
		{R.id.ASLayout04,R.id.ASLayout03,0,R.id.ASLayout01,R.id.ASImageView01,0,R.id.ASExpandImageView01},	// AS
		{R.id.APLayout04,R.id.APLayout03,0,R.id.APLayout01,R.id.APImageView01,0,R.id.APExpandImageView01},	// AP
		};

	private LinearLayout commonLayout;
	private boolean iconsPending;
	private DialogState pendingDialogState;
	/**
	 * These buttons are static and only assigned in onCreate, so refreshPpSection,
	 * onActivityResult and getPpDataButton rely on onCreate having run first.
	 */
	private static Button ppDataButton;
	private static Button ppSettingsButton;
	private static Button ppOptionsButton;

	public static Button getApSwitchButton(KMSMain m) {
		return m.refreshApSection();
	}
	
	public static boolean enforceLicenseOf(KMSMain m, int i) {
	    return m.enforceLicense(i);
	    
	}
	
	public static Button getPpDataButton() {
        return ppDataButton;
    }
	
	/**
	 * Back collapses any expanded section through its header's onClick and consumes the key. Only
	 * when nothing is expanded does it reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean bool = true;
		if (i == KeyEvent.KEYCODE_BACK) {
		    boolean flag = false;
			for (int i2 = 0; i2 < sectionTable.length; i2++) {
			    int j = sectionTable[i2][2];
				if (j == 1) {
					onClick((LinearLayout) findViewById(sectionTable[i2][3]));
					flag = true;
				}
			}
			if (flag) {
				return bool;
			}
		}
		bool = super.onKeyDown(i, keyevent);
		return bool;
	}

	/**
	 * The expanded flag is cleared at once, while the hide animation is still running, so a click
	 * during the animation already sees the section as collapsed.
	 */
	private void collapseSection(int section) {
		ViewGroup viewgroup = (ViewGroup) findViewById(sectionTable[section][0]);
		LayoutAnimationController layoutanimationcontroller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.main_subdetail_anim_hide);
		viewgroup.setLayoutAnimation(layoutanimationcontroller);
		viewgroup.startLayoutAnimation();
		layoutanimationcontroller.getAnimation().setAnimationListener(new HideAnimationListener(this, viewgroup));
		sectionTable[section][2] = 0;
	    }

	/**
	 * Adds or removes 9dp of top and bottom padding on the header. Column 5 makes this idempotent:
	 * repeated calls with the same value change nothing, so the padding never stacks.
	 */
	private void setSectionHighlight(int section, boolean highlight) {
		View subsection = commonLayout.findViewById(sectionTable[section][3]);
		int i = subsection.getPaddingTop();
		int j = subsection.getPaddingBottom();
		int k = subsection.getPaddingLeft();
		int l = subsection.getPaddingRight();
		// The float is truncated. At density 1.5, 9dp is 13.5 and becomes 13 px, so a 10 px
		// padding goes to 23 and back to 10.
		int i1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9F, getResources().getDisplayMetrics());
		if (highlight && sectionTable[section][5] == 0) {
			sectionTable[section][5] = 1;
			subsection.setPadding(k, i + i1, l, i1 + j);
		} else if (!highlight && sectionTable[section][5] == 1) {
			sectionTable[section][5] = 0;
			subsection.setPadding(k, i - i1, l, j - i1);
		}
	}

	/**
	 * Header clicks toggle a section. Expanding one collapses every other, so at most one stays
	 * expanded. Collapsing restores all subsections and removes all highlights.
	 */
	@Override
	public void onClick(View v) {
		// The tag is the row index set in onCreate, so only views tagged there can be routed here.
		int section = (Integer) v.getTag();
		if (sectionTable[section][2] == 0) {
			((ViewGroup) commonLayout.findViewById(sectionTable[section][1])).setVisibility(0);
			((ImageView) findViewById(sectionTable[section][6])).setImageResource(R.drawable.ico_arrow_up_18);
		    ViewGroup viewgroup = (ViewGroup) commonLayout.findViewById(sectionTable[section][0]);
            LayoutAnimationController layoutanimationcontroller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.main_detail_animation);
            setSectionHighlight(section, false);
            viewgroup.setLayoutAnimation(layoutanimationcontroller);
            viewgroup.setVisibility(0);
            // Section 4 is AP; its state is re-read each time it opens.
            if (4 == section) {
                refreshApSection();
            }
            sectionTable[section][2] = 1;
			int scroll = 0;
			for (int i = 0; i < sectionTable.length; i++) {
				if (i != section) {
					if (sectionTable[i][2] == 1) {
					    // An expanded section above the clicked one shrinks when collapsed and
					    // shifts this header up, so its height is subtracted from the target.
					    if (i < section) {
					        scroll -= ((ViewGroup) commonLayout.findViewById(sectionTable[i][0])).getHeight();
					    }
						collapseSection(i);
						sectionTable[i][2] = 0;
						((ImageView) findViewById(sectionTable[i][6])).setImageResource(R.drawable.ico_arrow_down_18);
					}
					((ViewGroup) commonLayout.findViewById(sectionTable[i][1])).setVisibility(8);
					setSectionHighlight(i, true);
				}
			}
			// Example: CommonLayout top 50, header top 400 and one expanded section above of
			// height 200 give a scroll of 250.
			scroll += findViewById(R.id.CommonLayout).getTop() + v.getTop();
			ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView01);
			// Posted so the scroll runs after the visibility changes are laid out.
			scrollView.post(new ScrollRunnable(this, scrollView, scroll));
		} else if (sectionTable[section][2] == 1) {
			setSectionHighlight(section, false);
			collapseSection(section);
			((ImageView) findViewById(sectionTable[section][6]))
					.setImageResource(R.drawable.ico_arrow_down_18);
			for (int i = 0; i < sectionTable.length; i++) {
				((ViewGroup) commonLayout.findViewById(sectionTable[i][1])).setVisibility(0);
				setSectionHighlight(i, false);
			}
		}
	}

	/**
	 * Rebuilds the AP section from current settings and returns the switch button, which onCreate
	 * uses to attach its listener. The select-browser button and the warning start hidden on every
	 * call. They are shown only when AP is enabled and either the ApInfo state is 3 or the browser
	 * differs from the default one.
	 */
	private Button refreshApSection() {
		final Button switchButton = (Button) findViewById(R.id.APSwitchingButton);
		final Button openBrowserButton = (Button) findViewById(R.id.APOpenBrowserButton);
		final Button selectBrowserButton = (Button) findViewById(R.id.APSelectBrowserButton);
		selectBrowserButton.setVisibility(ViewGroup.GONE);
		TextView warning = (TextView)findViewById(R.id.APWarningText);
        warning.setVisibility(ViewGroup.GONE);
		ApSettings settings = new ApSettings(this);
		TextView textView02 = (TextView) findViewById(R.id.APTextView02);
		if (settings.isEnabled()) {
		    String status = getString(R.string.str_main_menu_ap_enabled);
			textView02.setText(Html.fromHtml(getString(R.string.str_main_menu_ap_info) 
			        +  String.format(" <b>%s</b>", status)));
			switchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_on, 0);
			ApInfo apInfo = getApInfo();
			// Open-browser is enabled only in this branch; every other outcome disables it.
			if (apInfo.state != 3 && apInfo.browserName.equals(apInfo.defaultBrowserName)) {
			    openBrowserButton.setEnabled(true);
			} else {
			    selectBrowserButton.setVisibility(ViewGroup.VISIBLE);
			    warning.setVisibility(ViewGroup.VISIBLE);
			    String browserName = String.format(" <b>%s</b>", apInfo.browserName);
			    warning.setText(Html.fromHtml(String.format(
			            getResources().getString(R.string.str_ap_hint3),browserName)));
			    openBrowserButton.setEnabled(false);
			}
		} else {
			switchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_off, 0);
			String statusDisabled = getString(R.string.str_main_menu_ap_disabled);
			textView02.setText(Html.fromHtml(getString(R.string.str_main_menu_ap_info) 
			        + String.format(" <b><font color=\"#ff8080\">%s</font></b>", statusDisabled)));
			openBrowserButton.setEnabled(false);
		}
		return switchButton;
	}

	/**
	 * The data and options buttons are greyed out only when the storage is empty and the feature
	 * is off. Either stored items or an enabled setting keeps them usable.
	 */
	private void refreshPpSection() {
		TextView panel = (TextView) findViewById(R.id.PPTextView02);
		boolean enabled = CallSmsBlocker.isDataHidden(this);
		if (PPItemsStorage.getInstance().isEmpty() && !enabled) {
			ppDataButton.setEnabled(false);
			ppDataButton.setTextColor(-5066062);
			ppOptionsButton.setTextColor(-5066062);
			ppOptionsButton.setEnabled(false);
			ppDataButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_off_disabled, 0);
			ppOptionsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_options_disabled_20, 0, 0, 0);
			panel.setText(Html.fromHtml(getString(R.string.str_main_menu_pp_info1)));
		} else {
			// -1 is the ARGB int for opaque white.
			ppDataButton.setTextColor(-1);
			ppOptionsButton.setTextColor(-1);
			ppOptionsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_options_20, 0, 0, 0);
			ppDataButton.setEnabled(true);
			ppOptionsButton.setEnabled(true);
			if (enabled) {
				panel.setText(Html.fromHtml(getString(R.string.str_main_menu_pp_info)));
				ppDataButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_on, 0);
			} else {
				panel.setText(Html.fromHtml(getString(R.string.str_main_menu_pp_info1)));
				ppDataButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_off, 0);
			}
			
		}
		
	}
	
	/**
	 * Every section is rebuilt whenever the window regains focus, so changes made in other screens
	 * or dialogs show up on return. Nothing happens on focus loss.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
		    // Updating anti-virus section 
			TextView textView01 = (TextView) findViewById(R.id.AVTextInfo01);
			TextView textView02 = (TextView) findViewById(R.id.AVTextInfo02);
			BasesInfo basesInfo = BasesStorage.getInstance().getBasesInfo();
			if (basesInfo.isValid()) {
				// Flags 21 combine FORMAT_SHOW_TIME, FORMAT_SHOW_YEAR and FORMAT_SHOW_DATE.
				textView01.setText(DateUtils.formatDateTime(this, basesInfo.getDate(),21));
				textView02.setText(String.valueOf(basesInfo.getRecordsCount()));
			} else {
				textView01.setText(R.string.str_no_bases);
				textView02.setText(R.string.str_no_bases);
			}
			TextView textView03 = (TextView) findViewById(R.id.AVTextView02);
			AvSettings state = (AvSettings)ServiceLocator.getInstance().get(5);
			boolean en = (Boolean)((ScanSettings)ServiceLocator.getInstance().get(0)).get(9);
			String st = en ? getString(R.string.str_main_menu_av_and_cloud_protect) : getString(R.string.str_main_menu_av_protect);
			String status = "";
			int sta = 0;
			// The refresh and the read of state run under the same class lock, so the value read
			// is the one just refreshed.
			synchronized(AvSettings.class) {
			    state.load();
			    sta = state.mode;
			}
			// State 0 replaces the cloud wording with the plain label. For any other state,
			// expired bases take precedence over states 1 and higher and blank the label, so only
			// the warning shows.
			if(sta == 0) {
			    st = getString(R.string.str_main_menu_av_protect);
			    status = String.format(" <b><font color=\"#ff8080\">%s</font></b>", 
			                            getString(R.string.str_main_menu_av_protect_off));
			} else {
			    if (!Utils.getDatabasesStatus().isActual()) {
			        st = "";
			        status = String.format(" <b><font color=\"#ff8080\">%s</font></b>", 
			                                getString(R.string.str_main_menu_av_protect_bases_expired));
			    } else if (sta == 1)
                    status = String.format(" <b>%s</b>", 
                                            getString(R.string.str_main_menu_av_protect_recommended));
			    else {
			        status = " <b>";
			        status += en ? 
                            getString(R.string.str_main_menu_av_protect_enabled_multiple) : 
                            getString(R.string.str_main_menu_av_protect_enabled);
			        status += "</b>";
			    }
			}
			textView03.setText(Html.fromHtml(st + status));
			// Updating personal info. protection section
			refreshPpSection();
			
			// Updating anti-theft section 
			AntiTheftSettings antitheftsettings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
			Button atbutton01 = (Button) findViewById(R.id.ATButton01);
			Button atbutton02 = (Button) findViewById(R.id.ATButton02);
			Button atbutton03 = (Button) findViewById(R.id.ATButton03);
			Button atbutton04 = (Button) findViewById(R.id.ATButton04);
			TextView atTextView02 = (TextView) findViewById(R.id.ATTextView02);
			boolean blockEnabled = (Boolean) antitheftsettings.get(0);
			boolean wipeEnabled = (Boolean) antitheftsettings.get(3);
			boolean simWatchEnabled = (Boolean) antitheftsettings.get(5);
			boolean gpsEnabled = ((Boolean) antitheftsettings.get(9)).booleanValue();
			boolean otherWipeEnabled = (Boolean) antitheftsettings.get(16);
			{
				// allEnabled needs all five flags, but the list below has four entries because
				// flags 3 and 16 both map to the wipe entry. Example: with only block and GPS on,
				// the text is the block string, a comma, then the GPS string.
				boolean allDisabled = !(blockEnabled) && !(wipeEnabled) && !(simWatchEnabled) && !(gpsEnabled)
						&& !(otherWipeEnabled);
				boolean allEnabled = (blockEnabled) && (wipeEnabled) && (simWatchEnabled) && (gpsEnabled)
						&& (otherWipeEnabled);
				String info = "";
				if (allEnabled) {
					info = getString(R.string.str_main_menu_at_info_all_enabled);
				} else if (allDisabled) {
					info = getString(R.string.str_main_menu_at_info);
				} else {
					if (blockEnabled) {
						info += getString(R.string.str_main_menu_at_info_block_enabled);
					}
					if (wipeEnabled || otherWipeEnabled) {
						if (info.length() > 0) {
							info += ", ";
						}
						info += getString(R.string.str_main_menu_at_info_wipe_enabled);
					}
					if (simWatchEnabled) {
						if (info.length() > 0) {
							info += ", ";
						}
						info += getString(R.string.str_main_menu_at_info_simwatch_enabled);
					}
					if (gpsEnabled) {
						if (info.length() > 0) {
							info += ", ";
						}
						info += getString(R.string.str_main_menu_at_info_gpsfind_enabled);
					}
				}
				atTextView02.setText(Html.fromHtml(info));
			}
			if (blockEnabled) {
				atbutton01.setText(String.format(getString(R.string.str_main_menu_at_block),
						getString(R.string.str_antitheft_feature_on)));
			} else {
				atbutton01.setText(String.format(getString(R.string.str_main_menu_at_block),
						getString(R.string.str_antitheft_feature_off)));
			} 
			if (wipeEnabled || otherWipeEnabled) {
				atbutton02.setText(String.format(getString(R.string.str_main_menu_at_delete),
						getString(R.string.str_antitheft_feature_on)));
			} else {
				atbutton02.setText(String.format(getString(R.string.str_main_menu_at_delete),
						getString(R.string.str_antitheft_feature_off)));
			}
			if (simWatchEnabled) {
				atbutton03.setText(String.format(getString(R.string.str_main_menu_at_sim),
						getString(R.string.str_antitheft_feature_on)));
			} else {
				atbutton03.setText(String.format(getString(R.string.str_main_menu_at_sim),
						getString(R.string.str_antitheft_feature_off)));
			}
			if (gpsEnabled) {
				atbutton04.setText(String.format(getString(R.string.str_main_menu_at_gps),
						getString(R.string.str_antitheft_feature_on)));
			} else {
				atbutton04.setText(String.format(getString(R.string.str_main_menu_at_gps),
						getString(R.string.str_antitheft_feature_off)));
			}
			
			// Updating anti-spam section
            ReportSettings antispamSettings = OptionRegistry.getViewOptions();
            Button asButton01 = (Button) findViewById(R.id.ASButton01);
            TextView asTextView02 = (TextView) findViewById(R.id.ASTextView02);
            int mode = (Integer)antispamSettings.getValue(2);
            // The mode is used as an index into antispam_modes, so it must lie within that array.
            // Mode 0 is shown in red.
            String modeName = getResources().getStringArray(R.array.antispam_modes)[mode];
            if (mode == 0) {
                asTextView02.setText(Html.fromHtml(getString(R.string.str_main_menu_as_info) +
                        String.format(" <b><font color=\"#ff8080\">%s</font></b>", modeName)));
            } else {
                String modeStr = String.format(" <b>%s</b>", modeName);
                asTextView02.setText(Html.fromHtml(getString(R.string.str_main_menu_as_info) + modeStr));
            }
            asButton01.setText(String.format(getString(R.string.str_main_menu_as_list_type),modeName));
            
            // Updating AP section
            refreshApSection();
            
			((LinearLayout) findViewById(R.id.LicenseLayout)).setVisibility(ViewGroup.GONE);
		    updateMainIcons(false);	
			super.onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 re-enables the data button whatever the result code is.
		switch(requestCode) {
		case 101 :
			ppDataButton.setEnabled(true);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setupContentView(R.layout.main_screen, R.id.ScrollView01);
		commonLayout = (LinearLayout) findViewById(R.id.CommonLayout);
		for (int i = 0; i < sectionTable.length; i++) {
			LinearLayout layout = ((LinearLayout) findViewById(sectionTable[i][3]));
			// The row index becomes the tag that onClick reads back.
			layout.setTag(new Integer(i));
			layout.setOnClickListener(this);
		}
		findViewById(R.id.OTLayout01).setOnClickListener(new OtLayoutListener(this));
		((Button) findViewById(R.id.AVButton01)).setOnClickListener(new AvButton01Listener(this));
		((Button) findViewById(R.id.AVButton03)).setOnClickListener(new AvButton03Listener(this));
		((Button) findViewById(R.id.AVButton02)).setOnClickListener(new AvButton02Listener(this));
		ppDataButton = (Button) findViewById(R.id.PPButton01);
		ppDataButton.setText(R.string.str_main_menu_pp_data_shown);
		ppDataButton.setOnClickListener(new PpDataListener(this));
		ppSettingsButton = (Button) findViewById(R.id.PPButton02);
		ppSettingsButton.setOnClickListener(new PpSettingsListener(this));
        ppOptionsButton = (Button) findViewById(R.id.PPButton03);
        ppOptionsButton.setOnClickListener(new PpOptionsListener(this));
		((Button) findViewById(R.id.ATButton01)).setOnClickListener(new AntiTheftBlockListener(this));
		((Button) findViewById(R.id.ATButton02)).setOnClickListener(new AntiTheftDeleteListener(this));
		((Button) findViewById(R.id.ATButton03)).setOnClickListener(new AntiTheftSimListener(this));
		((Button) findViewById(R.id.ATButton04)).setOnClickListener(new AntiTheftGpsListener(this));
		((Button) findViewById(R.id.ATButton05)).setOnClickListener(new AntiTheftSettingsListener(this));
		((Button) findViewById(R.id.ASButton01)).setOnClickListener(new AntiSpamButton01Listener(this));
		((Button) findViewById(R.id.ASButton02)).setOnClickListener(new AntiSpamButton02Listener(this));
		((Button) findViewById(R.id.ASButton03)).setOnClickListener(new AntiSpamButton03Listener(this));
		KMSApplication app = (KMSApplication) KMSApplication.appContext;
		((Button)findViewById(R.id.APOpenBrowserButton)).setOnClickListener(new ApOpenBrowserListener(this));
		((Button)findViewById(R.id.APSelectBrowserButton)).setOnClickListener(new ApSelectBrowserListener(this));

		// Called here both to fill the AP section and to get the switch button for its listener.
		final Button switchButton = refreshApSection();
		switchButton.setOnClickListener(new ApSwitchListener(this, app));
	}

	private ApInfo getApInfo() {
	    return ApInfo.get(getPackageManager(), getBaseContext());
	}
	
    /**
     * Returns true when the feature is not allowed, after opening LicenseExpiredInfoActivity;
     * callers stop on true.
     */
    private boolean enforceLicense(int i) {
        boolean bool = !ActivationHelper.isAllowed(i);
        if (bool)
            startActivity(new Intent(this, LicenseExpiredInfoActivity.class));
        return bool;
    }
	
	private void updateMainIcons(boolean enforce) {
		if (iconsPending) {
			((ImageView) findViewById(R.id.AVImageView01)).setImageResource(R.drawable.ico_protection_25_a);
			((ImageView) findViewById(R.id.PPImageView01)).setImageResource(R.drawable.ico_contact_25_a);
			((ImageView) findViewById(R.id.ATImageView01)).setImageResource(R.drawable.ico_antithief_25_a);
			((ImageView) findViewById(R.id.ASImageView01)).setImageResource(R.drawable.ico_call_25_a);
			((ImageView) findViewById(R.id.OTImageView01)).setImageResource(R.drawable.ico_addon_25_a);
			((ImageView) findViewById(R.id.APImageView01)).setImageResource(R.drawable.ico_content_filter_30);
			iconsPending = false;
		}
	}

	/**
	 * Ids 2 and 3 map to factory types 2 and 1. Each creation stores a fresh DialogState that
	 * onResume inspects. Activity-managed dialogs are normally created once per id and then
	 * reused, so this is normally set only on the first show of each.
	 */
	@Override
	protected Dialog onCreateDialog(int codetag) {
		Dialog dialog;
		switch (codetag) {
		case 1:
			final ScanTypeListener stlistener = new ScanTypeListener(this);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_main_menu_av_scan_dial_title)
					.setItems(R.array.scan_types, stlistener)
					.setNegativeButton(R.string.str_main_menu_av_scan_dial_cancel,stlistener)
					.create();
			break;
		case 2:
            pendingDialogState = new DialogState();
		    dialog = DialogFactory.create(this, 2,pendingDialogState);
		    break;
        case 3:
            pendingDialogState = new DialogState();
            dialog = DialogFactory.create(this, 1,pendingDialogState);
            break;
		default:
			dialog = super.onCreateDialog(codetag);
			break;
		}
		return dialog;
	}

	@Override
	public final int getHelpMode() {
		return R.raw.main;
	}
	
    @Override
    public void onResume() {
        // A pending state of 2 re-shows the matching dialog. The state is dropped either way, so
        // it is acted on at most once.
        if(pendingDialogState != null) {
            final int state = pendingDialogState.getState();
            if (state == 2) 
                showStateDialog();
            
            pendingDialogState = null;
            
        }
        super.onResume();
    }

    /**
     * Only ApInfo states 2 and 1 show a dialog, with ids 2 and 3; any other state shows nothing.
     */
    public final void showStateDialog() {
        final int st = getApInfo().state;
        if(st == 2) {
            showDialog(2);
        } else if(st == 1) {
            showDialog(3);
        }
    }

}
