/*
 * Contract for the licence manager: activation with a code that answers through a Handler, several
 * check variants (with codes, with a LicenseBase task, or with an ActivationHandler), reset,
 * licensed and activated queries, and access to the licence query, the info items and the
 * underlying LicenseStateController. It also carries the listener, observer and listener-holder
 * contracts it extends.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public interface LicenseManager extends LicenseListener, LicenseObserver, ListenerHolder3 {

    void activate(String activationCode, Handler handler)
            ;

    boolean isLicensed();

    void check(Handler callback);

    void check(String activationCode, Handler callback);


    void check(String oldCode, String newCode, Handler callback);

    /**
     * Runs a LicenseBase task as the check, with the handler receiving its answer.
     */
    void check(LicenseBase task, Handler callback);

    void reset()
            ;

    void check(ActivationHandler application, Context context);

    void check(ActivationHandler activationHandler, String activationCode);

    UcpLicenseInfoItem[] getLicenseItems();

    LicenseQuery getQuery();

    LicenseQuery getLicense();

    void activate(String activationCode, String extra, Handler handler);

    void startActivation(ActivationHandler handler, String activationCode);

    boolean isActivated();

    /** The licence storage (the state controller) the manager works over. */
    LicenseStateController getLicenseData();
}
