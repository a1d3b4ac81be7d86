package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.AlertDialog2;
import app.core.LockScreenController;
import app.core.Holder;
import app.core.OptionRegistry;
import app.core.ProgressTask;
import app.core.Provided;
import app.core.ProtectionSetting;
import app.core.SettingsStore2;

/**
 * Welcome screen. It lets the user pick a country, stored as the record options key, and has a
 * Continue button that checks for another package before moving on.
 */
public class WizardWelcomeStep extends AbstractWizardStep implements View.OnClickListener {
    private static final byte[] encodedStrings = {82, -34, -54, 54, 23, 3, 0, -7, -2, -3, 1, 0, -17, -3, -70, 81, -18, 13, -15,
            -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1,
            -10, 12, -77, 59, -8, 12};
    private static int decodeKey = 156;
    /**
     * Set by the injector called at the start of the constructor. It must be set before the
     * constructor reads it.
     */
    @Provided
    Holder<ProtectionSetting> regionProvider;
    private TextView countryInfoView;
    /**
     * The dialog treats countryNames and locales as parallel lists: item i of the names selects
     * locales.get(i).
     */
    private final List<String> countryNames;
    private final List<Locale> locales;

    @Override
    public Dialog createDialog(int id) {
        switch (id) {
            case 1:
                // An empty stored code means no preselected item (-1). Otherwise the item is the
                // code's index in locales.
                String countryCode = OptionRegistry.getRecordOptions().getKey();
                int checkedItem = countryCode.length() == 0 ? -1 : Utils.indexOfCountry(locales, countryCode);
                return new AlertDialog2.Builder(this.context).setTitle(R.string.str_intro_screen_select_country_dialog_title).setSingleChoiceItems(countryNames.toArray(new String[countryNames.size()]), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only indexes inside the locale list change the setting. The dialog is
                        // dismissed either way.
                        if (which >= 0 && which < WizardWelcomeStep.this.locales.size()) {
                            Locale locale = (Locale) WizardWelcomeStep.this.locales.get(which);
                            SettingsStore2 options = OptionRegistry.getRecordOptions();
                            // The same class lock guards every set-and-save of the record options
                            // in this class, so writes are not interleaved.
                            synchronized (SettingsStore2.class) {
                                WizardWelcomeStep.this.countryInfoView.setText(locale.getDisplayCountry());
                                options.setKey(locale.getCountry());
                                options.saveAll();
                            }
                        }
                        dialog.dismiss();
                    }
                }).create();
            case 2:
                // Dialog 2 has a single button, and it kills the process.
                return new AlertDialog2.Builder(this.context).setTitle(R.string.str_intro_screen_error_incompatible_app_kes_title).setMessage(R.string.str_intro_screen_error_incompatible_app_kes_message).setPositiveButton(R.string.str_intro_screen_error_incompatible_app_kes_message_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LockScreenController.killProcess();
                    }
                }).create();
            default:
                return null;
        }
    }

    /**
     * finishWelcome runs only from the loader's onReady callback, after the progress task has run
     * the check.
     */
    private void startUcpReadyCheck() {
        UcpReadyCheckWorkThreadLoader workThreadLoader = new UcpReadyCheckWorkThreadLoader(new UcpReadyCheckWorkThreadLoader.UcpReadyCheckWorkThreadLoaderCallback() {
            @Override
            public void onReady() {
                WizardWelcomeStep.this.finishWelcome();
            }
        });
        new ProgressTask(this.context, workThreadLoader, 0, this.context.getString(R.string.str_wizard_start_ucp_ready_check)).start();
    }

    /**
     * The record options are marked active and saved under the shared lock before the wizard
     * proceeds.
     */
    private void finishWelcome() {
        SettingsStore2 options = OptionRegistry.getRecordOptions();
        synchronized (SettingsStore2.class) {
            options.setActive(true);
            options.saveAll();
        }
        proceed();
    }

    @Override
    public View createView(int resId) {
        // Screen ids 0 and 1 share one layout. Any other id throws.
        switch (resId) {
            case 0:
            case 1:
                View result = this.inflater.inflate(R.layout.wizard_welcome_kts, null);
                this.countryInfoView = (TextView) result.findViewById(R.id.countryInfo);
                String countryCode = OptionRegistry.getRecordOptions().getKey();
                int locationIndex = countryCode.length() == 0 ? -1 : Utils.indexOfCountry(this.locales, countryCode);
                if (locationIndex >= 0) {
                    this.countryInfoView.setText(((Locale) this.locales.get(locationIndex)).getDisplayCountry());
                }
                Button button = (Button) result.findViewById(R.id.btnNext);
                this.countryInfoView.setOnClickListener(this);
                button.setOnClickListener(this);
                button.setText(R.string.str_intro_screen_continue_btn);
                button.setOnClickListener(this);
                // When a region setting exists, its enabled flag shows the country caption and
                // selector (0, VISIBLE) or removes them (8, GONE), and the welcome caption is
                // centred horizontally (gravity 1). With no value, the layout defaults stay.
                if (this.regionProvider.hasValue()) {
                    int visibility;
                    if (this.regionProvider.getValue().isEnabled()) {
                        visibility = 0;
                    } else {
                        visibility = 8;
                    }
                    result.findViewById(R.id.countryInfoCaption).setVisibility(visibility);
                    this.countryInfoView.setVisibility(visibility);
                    ((TextView) result.findViewById(R.id.welcomeCaption)).setGravity(1);
                }
                return result;
            default:
                throw new RuntimeException(decodeString(encodedStrings[10], encodedStrings[10], encodedStrings[6]).intern());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // The button is disabled first so that repeated taps cannot start a second check.
                // If the package is present, dialog 2 is shown instead.
                if (isCompatibleAppAbsent()) {
                    view.setEnabled(false);
                    startUcpReadyCheck();
                    return;
                }
                showDialog(2);
                return;
            case R.id.countryInfo:
                showDialog(1);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKey(int currentScreenId, int nextScreenId) {
        return false;
    }

    /**
     * Returns false only when the package lookup succeeds. A null PackageManager or
     * NameNotFoundException gives true.
     */
    private boolean isCompatibleAppAbsent() {
        boolean result = true;
        PackageManager pm = this.context.getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(decodeString(encodedStrings[6], encodedStrings[6], encodedStrings[10]).intern(), 0);
                result = false;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    // Decodes a string stored in encodedStrings.
    private static String decodeString(int charSeed, int offsetSeed, int lengthSeed) {
        int length = 32 - lengthSeed * 15;
        int offset = 34 - offsetSeed * 31;
        int i = 0;
        byte[] bytes = encodedStrings;
        int current = 99 - charSeed * 14;
        byte[] strBytes = new byte[length];
        if (bytes == null) {
            current = length + current + 2;
        }
        while (true) {
            strBytes[i++] = (byte) current;
            if (i == length) {
                // With hibyte 0, each char is the byte value & 0xff.
                return new String(strBytes, 0);
            }
            offset++;
            current = current + bytes[offset] + 2;
        }
    }

    public WizardWelcomeStep(LayoutInflater inflater, Fragment fragment) {
        // Injection must come first because regionProvider is read below. The default country must
        // be stored before the locale list is built.
        super(inflater, fragment);
        KMSApplication.getAppComponent().inject(this);
        this.countryNames = new ArrayList<>();
        SettingsStore2 options = OptionRegistry.getRecordOptions();
        // Only an empty stored code is replaced. The region label is used first, then the default
        // locale's country.
        if (options.getKey().length() == 0) {
            synchronized (SettingsStore2.class) {
                String countryCode = null;
                if (this.regionProvider.hasValue()) {
                    countryCode = this.regionProvider.getValue().getLabel();
                }
                if (countryCode == null) {
                    countryCode = Locale.getDefault().getCountry();
                }
                options.setKey(countryCode);
                options.saveAll();
            }
        }
        this.locales = Utils.buildCountryLocales(this.countryNames);
    }
}
