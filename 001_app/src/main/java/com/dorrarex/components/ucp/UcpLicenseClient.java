/*
 * Links a native license client to three Java collaborators given at construction. Private
 * callbacks with no Java caller in this class pass on activation codes, refresh entries and
 * requests for license info items. publishLicenseInfo and getNativeClient are plain native calls.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.StringListener;
import app.core.IndexedStringListener;
import app.core.LicensePublisher;
import app.core.LicenseInfoProvider3;

public class UcpLicenseClient implements LicensePublisher {
    private final StringListener activationCodeListener;
    @NotObfuscated
    private volatile int mHandle;
    private final LicenseInfoProvider3 licenseInfoProvider;
    private IndexedStringListener refreshListener;

    private native void init(int handle);

    public native void close();

    public native int getNativeClient();

    @Override
    public native void publishLicenseInfo();

    @NotObfuscated
    private void addActivationCode(String code) {
        // There is no null check, so a null stringListener given to the constructor throws a
        // NullPointerException here when a code arrives.
        this.activationCodeListener.onValue(code);
    }

    @NotObfuscated
    private void onRefreshLicense(int index, String value) {
        this.refreshListener.onEntry(index, value);
    }

    @NotObfuscated
    private UcpLicenseInfoItem[] getLicenseInfoItem() {
        return this.licenseInfoProvider.getLicenseInfoItems();
    }

    public UcpLicenseClient(int handle, StringListener stringListener, LicenseInfoProvider3 licenseInfoProvider, IndexedStringListener indexedStringListener) {
        // init runs before the three listener fields are set, so they stay null until it returns.
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
        this.activationCodeListener = stringListener;
        this.licenseInfoProvider = licenseInfoProvider;
        this.refreshListener = indexedStringListener;
    }
}
