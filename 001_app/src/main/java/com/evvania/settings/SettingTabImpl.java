/*
 * Lists the settings tabs. Each carries a string resource for its caption and builds its page:
 * AntiVirus builds an antivirus tab and any other constant builds the scan page. The id and the
 * parcel form both use the constant's name.
 */
package com.evvania.settings;

import android.os.Parcel;

import com.evvania.R;

import app.core.AntiVirusSettingTab;
import app.core.FragmentBuilder;
import app.core.ScanSettingPage;
import app.core.SettingTab;
import app.core.SettingTabCreator;

/**
 * The settings tabs, in display order (SettingsNavigator.getTabs). A tab travels in a Parcel by
 * its name.
 */
public enum SettingTabImpl implements SettingTab {
    AntiVirus(R.string.str_array_settings_groups_short_captions_antivirus),
    Scan(R.string.str_array_free_settings_groups_short_captions_scanner);

    public static final SettingTabCreator CREATOR = new SettingTabCreator();

    private final int nameResId;

    SettingTabImpl(int nameResId) {
        this.nameResId = nameResId;
    }

    /**
     * Reads back the name written by writeToParcel. A name that matches no constant makes valueOf
     * throw IllegalArgumentException.
     */
    public static SettingTab fromParcel(Parcel parcel) {
        return valueOf(parcel.readString());
    }

    @Override
    public FragmentBuilder<?> getFragmentBuilder() {
        // Scan reaches the page through default, so a newly added constant would also get the scan
        // page unless it is given its own case.
        switch (this) {
            case AntiVirus:
                return new AntiVirusSettingTab();
            default:
                return new ScanSettingPage();
        }
    }

    @Override
    public int getIconResId() {
        return -1;
    }

    @Override
    public String getId() {
        return name();
    }

    @Override
    public int getNameResId() {
        return this.nameResId;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }
}
