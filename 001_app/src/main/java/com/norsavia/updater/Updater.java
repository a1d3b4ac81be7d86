package com.norsavia.updater;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.core.HttpTransport2;
import app.core.SdkController;

/**
 * {@code Updater} downloads base updates from the update servers through an {@link UpdateTransport}.
 * <p>
 * One instance is kept per transport class.
 */
@PublicAPI
public final class Updater {

    /**
     * Keyed by transport class, not instance. A second transport object of the same class gets the
     * Updater built around the first one.
     */
    private static final Map<Class<? extends UpdateTransport>, Updater> instances =
            new HashMap<Class<? extends UpdateTransport>, Updater>();

    private final UpdaterImpl impl;

    private Updater(UpdateTransport connectionFactory) {
        impl = new UpdaterImpl(connectionFactory);
    }

    /**
     * Obtains the instance that uses the default transport.
     *
     * @return the {@code Updater} instance.
     */
    public static Updater getInstance() {
        // A new HttpTransport2 is built on every call, but after the first call it is discarded,
        // since its class is already in the map.
        Context ctx = SdkController.getInstance().getContext();
        return getInstance(new HttpTransport2(ctx));
    }

    /**
     * Obtains an instance of the {@code Updater} class.
     * <p>
     * The first call for a transport class creates the instance, each next one for that class returns it.
     *
     * @param connectionFactory The factory used to create connections to the update servers.
     *
     * @return the {@code Updater} instance for the transport class.
     */
    public static Updater getInstance(UpdateTransport connectionFactory) {
        // Locking on the map ensures concurrent first calls for one class create only one Updater.
        synchronized (instances) {
            Updater instance = instances.get(connectionFactory.getClass());
            if (instance == null) {
                instance = new Updater(connectionFactory);
                instances.put(connectionFactory.getClass(), instance);
            }

            return instance;
        }
    }

    /**
     * Gets the URL of the update server.
     *
     * @return the server URL.
     */
    public URL getUpdateServer() {
        // Not synchronized, unlike the update methods, so it can be called while an update holds
        // this instance's lock.
        return impl.getServerUrl();
    }

    /**
     * Gets update progress boolean flag.
     *
     * @return a boolean value indicating whether the update is in progress or not.
     */
    public boolean isUpdateInProgress() {
        // Not synchronized, so progress can be polled from another thread while an update method
        // holds the lock.
        return impl.isInProgress();
    }

    /**
     * Runs the update of all bases.
     *
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateAllBases(UpdateEventListener callback) {
        // Update methods are synchronized on this Updater, so concurrent update calls on the same
        // instance run one after another. The no-link overloads pass null as the link.
        impl.updateAll(null, callback);
    }

    /**
     * Runs the update of all bases using the given link.
     *
     * @param link     a link used for the update.
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateAllBases(String link, UpdateEventListener callback) {
        impl.updateAll(link, callback);
    }

    /**
     * Runs the antivirus bases update.
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateAntivirusBases(UpdateEventListener callback) {
        impl.updateAntivirus(null, callback);
    }

    /**
     * Runs the antivirus bases update using the given link.
     * @param link     a link used for the update.
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateAntivirusBases(String link, UpdateEventListener callback) {
        impl.updateAntivirus(link, callback);
    }

    /**
     * Runs the financial bases update.
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateFinancialBases(UpdateEventListener callback) {
        impl.updateFinancial(null, callback);
    }

    /**
     * Runs the financial bases update using the given link.
     * @param link     a link used for the update.
     * @param callback a callback listener that traces the update progress.
     */
    public synchronized void updateFinancialBases(String link, UpdateEventListener callback) {
        impl.updateFinancial(link, callback);
    }

    /**
     * Runs the root detector update.
     * @param callback a callback listener that traces the update progress.
     */
    @Deprecated
    public synchronized void updateRootDetector(UpdateEventListener callback) {
        impl.updateRootDetector(null, callback);
    }

    /**
     * Runs the root detector update using the given link.
     * @param link     a link used for the update.
     * @param callback a callback listener that traces the update progress.
     */
    @Deprecated
    public synchronized void updateRootDetector(String link, UpdateEventListener callback) {
        impl.updateRootDetector(link, callback);
    }

}
