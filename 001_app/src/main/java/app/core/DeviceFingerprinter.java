/*
 * Collects device properties for fingerprinting and obtains one fresh location fix. The property
 * getters read the telephony service, Wi-Fi, secure settings, display metrics and Build.
 * getPersistentProperties bundles hardware-bound values together with a base64 digest of them from
 * computeHash, while getNotPersistentProperties bundles values that can change, such as locale, IP
 * address and cell identity. Location requests go through the nested LocationUpdater, which allows
 * one session at a time, filters fixes by age and accuracy, and ends on the first accepted fix or
 * when every pending provider is disabled. Service names, format strings and the digest algorithm
 * name come from decodeString at run time.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norsavia.fingerprint.CellIdentity;
import com.norsavia.fingerprint.FingerprintNotPersistentProperties;
import com.norsavia.fingerprint.FingerprintPersistentProperties;
import com.norsavia.fingerprint.LocationProviders;
import com.norsavia.fingerprint.LocationReceiver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceFingerprinter {
    /**
     * Bridges a LocationRequester to a LocationReceiver. It registers itself as the listener,
     * tracks which requested providers are still pending, and delivers either the first accepted
     * fix through onSuccess or an error code through onError.
     */
    static class LocationUpdater implements LocationListener, UpdateSink
    {
        private static int key = 239;
        private static final byte[] encodedStrings
                = {7,-22,-128,0,9,-15,-3,8,-3,7,-9,-3,-6,-7,-30,-13,71,-77,84,-82,13,-12,-4,16,-14,-1,84,-76,-3,12,2,-19,11,-6,1,52,26,-65,-13,-1,-5,12,3,-13,82,-82,13,-12,-4,16,-14,-1,84,-73,-10,83,-80,-2,3,12,-2,-14,0,10,-5,7,57,14,-67,2,-13,11,-2,-7,32,-35,12,2,-19,11,-6,1,28,-19,-12,-4,16,-14,-1,76,-1,9,-83,11,-7,-6,9,8,68,-66,-3,69,-67,2,-11,0,7,1,54};

        private final LocationRequester locationService;
        private LocationReceiver receiver;
        /**
         * Largest accepted accuracy radius for the first provider name matched in isAccurate, read
         * from LicenseConfig.getMaxLicenses at construction.
         */
        private final int fineAccuracy;
        /**
         * Limit for the second matched provider name and for any other provider, read from
         * getMaxDevices.
         */
        private final int coarseAccuracy;

        /**
         * Stored by startUpdates and read by reportError to choose the error code.
         */
        private LocationProviders providers;
        private Location lastLocation;

        /**
         * Volatile, so a write on one thread is visible to the others; startUpdates rejects a new
         * session while this is true.
         */
        private volatile boolean running = false;
        /**
         * These pending flags are raised per requested provider in startUpdates and cleared when
         * that provider is disabled; once both are false, the request counts as failed.
         */
        private boolean networkPending = false;
        private boolean gpsPending = false;

        public LocationUpdater( LocationRequester locationService ) {
            final LicenseConfig conf = LicenseConfig.getInstance();
            this.locationService = locationService;
            this.fineAccuracy = conf.getMaxLicenses();
            this.coarseAccuracy = conf.getMaxDevices();
        }

        /**
         * Stops the request before notifying the receiver, then maps the requested provider set to
         * a code: All gives -12, Gps gives -13, Network gives -14, and any other value leaves 0.
         * The receiver must already be set, which startUpdates does.
         */
        private void reportError() {
            locationService.stop();

            int error = 0;
            if (providers == LocationProviders.All) {
                error = -12;
            } else if (providers == LocationProviders.Gps) {
                error = -13;
            } else if (providers == LocationProviders.Network) {
                error = -14;
            }

            receiver.onError(error);
        }

        private boolean isAccurate( Location location ) {
            // Fixes older than 2 minutes are rejected.
            final long now = GregorianCalendar.getInstance( TimeZone.getTimeZone( decodeString( -encodedStrings[22], encodedStrings[34], encodedStrings[3] ).intern() ) )
                                    .getTime().getTime();
            // Calendar.getTime returns epoch milliseconds whatever the zone, so this compares
            // directly with Location.getTime. A fix taken 120001 ms ago is rejected; one taken
            // exactly 120000 ms ago passes.
            long allowedInterval = now - location.getTime();
            if ( allowedInterval > 120000L ) {
                return false;
            }

            // A fix with accuracy 30 passes here when fineAccuracy is 50 and fails when it is 20.
            if ( decodeString( key & 0x34, encodedStrings[30], encodedStrings[3] ).intern().equals( location.getProvider() ) ) {
                return location.getAccuracy() <= fineAccuracy;
            }
            if (decodeString( key & 0x3b, -encodedStrings[40], -encodedStrings[22] ).intern().equals(location.getProvider())) {
                return location.getAccuracy() <= coarseAccuracy;
            }

            // Providers matching neither name fall back to the coarse limit, so the second name
            // check gives the same result as this default.
            return location.getAccuracy() <= coarseAccuracy;
        }

        // Decodes a string from the encoded table.
        private static String decodeString(int off, int i, int length) {
            // Same difference scheme as the outer decoder. It starts from off + 67, subtracts
            // table entries from index 14 - 2*i onward, and produces length + 3 bytes.
            byte[] b = encodedStrings;
            int j = off + 67;
            int off1 = 14 - i * 2;
            byte[] decoded = new byte[length + 3];
            int end = decoded.length - 1;

            int k = 0;
            if (b == null) {
                j = end + -j;
                off1 = off1 + 1;
            }

            while(true) {
                decoded[k] = (byte)j;
                if (k != end) {
                    i = off1;
                    ++k;
                    j += -b[i];
                    off1 = i + 1;
                    continue;
                }
                return new String(decoded, 0);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if ( isAccurate( location ) ) {
                lastLocation = location;
                accept( lastLocation );
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // When a pending provider is disabled
            // its flag is cleared.
            if ( gpsPending && decodeString( key & 0x34, encodedStrings[30], encodedStrings[3] ).intern().equals( provider ) ) {
                gpsPending = false;
            }
            if ( networkPending && decodeString( key & 0x3b, -encodedStrings[40], -encodedStrings[22] ).intern().equals(provider)) {
                networkPending = false;
            }

            // If there is no pending source the update
            // is considered failed.
            if ( !gpsPending && !networkPending ) {
                // With All requested, both providers must be disabled before this runs; with a
                // single provider, disabling that one is enough.
                reportError();
            }
        }

        @Override
        public void onProviderEnabled( String provider ) {
        }

        @Override
        public void onStatusChanged( String provider, int status, Bundle extras ) {
        }

        @Override
        public boolean isFinished() {
            running = false;
            return true;
        }

        @Override
        public void finish() {
        }

        @Override
        public void accept( Location location ) {
            // Location updates are no needed anymore.
            locationService.stop();
            // running stays true after success; stopUpdates or isFinished clears it.
            receiver.onSuccess( location );
        }

        /**
         * Throws IllegalStateException if a session is running. The pending flags are raised
         * before updates are requested, so a disable event that arrives right after registration
         * finds its provider marked. This object is passed as both the listener and the sink.
         */
        public void startUpdates( LocationReceiver receiver, LocationProviders providers ) {
            if ( running ) {
                byte b2;
                throw new IllegalStateException( decodeString( b2 = encodedStrings[3], b2, b2 | 0x5d ).intern() );
            }
            running = true;
            this.receiver = receiver;
            this.providers = providers;

            if ( providers == LocationProviders.All ) {
                gpsPending = true;
                networkPending = true;
            } else if ( providers == LocationProviders.Gps ) {
                gpsPending = true;
            } else if ( providers == LocationProviders.Network ) {
                networkPending = true;
            }

            locationService.requestUpdates( providers.getValue(), this, 0, 0, this );
        }

        /**
         * Acts only while running, so a second call, or a call before startUpdates, does nothing.
         */
        public void stopUpdates() {
            if ( running ) {
                locationService.stop();
                running = false;
            }
        }
    }
    /**
     * Masked values of this, seed & 6 and seed & 112, become decodeString arguments.
     */
    private static int seed = 157;

    /**
     * Difference table for the outer decodeString; some single entries, such as [26], [27], [37]
     * and [40], also serve as length and offset arguments.
     */
    private static final byte[] encodedStrings
            = {104,-66,81,15,-78,78,-78,78,-78,78,-63,63,-63,-63,54,9,-63,54,9,-63,54,9,-63,-13,10,-14,3,6,5,5,-10,5,14,3,-3,8,-7,1,9,11,7,20,-5,-3,-1};

    private final Context context;
    private final LocationUpdater locationUpdater;

    public DeviceFingerprinter( Context c ) {
        context = c;
        locationUpdater = new LocationUpdater( new LocationRequester( c ) );
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int gamma, int off, int length) {
        // Starts from off + 37 and subtracts entries from index 39 - gamma onward, because i is
        // incremented before each read. It produces length + 4 characters, interned before return.
        byte[] b = encodedStrings;
        int off1 = off + 37;
        int i = 38 - gamma;

        int test = -1;
        byte[] decoded = new byte[length + 4];
        int end = decoded.length - 1;

        if (b == null) {
            off1 += -end;
        }

        while(true) {
            test++;
            decoded[test] = (byte)off1;
            if (test != end) {
                i = i + 1;
                off1 = off1 + -b[i];
                continue;
            }
            return new String(decoded, 0).intern();
        }
    }

    private String getAndroidId() {
        final ContentResolver resolver = context.getContentResolver();
        final int j1 = seed;
        // The secure-settings key is decoded at run time from the masked seed.
        return Settings.Secure.getString( resolver, decodeString(j1 & 112, (j1 & 112) | 44, encodedStrings[27] ) );
    }

    /**
     * getSimSerial and getCellIdentity use the same decoded service name, and the result is cast
     * to TelephonyManager.
     */
    private String getDeviceId3() {
        return ( ( TelephonyManager ) context.getSystemService(decodeString(seed & 6, 75, encodedStrings[37]) ) ).getDeviceId();
    }

    private String getLocale() {
        return Locale.getDefault().toString();
    }

    private String getIpAddress2() {
        WifiManager wm = (WifiManager) context.getSystemService( decodeString( encodedStrings[40], encodedStrings[2] + 1, encodedStrings[37] - 1 ) );
        // getIpAddress packs the IPv4 address with the first octet in the low byte, so the shifts
        // pass octets from low to high; for example, 0x0100A8C0 yields 192, 168, 0, 1.
        int ip = wm.getConnectionInfo().getIpAddress();
        return String.format( Locale.ENGLISH, decodeString( 26, encodedStrings[37] - 1, encodedStrings[40]), ip & 255, ip >> 8 & 255, ip >> 16 & 255, ip >> 24 & 255 );
    }

    private int getScreenDpi() {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is the product of horizontal and vertical dpi, truncated to int, not a single dpi
        // value: 320.0 by 320.0 gives 102400.
        return ( int ) (metrics.xdpi * metrics.ydpi);
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getInstallationId() {
        // Returns whatever DeviceIdentity.getWifiMacAddress gives for this context.
        return DeviceIdentity.getWifiMacAddress( context );
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private String getSimSerial() {
        return ((TelephonyManager) context.getSystemService( decodeString(seed & 6, 75, encodedStrings[37]))).getSimSerialNumber();
    }

    private int getScreenPixels() {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Total pixel count: 1080 by 1920 gives 2073600.
        return metrics.widthPixels * metrics.heightPixels;
    }

    /**
     * Formats the device id, the Wi-Fi MAC value, the model, the dpi product and the pixel count
     * into one string, digests its bytes in the platform default charset and returns the base64
     * form. If the decoded algorithm is unavailable, it prints the trace and returns null, which
     * getPersistentProperties passes on.
     */
    public String computeHash() {
        try {
            final int i = encodedStrings[37] - 1;
            MessageDigest md =
                    MessageDigest.getInstance(decodeString(i, i | 0x2e, encodedStrings[26]));
            String salt = String.format(
                    Locale.ENGLISH,
                    decodeString(35, encodedStrings[37] - 1, encodedStrings[27]),
                    getDeviceId3(),
                    getInstallationId(),
                    getModel(),
                    getScreenDpi(),
                    getScreenPixels());
            md.update(salt.getBytes(Charset.defaultCharset()));
            return StringUtils2.encodeBase64(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every value is read again on each call, including fresh Wi-Fi and telephony queries.
     */
    public FingerprintNotPersistentProperties getNotPersistentProperties() {
        return new FingerprintNotPersistentProperties(
                getLocale(),
                getSdkVersion(),
                getIpAddress2(),
                getSimSerial(),
                getAndroidId(),
                getCellIdentity()
        );
    }

    public CellIdentity getCellIdentity() {
        return CellIdentity.newInstance( (TelephonyManager) context.getSystemService( decodeString(seed & 6, 75, encodedStrings[37])));
    }

    /**
     * The device id and other getters run twice here, once directly and once inside computeHash.
     */
    public FingerprintPersistentProperties getPersistentProperties() {
        return new FingerprintPersistentProperties(
                getDeviceId3(),
                getInstallationId(),
                getModel(),
                getScreenDpi(),
                getScreenPixels(),
                computeHash()
        );
    }

    /**
     * All requests share the single LocationUpdater, so calling this while a session is running
     * throws.
     */
    public void requestLocation( LocationReceiver receiver, LocationProviders providers ) {
        locationUpdater.startUpdates( receiver, providers );
    }

    public void cancelLocation() {
        locationUpdater.stopUpdates();
    }
}
