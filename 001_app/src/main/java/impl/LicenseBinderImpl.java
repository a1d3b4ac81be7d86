package impl;

import android.app.Service;

import com.dorrarex.kashell.license.ILicenseRemoteService;

import app.core.LicenseServiceHandler;

/**
 * Licence interface for bound clients: the licence state, a licence key (or a file holding it)
 * handed to the program's activation, and a licence check. All of it runs through
 * LicenseServiceHandler, so the licence server decides as for the program's own screens.
 */
public class LicenseBinderImpl extends ILicenseRemoteService.Stub {
    private final LicenseServiceHandler handler;

    public LicenseBinderImpl(Service service) {
        this.handler = new LicenseServiceHandler();
    }

    @Override
    public int getLicenseStatus() {
        return this.handler.getLicenseState();
    }

    @Override
    public void setLicenseKey(String licenseKey) {
        this.handler.loadLicenseFile(licenseKey);
    }

    @Override
    public void refresh() {
        this.handler.startLicenseCheck();
    }
}
