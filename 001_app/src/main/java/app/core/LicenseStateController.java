package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evvania.kmsshared.KMSApplication;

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

    // Members the callers use; activation goes to the licence server, which alone can grant.

    /** Listeners of the licence state, by the id of who registered them. */
    private final Map<Integer, List<Listener3>> listeners = new LinkedHashMap<>();

    public LicenseQuery getLicenseQuery() {
        return getLicenseState();
    }

    public LicenseProvider getLicense() {
        return getLicenseState();
    }

    public LicenseProvider getLicenseInfo() {
        return getLicenseState();
    }

    public LicenseProvider getState() {
        return getLicenseState();
    }

    /** The licence state as the protection (antivirus) settings read it. */
    public LicenseProvider getProtection() {
        return getLicenseState();
    }

    public LicenseStateController getLicenseStorage() {
        return this;
    }

    public LicenseDetails getLicenseDetails() {
        return getLicenseState().getDetails();
    }

    /**
     * False when the id has listeners already (the caller then clears them and registers again);
     * a listener taken is told the current licence details at once.
     */
    public boolean registerListener(Listener3 listener, int id) {
        synchronized (this) {
            if (listeners.containsKey(id)) {
                return false;
            }
            List<Listener3> list = new ArrayList<>();
            list.add(listener);
            listeners.put(id, list);
        }
        listener.onEvent(getLicenseDetails());
        return true;
    }

    public synchronized void unregisterListeners(int id) {
        listeners.remove(id);
    }

    /** Tells every listener the current licence details. */
    public void updateLicenseNotification() {
        List<Listener3> all = new ArrayList<>();
        synchronized (this) {
            for (List<Listener3> list : listeners.values()) {
                all.addAll(list);
            }
        }
        LicenseDetails details = getLicenseDetails();
        for (Listener3 listener : all) {
            listener.onEvent(details);
        }
    }

    /** Takes the given licence state and tells the listeners. */
    public void applyLicense(LicenseProvider license) {
        this.licenseState = license;
        updateLicenseNotification();
    }

    /** Null reads the licence state again from the stored licence (as at start). */
    public void updateLicense(LicenseProvider license) {
        if (license == null) {
            initialize(KMSApplication.appContext, null, false);
        } else {
            this.licenseState = license;
        }
        updateLicenseNotification();
    }

    public void activate(String code, Handler handler) {
        activate(code, null, handler);
    }

    public void activateWithCode(String code, ActivationHandler handler) {
        activate(code, null, handler);
    }

    public void requestLicense(ActivationHandler handler, String code) {
        activate(code, null, handler);
    }

    public void startActivation(ActivationHandler handler, Context context) {
        activate(null, null, handler);
    }

    /**
     * Sends the code to the licence server on its own thread; the handler gets its answer as
     * message 1 with the result code in the bundle the handler reads (Sessions.createLicenseMessage)
     * and the result itself. Only the server could grant a licence.
     */
    public void activate(final String code, final String extra, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LicenseResult result = sendActivation(code);
                if (handler != null) {
                    Message message = Sessions.createLicenseMessage(result.getCode());
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, "Activation").start();
    }

    /** Posts the code to the licence server (system property kms.license.server, "host:port"). */
    LicenseResult sendActivation(String code) {
        String server = System.getProperty("kms.license.server");
        if (server == null || server.isEmpty()) {
            return new LicenseResult(false, 3, null, null, false);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + server + "/activate").openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            byte[] body = ("code=" + URLEncoder.encode(code == null ? "" : code, "UTF-8")).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            // No licence is read from the answer: the request stays refused, reported as error 3
            // as ActivationRequestTask reports an unsuccessful answer.
            return new LicenseResult(false, 3, status + " " + connection.getResponseMessage(), null, false);
        } catch (Exception e) {
            return new LicenseResult(false, 3, e.getMessage(), null, false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
