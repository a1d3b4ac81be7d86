/*
 * Reports malware and phishing URLs to two statistics senders, each gated by a LicenseConfig
 * permission, passing the OS release, URL, resolved host address, APK path and ServiceLocator
 * native handle. One lazily created instance keeps the values taken from the first Context.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.statistics.apcloud.ApCloudStatisticsSender;
import com.dorrarex.components.statistics.wav.WavStatisticsSender;
import com.dorrarex.components.urlchecker.StatisticsSender;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class KsnStatisticsSender implements StatisticsSender {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile KsnStatisticsSender instance;
    private final String osVersion = Build.VERSION.RELEASE;
    private final String apkPath;

    private KsnStatisticsSender(final Context context) {
        super();
        this.apkPath = context.getApplicationContext().getApplicationInfo().sourceDir;
    }

    /**
     * Once the instance exists, the context of later calls is ignored.
     */
    public static KsnStatisticsSender getInstance(final Context context) {
        if (KsnStatisticsSender.instance == null) {
            synchronized (KsnStatisticsSender.class) {
                if (KsnStatisticsSender.instance == null) {
                    KsnStatisticsSender.instance = new KsnStatisticsSender(context);
                }
            }
        }
        return KsnStatisticsSender.instance;
    }

    /**
     * Resolves the URL's host through InetAddress.getByName; a malformed URL or unknown host
     * yields null, which is passed to the sender as is.
     */
    private static byte[] resolveHostAddress(final String spec) {
        byte[] address;
        try {
            address = InetAddress.getByName(new URL(spec).getHost()).getAddress();
        } catch (MalformedURLException ex) {
            address = null;
        } catch (UnknownHostException ex) {
            address = null;
        }
        return address;
    }

    @Override
    public boolean reportMalware(final String url) {
        // Malware reports are sent only when offline use is allowed, phishing reports only when
        // trial use is; otherwise false is returned without sending.
        if (!LicenseConfig.getInstance().isOfflineAllowed()) {
            return false;
        }
        return WavStatisticsSender.send(this.osVersion, url, resolveHostAddress(url), this.apkPath, ServiceLocator.getInstance().getNativeHandle());
    }

    @Override
    public boolean reportPhishing(final String url) {
        if (!LicenseConfig.getInstance().isTrialAllowed()) {
            return false;
        }
        return ApCloudStatisticsSender.send(this.osVersion, url, resolveHostAddress(url), this.apkPath, ServiceLocator.getInstance().getNativeHandle());
    }
}
