package app.core;

import android.content.Context;

import com.evvania.license.legacy.LicenseException;

public class LicenseStateController {
    private static boolean initialized = false;
    /**
     * Left null when counter 2 yields no offline license.
     */
    LicenseProvider licenseState;

    public void initialize(Context context, RequestConfig config, boolean isMigrationMode) {
        initLicenseManager(context);
        AppSettings settings = OptionRegistry.getLayoutOptions();
        // The stored counter selects the license source: 0 is trial, 1 or 3 is licensed, 2 is
        // config, 4 is the activator, and anything else is trial.
        switch (settings.getCounter()) {
            case 0:
                if (!isMigrationMode) {
                    licenseState = new TrialLicenseInfo();
                    return;
                } else if (checkLicense(context)) {
                    settings.setCounter(1);
                    settings.saveAll();
                    return;
                } else {
                    this.licenseState = new TrialLicenseInfo();
                    return;
                }
            case 1:
            case 3:
                // A lost license falls back to trial and resets the counter to 0 so the next start
                // begins as trial.
                if (!checkLicense(context)) {
                    this.licenseState = new TrialLicenseInfo();
                    settings.setCounter(0);
                    settings.saveAll();
                    return;
                }
                return;
            case 2:
                tryConfigLicense(config);
                return;
            case 4:
                this.licenseState = new LicenseActivator(context);
                return;
            default:
                this.licenseState = new TrialLicenseInfo();
                return;
        }
    }


    private static void initLicenseManager(Context context) {
        try {
            // The class lock makes initialisation happen once per process even with several
            // controllers.
            synchronized (LicenseManager3.class) {
                if (!initialized) {
                    LicenseManager3.init2(context);
                    LicenseManager3.activate();
                    // Set only after both calls succeed, so a LicenseException leaves this false
                    // and the next call retries.
                    initialized = true;
                }
            }
        } catch (LicenseException e) {
            // The failure is logged and swallowed; callers go on with an uninitialised manager.
            e.printStackTrace();
        }
    }

    private boolean tryConfigLicense(RequestConfig config) {
        BookConfig book = new TicketStore().getState();
        LicenseProvider provider = new UcpLicenseProvider(book);
        // The provider is adopted only when its details report offline.
        boolean isLicenseValid = provider.getDetails().isOffline();
        if (isLicenseValid) {
            this.licenseState = provider;
        }
        return isLicenseValid;
    }

    private boolean checkLicense(Context context) {
        boolean isValid = false;
        // This read is outside the lock, but initLicenseManager rechecks the flag under it.
        if (!initialized) {
            initLicenseManager(context);
        }
        synchronized (LicenseManager3.class) {
            if (LicenseManager3.isLicensed()) {
                // As a side effect, a successful check also replaces licenseState.
                this.licenseState = new LicenseInfoProvider2();
                isValid = true;
            }
        }
        return isValid;
    }

    public LicenseProvider getLicenseState() {
        return this.licenseState;
    }
}
