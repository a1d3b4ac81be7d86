package com.evvania.kmsshared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;

import com.dorrarex.components.ucp.UcpDeviceType;
import com.dorrarex.components.ucp.UcpGeneralClient;
import com.dorrarex.components.ucp.UcpServiceId;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.shared.SdkUtils;
import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.antivirus.AntivirusDatabasesInfoIssue;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.gui.ShareItActivity;
import com.evvania.locator.ExtraLocator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import common.AntivirusInitializer;
import common.AppConfig;
import common.BackgroundTask;
import common.Checksum;
import common.ComponentFactory;
import common.CountryComparator;
import common.DataStore;
import common.DatabaseDate;
import common.DebugLog;
import common.DefaultActivityResolver;
import common.DefaultAppResolver;
import app.core.BatteryUtils;
import app.core.DeviceIdentity;
import app.core.OptionRegistry;
import app.core.TabletDetector;
import common.Digest;
import app.core.IoUtils2;
import app.core.FeatureFlags3;
import app.core.AssetConfigReader;
import app.core.Session3;
import common.KnownClients;
import common.LocatorRegistry;
import common.MessageSendListener;
import common.MessageSender;
import android.support.v4.app.NotificationCompat;
import common.ProcessKiller;
import common.PropertyStore;
import app.core.StateFileStorage;
import common.SdkEnvironment;
import common.SendCallback;
import common.ShareSettings;
import common.StoragePaths;
import common.UcpClientInfo;
import common.UrlValidator;

import org.json.JSONArray;
import org.json.JSONException;

public final class Utils {
    /** Holds the custom configuration (feature flags) the activation component injects. */
    public static final class CustomConfigWrapper {
        public Session3<FeatureFlags3> mCustomConfig;
    }

    /**
     * The licence agreement of the version shipped now was accepted: the agreement steps store the
     * accepted version in the record options (28, setLimit), the cloud agreement's in 27 (setIndex).
     */
    public static boolean isEulaAgreementAccepted() {
        Object accepted = OptionRegistry.getRecordOptions().getValue(28);
        return Integer.valueOf(AssetConfigReader.getConfigValue(KMSApplication.appContext)).equals(accepted);
    }

    public static boolean isKsnAgreementAccepted() {
        Object accepted = OptionRegistry.getRecordOptions().getValue(27);
        return Integer.valueOf(AssetConfigReader.getAltConfigValue(KMSApplication.appContext)).equals(accepted);
    }

    public static Uri initUri;
    private static String versionPrefix;
    private static String appVersionTag;

    /**
     * This is the delta table read by decodeString. Callers also index it directly to build
     * decodeString arguments. Changing a byte alters every string whose read range covers it, and
     * every argument taken from that index. Inserting or removing a byte shifts every later
     * position.
     */
    private static final byte[] encodedStrings = {89, -83, 17, 127, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4,
            -53, 64, 1, 7, 13, -1, -62, 58, -47, 47, 10, -4, 13, -1, -68, 58, -47, 62, 0, -64, -2, -8, 13, -1, 11, -5,
            -13, 21, -14, 8, 3, -56, 3, -7, 75, -10, 7, 10, -9, -32, 31, 12, 1, -23, 18, 8, -6, 12, -7, 8, 0, 12, -88,
            71, -4, 9, 4, -6, 0, 13, 0, 1, -8, -1, 18, -10, 14, -12, 12, 6, -1, 16, -42, 12, 18, 8, -6, 12, -7, 8, 0,
            12, -80, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 23, 2, 8, -6,
            16, -14, 77, -2, 3, -5, -68, 8, 28, 9, 4, -6, 0, -67, 85, -4, -78, 88, -4, -8, 12, -14, -68, 71, 4, 4, -6,
            13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 14, -3, -12, 12, -61, 71, -14, 8, -6, 12, -7,
            8, 0, 12, -74, 28, 12, 18, 8, -6, 12, -7, 8, 0, 12, 13, -1, -62, 73, -10, 5, 0, 7, -18, 11, 10, -14, -54,
            52, 14, -9, 15, -2, -5, -4, 84, -7, -9, -53, 52, 14, -9, 15, -2, -5, -4, -53, 54, 19, -2, 2, -3, 4, -67, 55,
            6, 10, -66, 53, -1, 12, 1, 8, 80, 4, -81, 3, 18, -10, 14, -12, 12, 6, 13, -1, -62, 52, 14, -9, 15, -2, -5,
            -4, -53, 64, 1, 7, -68, 72, -11, -58, 22, 45, 0, 9, -16, 14, 2, -17, 20, -10, 7, 0, -33, 30, 11, 2, 14, -9,
            15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 56, 20, -3, -1, -16, -50, 39, -14, 20, -3, -14, 3, 9, -9, 7,
            -1, 13, -1, -62, 62, 3, 7, 13, -1, -62, 62, 10, 0, -68, 57, 13, -12, 1, 9, -4, -10, 10, -2, 15, -13, 6, -58,
            0, 58, -5, 21, -5, -68, 55, -2, 20, 13, -1, -62, 62, -9, 19, -2, -10, 14, 2, -7, 15, -74, 62, 10, 0, 13, -1,
            -62, 62, 3, 7, -68, 57, 13, -12, 1, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53,
            52, 16, 1, 4, -68, 54, 6, 11, -2, -1, -7, -54, 32, 21, 9, 6, 13, -1, -62, 69, -16, 18, -5, -10, 2, -51, 69,
            -16, 18, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 53, 17, -2,
            9, -3, -13, 14, -67, 21, 49, -2, 9, -3, -13, 14, -48, 35, 18, -10, 14, -12, 12, 6, 13, -1, -62, 62, 3, 7,
            -68, 70, -17, 13, 7, 3, -6, -6, 10, 3, -2, -1, 3, 14, -9, 15, -2, -5, -4, -4, 11, -4, -6, 18, -16, 8, 3, 31,
            14, -70, 78, -83, 72, -1, 10, -8, 14, -16, 20, -14, -68, 85, -11, -2, -68, 68, -1, 14, 2, 0, -4, -5, -1, 12,
            -75, 81, -14, 20, -11, -71, 71, 10, 4, -81, 13, -1, -62, 62, 3, 7, -68, 52, 19, 1, 3, -2, -16, 14, 7, 13,
            -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 71, -18, 12, 0, 13, -1, -62, 52, 14, -9,
            15, -2, -5, -4, -53, 65, -7, -2, -8, -14, -1, 16, -42, 12, 18, 8, -6, 12, -7, 8, 0, 12, 13, -1, -62, 65, -8,
            20, -3, -14, 8, 8, -13, 3, 15, -2, -16, 14, -10, -1, 15, 0, -1, -2, 6, -8, 3, 7, -6, 7, -14, 0, -15, -1, 12,
            -6, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 32, -11, 9, 6, -7,
            -3, 13, -1, 11, -5, -13, 21, -14, 8, 3, -56, 3, -7, 75, -10, 7, -13, -2, 4, 13, -1, -62, 52, 14, -9, 15, -2,
            -5, -4, -53, 54, 6, 11, -2, -1, -7, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 54, -1, 20, -14,
            3, 9, 4, 8, -74, 23, 2, 2, -4, 21, -8, 9, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18,
            -10, 7, 0, -63, 38, -13, 10, -9, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 53, 11, 10, -15, 16, -4, 1,
            6, -11, -12, 9, 3, 8, -16, -33, 31, 12, 1, -29, 34, 6, -10, -2, 4, -5, -1, 20, -10, 7, 0, -77, 71, -4, 9, 4,
            -6, 0, 22, 19, 2, -83, 84, -15, -1, 14, -77, 85, -10, 5, -7, -68, 74, 11, -82, 72, 12, -12, -3, 20, -14, 14,
            -81, 85, -11, -6, 14, -77, 68, 19, -2, 1, -12, 10, 7, -83, 85, -10, 5, -7, 2, 18, -12, -5, 3, -5, 18, 0, -2,
            -2, -5, 23, 57, -16, 23, -71, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 54, -1, 20, -14, 3, 9,
            4, 8, -74, 21, 17, -2, 9, -3, -17, 2, 11, -6, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5,
            -4, -53, 52, 16, 1, 4, -68, 55, 12, -11, 17, 9, -2, 64, -58, 12, 3, 39, 14, -9, 15, -2, -5, -4, -53, 60, 6,
            7, -14, 10, 7, -69, 54, -1, 20, -14, 3, 9, 4, 8, -74, 27, 8, -1, -7, 5, -11, 7, -1, -53, 66, -1, -6, 13, -1,
            -62, 62, 3, 7, -8, 7, 29, 7, -2, -14, 3, -68, 84, 2, -1, -8, 6, -6, -70, 74, 11, -82, 77, 4, 0, -6, -1, 14,
            -81, 85, -11, -2, 10, -77, 72, 15, -11, -4, -67, 77, -6, 10, -6, 14, -11, -70, 0, -13, -24, 12, 12, 3, 71,
            14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 32, 3, -10, 6, -2, 20, 7, -14, -7,
            8, 0, -8, 27, -11, 2, -18, 20, -14, 1, -2, 12, -10, 6, 4, -7, 6, -1, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54,
            52, 14, -9, 15, -2, -5, -4, -53, 62, -5, 1, 12, 67, -1, -6, 13, 1, -3, -53, -10, 1, 70, -14, 15, 2, 14, -9,
            15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 56, 20, -3, -1, -16, -50, 28, 6, -4, 12, -10, -7, 12, 20,
            -21, 6, 7, -14, 10, 7, 0, 18, 3, 9, -9, 7, -1, -68, 79, -12, 13, -7, -68, 84, -10, 8, 7, -8, -7, -67, 79, 2,
            6, -83, 67, 4, -68, 79, 8, -8, 1, 1, 1, 1, -73, 31, 1, -29, 54, 1, -67, 41, 1, -13, 52, 1, -50, 58, 1, 13,
            0, 7, -14, 10, 7, -57, -10, 1, 69, -5, 7, -67, 69, -13, 10, 7, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14,
            10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 41, -12, -3, 19, 45, 7, -8, -7, -67, 79, 2, 6, -83, 72, -1, 16, -83,
            74, 5, -11, 7, -1, -68, 71, 4, 4, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 77, -10, 21, -6, -10, 6, -71, 80,
            -2, -7, -67, 81, -14, 3, 9, -9, 7, -1, 3, 7, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 56, 20,
            -3, -1, -16, -50, 38, 2, -1, -12, -3, 13, 13, 0, 7, -14, 10, 7, -57, -10, 1, 69, -5, 7, -67, 59, 6, -11, 14,
            10, -1, 11, -5, -44, 18, 1, -2, 12, -10, 6, 4, -7, 6, -1, 0, -13, -24, 12, -23, 79, 2, 6, -83, 84, 3, -4, 1,
            0, 4, 3, -14, 0, -66, 13, -1, -62, 62, 3, 7, -68, 70, -17, 13, 7, 3, -6, -6, 1, 6, 4, -12, 0, 12, -7, 8, 0,
            -8, 13, -1, -62, 62, 3, 7, -68, 64, -7, 3, -5, 6, 10, 0, -14, 20, -3, -68, 58, 13, -6, 0, 18, 19, 1, 5, -7,
            4, -13, -67, 74, 11, -82, 70, 9, 4, 5, 6, 2, 18, -12, -5, 3, -5, 11, -4, -4, 8, 10, 4, -18, 14, -2, -5, 3,
            10, 6, -9, 6, -6, 10, -9, -32, 31, 12, 1, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18,
            -10, 7, 0, -63, 21, 0, 20, 1, -14, 14, 8, 7, -27, 6, -6, 14, -6, -1, 0, 20, -3, -1, -16, -1, 21, -10, -6,
            18, -12, -5, 8, 13, -2, -1, -10, -6, -15, 14, -9, 15, -2, -5, -4, -53, 71, -14, 8, -6, 12, -7, 8, 0, 12,
            -74, 39, 18, 8, -6, 12, -7, 8, 0, 12, -43, 21, 14, -12, 7, -1, 14, 2, 6, -10, -2, 4, -5, -1, 20, -10, 7, 0,
            -2, -5, 3, 10, 6, -13, -17, 35, -17, 1, 3, 15, 1, -12, 16, -8, 1, 14, -47, 38, 6, 2, -18, 12, 1, -6, 0, 22,
            -19, 32, 19, -13, 15, -82, 85, -10, 5, -7, -68, 74, 11, -82, 72, 12, -12, -3, 20, -14, 14, -81, 85, -11, -6,
            14, -77, 68, 19, -2, 1, -12, 10, 7, -83, 85, -10, 5, -7, -1, 14, -10, 3, 8, -30, 29, 11, 1, -13, 0, -32, 31,
            12, 1, 8, -36, 34, 6, -10, -2, 4, -5, -1, 20, -10, 7, 0, -45, 13, 0, 7, -14, 10, 7, -57, -10, 1, 59, -5, 1,
            -51, 51, 4, 11, -1, 11, -17, -19, 53, 14, -9, 15, -2, -5, -4};
    /**
     * Many decodeString arguments are derived from this value, so assigning it changes all later
     * decodes that use it. It and encodedStrings must stay declared above the static block. Static
     * initializers run in textual order, so the block would otherwise see 0 and null.
     */
    private static int decodeSeed = 30;
    private static final String TAG = Utils.class.getSimpleName();
    @SuppressLint("SimpleDateFormat")
    public static final DateFormat dateFormat;
    public static final Uri rawInputUri;
    public static final Uri linkUri;
    public static MessageSender sdkService;
    public static final List<String> scanIssueKeys;

    private static SoundPool soundPool;
    private static int soundId;

    /**
     * This flag is true from the start of a sound until SoundResetTask clears it about 500 ms
     * later. It limits playSoundOnce to one play per window.
     */
    private static final AtomicBoolean soundPlaying;
    /**
     * This lock guards only the Timer scheduling in playSoundOnce.
     */
    private static final Object lock;

    /**
     * This flag is set while a timed scan notification is up, and cleared by ScanNotifyResetTask.
     */
    private static final AtomicBoolean scanNotifyPending;

    /**
     * Share targets from these packages are left out by storeShareTargets.
     */
    private static final List<String> blockedPackages;
    private static final List<Integer> validBuildNumbers;
    private static final List<String> knownPackages;
    private static final int[][] freeModeStatusStrings;

    static {
        // Every string here is decoded once when the class loads. An exception thrown in this
        // block surfaces as ExceptionInInitializerError on first use of Utils, and every later use
        // fails with NoClassDefFoundError.
        dateFormat = new SimpleDateFormat(decodeString(-encodedStrings[1011], 489, encodedStrings[0]));
        rawInputUri = Uri.parse(decodeString(-encodedStrings[1011], -encodedStrings[1011] | 0x147, encodedStrings[1023]));
        linkUri = Uri.parse(decodeString(decodeSeed - 5, 471, encodedStrings[1023]));
        sdkService = null;
        // Arrays.asList gives a fixed-size list backed by the array: add and remove throw
        // UnsupportedOperationException.
        scanIssueKeys = Arrays.asList(new String[]{
            AntivirusNewObjectsToScanIssue.ID,
            AntivirusLastScanIssue.ID,
            AntivirusDatabasesInfoIssue.ID,
            AntivirusDatabasesInfoIssue.SECONDARY_ID
        });
        soundPool = null;
        soundId = 0;
        soundPlaying = new AtomicBoolean();
        lock = new Object();
        scanNotifyPending = new AtomicBoolean();
        blockedPackages = Arrays.asList(new String[]{
            decodeString(encodedStrings[265], 896, encodedStrings[1023]),
            decodeString(encodedStrings[273], 589, encodedStrings[1023]),
            decodeString(encodedStrings[10], 758, encodedStrings[1023]),
            decodeString(encodedStrings[969], 1243, encodedStrings[1023]),
            decodeString(encodedStrings[130], 1075, encodedStrings[1023]),
            decodeString(encodedStrings[265], 1461, encodedStrings[1023])
        });
        // isExcludedPackage matches these against the third field of a version name. A match
        // excludes that package from findInstalledKnownPackage.
        validBuildNumbers = Arrays.asList(new Integer[]{35, 36});
        // Array order is lookup priority: findInstalledKnownPackage returns the first entry that
        // is installed and not excluded.
        String[] packages = new String[11];
        packages[0] = decodeString(-encodedStrings[1621], 1339, encodedStrings[1023]);
        packages[1] = decodeString(decodeSeed - 4, 1304, encodedStrings[1023]);
        packages[2] = decodeString(encodedStrings[54], 1333, encodedStrings[1023]);
        packages[3] = decodeString(encodedStrings[130], 276, encodedStrings[1023]);
        packages[4] = decodeString(encodedStrings[58], encodedStrings[58] | 0x405, encodedStrings[1023]);
        packages[5] = decodeString(encodedStrings[949], 1112, encodedStrings[1023]);
        packages[6] = decodeString(encodedStrings[265], 300, encodedStrings[1023]);
        packages[7] = decodeString(encodedStrings[118], decodeSeed | 0x480, encodedStrings[1023]);
        packages[8] = decodeString(decodeSeed - 4, 1632, encodedStrings[1023]);
        packages[9] = decodeString(encodedStrings[784], 689, encodedStrings[1023]);
        packages[10] = decodeString(encodedStrings[54], 1288, encodedStrings[1023]);
        // This list is fixed-size, like scanIssueKeys.
        knownPackages = Arrays.asList(packages);
        // There is one row per free-mode state. Within a row, the columns are the notification,
        // main-screen and main-menu variants of the same message, as the resource names show.
        freeModeStatusStrings = new int[][]{{R.string.str_notification_av_status_free_mode_1_app_to_scan,
                R.string.str_kms_main_screen_av_status_free_mode_1_app_to_scan,
                R.string.str_kts_main_menu_av_free_1_app_to_scan},
                {R.string.str_notification_av_status_free_mode_some_apps_to_scan,
                R.string.str_kms_main_screen_av_status_free_mode_some_apps_to_scan,
                R.string.str_kts_main_menu_av_free_some_apps_to_scan},
                {R.string.str_notification_av_status_free_mode_more_apps_to_scan,
                R.string.str_kms_main_screen_av_status_free_mode_more_apps_to_scan,
                R.string.str_kts_main_menu_av_free_more_apps_to_scan},
                {R.string.str_notification_av_status_free_mode_last_scan_overdue,
                R.string.str_kms_main_screen_av_status_free_mode_last_scan_overdue,
                R.string.str_kts_main_menu_av_status_free_mode_last_scan_overdue},
                {R.string.str_notification_av_status_free_mode_last_scan_date,
                R.string.str_kms_main_screen_av_status_free_mode_last_scan_date,
                R.string.str_kts_main_menu_av_status_free_mode_last_scan_date},
                {R.string.str_notification_av_status_free_mode_never_scanned,
                R.string.str_kms_main_screen_av_status_free_mode_never_scanned,
                R.string.str_kts_main_menu_av_status_free_mode_never_scanned}};
    }

    public static Uri getResourceIconUri(Context context, int iconResId) {
        return cacheResourceIcon(context, iconResId);
    }

    public static void refreshShareTargets(Context context) {
        storeShareTargets(context);
    }

    /**
     * This uses the same decodeString arguments as knownPackages[9]. It is true only when that
     * package is the first known package found. If an earlier-listed known package is also
     * installed, this returns false.
     */
    public static boolean isSpecialPackageInstalled(Context context) {
        String pkg = decodeString(encodedStrings[784], 689, encodedStrings[1023]);
        return pkg.equals(findInstalledKnownPackage(context));
    }

    /**
     * Steps run in order: product identity, locator registration, SDK init, native init, then
     * messaging and sound. playSoundOnce dereferences soundPool, which stays null until this
     * completes. Before that, sendReport's NullPointerException is caught and only printed.
     */
    public static void initAntivirus(Context context, String antivirusVersion) throws IOException {
        String keyword = decodeString(encodedStrings[54], encodedStrings[32], -encodedStrings[1520]);
        SdkEnvironment.setProductId(keyword);
        // getAppVersionTag caches its first result, so the tag passed here stays fixed for the
        // process lifetime.
        SdkEnvironment.setProductVersion(getAppVersionTag());

        File dataDir = StoragePaths.getDataDirectory(context);
        LocatorRegistry ucp = LocatorRegistry.getInstance();
        String locale = getCurrentLocaleTag();
        ExtraLocator locator = new ExtraLocator(new UcpClientInfo(locale, ComponentFactory.getStorage(),
                UcpServiceId.MobileSecurity,
                TabletDetector.isTablet() ? UcpDeviceType.Tablet : UcpDeviceType.Mobile,
                UcpGeneralClient.getDirectory().getAbsolutePath()));
        ucp.register(locator);

        try {
            // The exception is rethrown after printing so that a failed SDK init stops here.
            // Native init, sdkService and the sound pool then stay unset.
            AntivirusInitializer.initialize(context, dataDir, new StateFileStorage(context, 4), R.raw.avbases, antivirusVersion);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }

        initNative();
        sdkService = MessageSender.getInstance();
        // The arguments are up to 20 simultaneous streams, stream type 2
        // (AudioManager.STREAM_RING) and quality 0.
        soundPool = new SoundPool(20, 2, 0);
        // load is asynchronous, so a play issued before loading finishes makes no sound.
        soundId = soundPool.load(context, R.raw.infected, 1);

        String uriStr = decodeString(decodeSeed - 4, encodedStrings[85], encodedStrings[1023]);
        initUri = Uri.parse(uriStr);
    }

    public static void releaseNative() {
        freeNative();
    }

    /**
     * Returns false only when close throws IOException. A null argument counts as success.
     * Unchecked exceptions from close still propagate.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cast picks the Closeable overload. Without it, this call would resolve to itself and
     * recurse.
     */
    @Deprecated
    public static boolean closeQuietly(InputStream stream) {
        return closeQuietly((Closeable) stream);
    }

    @Deprecated
    public static boolean closeQuietly(OutputStream stream) {
        return closeQuietly((Closeable) stream);
    }

    /**
     * Clears notification id 5, the id notifyMissedCalls posts. Only if the permission check
     * passes does it go on to call a telephony method by reflection. Reflection failures are
     * logged, never thrown.
     */
    public static void cancelMissedCalls() {
        Context app = KMSApplication.appContext;
        String notifName = decodeString(encodedStrings[54], 123, encodedStrings[504]);
        NotificationManager nm = (NotificationManager) app.getSystemService(notifName);
        nm.cancel(5);

        app = KMSApplication.appContext;
        String permName = decodeString(encodedStrings[83], 634, encodedStrings[586]);
        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean hasPermission = app.checkCallingOrSelfPermission(permName) == 0;
        if (!hasPermission) return;

        try {
            app = KMSApplication.appContext;
            String tmName = decodeString(encodedStrings[750], 280, encodedStrings[237]);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(tmName);

            String className = decodeString(encodedStrings[69], 156, encodedStrings[586]);
            Class<?> c = Class.forName(className);
            Method[] methods = c.getDeclaredMethods();

            String pattern = decodeString(decodeSeed, 1059, encodedStrings[67]);
            Object target = null;
            // This loop has no break. If several declared methods match the pattern, each one is
            // invoked and target keeps the last result.
            for (Method m : methods) {
                if (m.toString().contains(pattern)) {
                    m.setAccessible(true);
                    // invoke passes tm as the receiver and no arguments. A matching method that
                    // takes parameters throws IllegalArgumentException, which lands in the catch
                    // below.
                    target = m.invoke(tm);
                }
            }

            if (target != null) {
                String[] methodNames = {
                    decodeString(encodedStrings[8], encodedStrings[266], encodedStrings[1023])
                };
                Class<?> targetClass = target.getClass();
                // getDeclaredMethod looks only at the runtime class itself, not at its
                // superclasses or interfaces.
                Method targetMethod = targetClass.getDeclaredMethod(methodNames[0]);
                targetMethod.invoke(target);
            }
        } catch (Exception e) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[8], 876, -encodedStrings[818]);
            Log.e(tag, msg);
        }
    }

    /** Leaves the calling screen by bringing up the home screen. */
    public static void showHomeScreen(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    public static void restartAppProcess(Context context) {
        // This runs only below API 19. On newer releases the method does nothing.
        if (Build.VERSION.SDK_INT < 19) {
            String amName = decodeString(encodedStrings[461], 1410, encodedStrings[586]);
            ActivityManager am = (ActivityManager) context.getSystemService(amName);
            String pkg = decodeString(encodedStrings[273], 1097, encodedStrings[1023]);
            restartPackage(am, pkg);
        }
    }

    /**
     * Clears notification id 6, the id notifyMissedMessages posts, then hands a package to
     * ProcessKiller.
     */
    public static void cancelMissedMessagesNotification() {
        Context app = KMSApplication.appContext;
        String notifName = decodeString(encodedStrings[54], 123, encodedStrings[504]);
        NotificationManager nm = (NotificationManager) app.getSystemService(notifName);
        nm.cancel(6);

        app = KMSApplication.appContext;
        String amName = decodeString(encodedStrings[461], 1410, encodedStrings[586]);
        ActivityManager am = (ActivityManager) app.getSystemService(amName);
        String pkg = decodeString(encodedStrings[130], 1646, encodedStrings[1023]);
        ProcessKiller.kill(am, pkg);
    }

    /**
     * Id 5 is shared with cancelMissedCalls, so a new post replaces the earlier one instead of
     * stacking. String.format throws IllegalFormatException if the resource's format specifier
     * does not accept an Integer.
     */
    public static void notifyMissedCalls(Context context, int count) {
        String fmt = context.getString(R.string.str_pp_missed_calls_text);
        Object[] args = {Integer.valueOf(count)};
        String text = String.format(fmt, args);

        Intent intent = new Intent();
        String action = decodeString(encodedStrings[2], 454, encodedStrings[586]);
        intent.setAction(action);

        String mime = decodeString(encodedStrings[10], 1440, encodedStrings[136] + 1);
        intent.setType(mime);

        showNotification(context, text, R.string.str_notification_missed_calls_press_prompt, R.drawable.ico_missed_call_25, 5, intent);
    }

    /**
     * Id 6 is shared with cancelMissedMessagesNotification. The intent is pinned to one component,
     * so only that activity can receive it.
     */
    public static void notifyMissedMessages(Context context, int count) {
        String fmt = context.getString(R.string.str_pp_missed_messages_text);
        Object[] args = {Integer.valueOf(count)};
        String text = String.format(fmt, args);

        String action = decodeString(encodedStrings[2], encodedStrings[2] | 0x3e4, encodedStrings[586]);
        Intent intent = new Intent(action);

        String pkgName = decodeString(encodedStrings[130], 1646, encodedStrings[1023]);
        String className = decodeString(encodedStrings[43], encodedStrings[43] | 0x573, encodedStrings[1023]);
        ComponentName cn = new ComponentName(pkgName, className);
        intent.setComponent(cn);

        showNotification(context, text, R.string.str_notification_missed_messages_press_prompt, R.drawable.ico_missed_sms_25, 6, intent);
    }

    /**
     * tickerResByte is a string resource id. Its text serves as both the ticker and the second
     * line.
     */
    private static void showNotification(Context context, String contentText, int tickerResByte, int iconId, int notifyId, Intent intent) {
        String nmName = decodeString(encodedStrings[54], 123, encodedStrings[504]);
        NotificationManager nm = (NotificationManager) context.getSystemService(nmName);
        long time = System.currentTimeMillis();
        // With request code 0 and flags 0, PendingIntent.getActivity hands back an existing
        // PendingIntent for an equal intent and keeps that one's extras.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

        String tickerText = context.getString(tickerResByte);
        Notification notification = new Notification(iconId, tickerText, time);
        notification.setLatestEventInfo(context, contentText, tickerText, pending);
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
        notification.flags |= 16;
        nm.notify(notifyId, notification);
    }

    /**
     * Gets an internal object from TelephonyManager by reflection, then calls a method of a second
     * class on that object. Every failure is caught, logged and printed.
     */
    @SuppressWarnings("unchecked")
    public static void invokeTelephonyService() {
        String tmName = decodeString(encodedStrings[750], 280, encodedStrings[237]);
        TelephonyManager telephonyManager = (TelephonyManager) KMSApplication.appContext.getSystemService(tmName);
        try {
            String className = decodeString(encodedStrings[69], 156, encodedStrings[586]);
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(className);
            Method[] telephonyMethods = c.getDeclaredMethods();
            String signature = decodeString(encodedStrings[969], decodeSeed | 0x600, encodedStrings[67]);
            Object checker = null;
            for (Method m : telephonyMethods) {
                if (m.toString().contains(signature)) {
                    m.setAccessible(true);
                    checker = m.invoke(telephonyManager);
                    // Only the first matching method is used.
                    break;
                }
            }

            // If nothing matched above, checker stays null. Invoking an instance method on null
            // then throws NullPointerException, which is caught below.
            String checkerClassName = decodeString(encodedStrings[119], 1501, encodedStrings[1023]);
            Class c1 = Class.forName(checkerClassName);
            String methodName = decodeString(-encodedStrings[1621], 216, encodedStrings[410]);
            // getMethods includes inherited public methods, unlike the getDeclaredMethods call
            // above.
            for (Method m : c1.getMethods()) {
                if (m.toString().contains(methodName)) {
                    m.invoke(checker);
                    break;
                }
            }
        } catch (Exception e) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[273], encodedStrings[273] | 0x62b, encodedStrings[410]);
            Log.e(tag, msg);
            e.printStackTrace();
        }
    }

    /**
     * The data is written as a length prefix followed by the bytes. Null and an empty array both
     * write length 0, so readBytes returns null for either.
     */
    public static void writeBytes(DataOutput output, byte[] bytes) throws IOException {
        if (bytes == null) {
            output.writeInt(0);
        } else {
            output.writeInt(bytes.length);
            output.write(bytes);
        }
    }

    /**
     * This is the counterpart of writeBytes: size 0 returns null. A negative size makes the
     * allocation throw NegativeArraySizeException.
     */
    public static byte[] readBytes(DataInputStream input) throws IOException {
        int size = input.readInt();
        if (size != 0) {
            byte[] data = new byte[size];
            input.read(data);
            return data;
        }
        return null;
    }

    /**
     * One flag byte (0 for null, 1 for present) is followed by writeUTF. writeUTF throws
     * UTFDataFormatException when the modified UTF-8 form exceeds 65535 bytes.
     */
    public static void writeNullableString(DataOutput output, String value) throws IOException {
        if (value == null) {
            output.writeByte(0);
        } else {
            output.writeByte(1);
            output.writeUTF(value);
        }
    }

    /**
     * Any nonzero flag byte counts as present, not just 1.
     */
    public static String readNullableString(DataInputStream input) throws IOException {
        byte isNull = input.readByte();
        return (isNull == 0) ? null : input.readUTF();
    }

    /**
     * The separator precedes every entry, including the first. Each entry is wrapped in a decoded
     * prefix and suffix, and a further decoded string follows all but the last entry. Phone-like
     * entries go through formatPhoneNumber first. Order follows the set's iterator, and an empty
     * set gives an empty buffer.
     */
    public static StringBuffer joinWithSeparator(String separator, Set<String> contacts) {
        StringBuffer result = new StringBuffer();
        for (Iterator<String> iterator = contacts.iterator(); iterator.hasNext(); ) {
            result.append(separator);
            String contact = iterator.next();
            String prefix = decodeString(-encodedStrings[1621], -encodedStrings[1621] | 0x5d2, encodedStrings[32]);
            result.append(prefix);
            if (isPhoneNumber(contact)) {
                result.append(formatPhoneNumber(contact));
            } else {
                result.append(contact);
            }
            String suffix = decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[17]);
            result.append(suffix);
            if (iterator.hasNext()) {
                result.append(decodeString(encodedStrings[301], 1413, encodedStrings[32]));
            }
        }
        return result;
    }

    /**
     * Phone-like entries are cut to their last 10 digits, so numbers that differ only in prefix
     * collapse into one entry. For example, "+1 555 123 4567" and "555-123-4567" both become
     * "5551234567".
     */
    public static Set<String> normalizePhoneNumbers(Set<String> contacts) {
        Set<String> normalized = new HashSet<>();
        for (String contact : contacts) {
            if (isPhoneNumber(contact)) {
                normalized.add(lastDigits(contact));
            } else {
                normalized.add(contact);
            }
        }
        return normalized;
    }

    public static boolean isPhoneNumber(String number) {
        String stripped = PhoneNumberUtils.stripSeparators(number);
        return stripped != null && stripped.length() > 0;
    }

    /**
     * Keeps '+' wherever it appears, plus ASCII digits; everything else is dropped.
     * extractNetworkPortion already cut off any pause or wait suffix. Example: "+1 (555) 123-4567"
     * becomes "+15551234567". Null input gives null.
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) return null;

        String extracted = PhoneNumberUtils.extractNetworkPortion(number);
        StringBuilder normalized = new StringBuilder();

        for (int i = 0; i < extracted.length(); ++i) {
            char c = extracted.charAt(i);
            if (c == '+') {
                normalized.append(c);
            } else if (c < '0' || c > '9') {
                continue;
            } else {
                normalized.append(c);
            }
        }
        return normalized.toString();
    }

    /**
     * The decoded separator always goes first. Only when the result is then exactly 11 chars long
     * are three more inserted. The insert indexes count the earlier inserts. With a one-char
     * separator S, "5551234567" becomes "S555S123S45S67".
     */
    public static String formatPhoneNumber(String number) {
        StringBuilder formatted = new StringBuilder(number);
        String separator = decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[194]);
        formatted.insert(0, separator);
        if (formatted.length() == 11) {
            formatted.insert(4, separator);
            formatted.insert(8, separator);
            formatted.insert(11, separator);
        }
        return formatted.toString();
    }

    /**
     * Scans from the end and keeps at most the last 10 ISO digits; '+' and other characters are
     * dropped. Null input gives null.
     */
    public static String lastDigits(String number) {
        if (number == null) return null;

        String extracted = PhoneNumberUtils.extractNetworkPortion(number);
        StringBuilder normalized = new StringBuilder();
        for (int i = extracted.length() - 1; i >= 0; --i) {
            char c = extracted.charAt(i);
            if (PhoneNumberUtils.isISODigit(c)) {
                normalized.insert(0, c);
                if (normalized.length() == 10) break;
            }
        }
        return normalized.toString();
    }

    /**
     * The match is an exact string comparison on sourceDir, so a differently spelled path to the
     * same file finds nothing and returns null.
     */
    public static String getPackageNameForSource(String apkPath) {
        for (ApplicationInfo app : SdkUtils.getInstalledApplications(KMSApplication.appContext, 0)) {
            if (app.sourceDir.equals(apkPath)) {
                return app.packageName;
            }
        }
        return null;
    }

    public static String getAppLabelForApk(String apkPath) {
        PackageManager pm = KMSApplication.appContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (packageInfo != null) {
            // The archive's ApplicationInfo needs these paths so that loadLabel can read label
            // resources from the APK file.
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
            return (String) packageInfo.applicationInfo.loadLabel(pm);
        }
        return null;
    }

    /**
     * Null input is a no-op. FLAG_ACTIVITY_NEW_TASK is needed because the application context is
     * not an activity.
     */
    public static void startPackageIntent(String packageName) {
        if (packageName == null) return;
        Context context = KMSApplication.appContext;
        String action = decodeString(encodedStrings[10], 1553, encodedStrings[586]);
        Intent intent = new Intent(action);

        String scheme = decodeString(-encodedStrings[1621], 1345, encodedStrings[237]);
        Uri packageUri = Uri.fromParts(scheme, packageName, null);
        intent.setData(packageUri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void restartPackage(ActivityManager am, String packageName) {
        am.restartPackage(packageName);
    }

    /**
     * With timeout > 0, only one timed notification may be showing: later timed calls return early
     * until ScanNotifyResetTask clears the flag. With timeout <= 0, the notification is always
     * posted and no reset is scheduled.
     */
    public static void showAntivirusNotification(Context context, String filepath, String detectName, long timeout, ThreatType threatType) {
        if ((timeout > 0) && (!scanNotifyPending.compareAndSet(false, true))) return;

        String nmName = decodeString(encodedStrings[54], 123, encodedStrings[504]);
        NotificationManager nm = (NotificationManager) context.getSystemService(nmName);

        String fmt;
        if (detectName != null) {
            int id;
            // threatType must be non-null whenever detectName is set, because switching on a null
            // enum throws NullPointerException.
            switch (threatType) {
                case Riskware:
                    id = R.string.str_av_scan_notify_bad_riskware;
                    break;
                case Adware:
                    id = R.string.str_av_scan_notify_bad_adware;
                    break;
                default:
                    id = R.string.str_av_scan_notify_bad;
                    break;
            }
            String fmt2 = context.getString(id);
            Object[] args = {detectName, filepath};
            fmt = String.format(fmt2, args);
        } else {
            int id = R.string.str_av_scan_notify_good;
            String fmt2 = context.getString(id);
            Object[] args = {filepath};
            fmt = String.format(fmt2, args);
        }

        long time = System.currentTimeMillis();
        Intent intent = new Intent(context, KisMainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new Notification(R.drawable.ic_notification_ok, fmt, time);
        String appName = context.getString(R.string.app_name_short);
        notification.setLatestEventInfo(context, appName, fmt, pending);
        // Id 2 is shared with cancelScanNotification, and each post replaces the previous one.
        nm.notify(2, notification);

        if (timeout > 0) {
            ScanNotifyResetTask task = new ScanNotifyResetTask(context);
            new Timer().schedule(task, timeout);
        }
    }

    /**
     * Fires after the timeout. It removes notification 2, then reopens showAntivirusNotification
     * to timed calls.
     */
    static class ScanNotifyResetTask extends TimerTask {
        private Context context;

        public ScanNotifyResetTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void run() {
            // The cancel must come before clearing the flag. In the other order, a new timed
            // notification could be posted and then removed by this cancel.
            Utils.cancelScanNotification(this.context);
            Utils.scanNotifyPending.getAndSet(false);
        }
    }

    public static void cancelScanNotification(Context context) {
        String nmName = decodeString(encodedStrings[54], 123, encodedStrings[504]);
        NotificationManager nm = (NotificationManager) context.getSystemService(nmName);
        nm.cancel(2);
    }

    public static boolean hasLicenseStatus() {
        return AppConfig.getLicenseSettings().getStatus() != 0;
    }

    public static int getLicenseStatus() {
        return AppConfig.getLicenseSettings().getStatus();
    }

    /**
     * Blocks the calling thread for about one second between posting and cancelling notification
     * i. On the main thread, that stalls the UI for the same second.
     */
    public static void showDelayedNotification(Context context, Class<?> cls, int i, String title) {
        Object obj = context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        NotificationManager notificationManager = (NotificationManager) obj;
        long currentTimeMillis = System.currentTimeMillis();
        Intent intent = new Intent(context, cls);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new Notification(R.drawable.ic_notification_ok, title, currentTimeMillis);
        String shortAppName = context.getString(R.string.app_name_short);
        notification.setLatestEventInfo(context, shortAppName, title, activity);
        notification.flags |= 16;
        notificationManager.notify(i, notification);
        // If the sleep is interrupted, the stack trace is printed and the cancel below runs at
        // once.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        notificationManager.cancel(i);
    }

    /**
     * Posts id 8 with no content text. The decoded boolean extra rides on the LicenseInfoActivity
     * intent.
     */
    public static void showTrialNotification(Context context) {
        Object obj;
        obj = context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        NotificationManager notificationManager = (NotificationManager) obj;
        Intent intent = new Intent(context, LicenseInfoActivity.class);
        String string = decodeString(encodedStrings[10], 112, encodedStrings[124] - 1);
        intent.putExtra(string, true);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);
        String string2 = context.getString(R.string.str_trial_activation_notification_title);
        Notification notification = new Notification(R.drawable.ic_notification_ok, string2, System.currentTimeMillis());
        notification.setLatestEventInfo(context, string2, null, activity);
        notification.flags |= 16;
        notificationManager.notify(8, notification);
    }

    /**
     * This notification is not auto-cancelled. It stays until cancelLicenseBlockedNotification
     * clears id 9.
     */
    public static void showLicenseBlockedNotification(Context context) {
        Object obj;
        String appName;
        obj = context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        NotificationManager notificationManager = (NotificationManager) obj;
        Intent intent = new Intent(context, LicenseInfoActivity.class);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);
        appName = context.getString(R.string.app_name_short);
        String string = context.getString(R.string.str_license_blocked_notification_title);
        notificationManager.notify(9, new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ico_warning_25).setContentTitle(appName).setContentText(string).setContentIntent(activity).setAutoCancel(false).build());
    }

    public static void cancelLicenseBlockedNotification() {
        Object obj;
        obj = KMSApplication.appContext.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        NotificationManager notificationManager = (NotificationManager) obj;
        notificationManager.cancel(9);
    }

    public static native String getPasswordHash(String str);

    /**
     * Returns false, changing nothing, when the native hash is empty or there is no data store.
     */
    public static boolean setPassword(String str) {
        String passwordHash = getPasswordHash(str);
        if (passwordHash.length() == 0) {
            return false;
        }
        DataStore dataStore = AppConfig.getDataStore();
        if (dataStore == null) {
            return false;
        }
        // The writes and the save happen under the DataStore class lock, the same lock
        // getOrInitLicenseKey takes.
        synchronized (DataStore.class) {
            dataStore.setPasswordHash(passwordHash);
            dataStore.setPassword(str);
            dataStore.save();
        }
        return true;
    }

    /**
     * compareTo throws NullPointerException when no hash is stored.
     */
    public static boolean checkPassword(String origPassword) {
        return getPasswordHash(origPassword).compareTo(AppConfig.getDataStore().getPasswordHash()) == 0;
    }

    /**
     * The body is extra, then subject, then ';' and the region. The region is the configured
     * string, or the default locale's country when that string is empty. Example: extra "A",
     * subject "B" and region "DE" give "AB;DE".
     */
    public static void sendSupportEmail(String subject, String extra) {
        String address;
        Context context;
        String regionSetting;
        String region;
        StringBuilder emailContent;
        context = KMSApplication.appContext;
        address = context.getString(R.string.str_email_service_phone);
        regionSetting = context.getString(R.string.str_kms_region);
        emailContent = new StringBuilder();
        region = UrlValidator.isEmpty(regionSetting) ? Locale.getDefault().getCountry() : regionSetting;
        sendReport(address, emailContent.append(extra).append(subject).append(';').append(region).toString(), true);
    }

    /**
     * An empty recipient is a no-op. Send errors, including a null sdkService before
     * initAntivirus, are printed and swallowed.
     */
    public static void sendReport(String str, String str2, boolean withCallback) {
        if (UrlValidator.isEmpty(str)) return;
        MessageSendListener callback = withCallback ? new MessageSendListener(str, str2) : null;
        try {
            sdkService.send(str, str2, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the overload above, this one has no empty-recipient check.
     */
    public static void sendReport(String str, String str2, SendCallback report) {
        try {
            sdkService.send(str, str2, report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResolveInfo resolveDefaultActivity(Context context) {
        Intent intent = new Intent(decodeString(encodedStrings[2], encodedStrings[2] | 0x3e4, encodedStrings[586]));
        intent.addCategory(decodeString(encodedStrings[10], 724, encodedStrings[586]));
        intent.addCategory(decodeString(encodedStrings[55], 951, encodedStrings[586]));
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    /**
     * Bytes are decoded with the platform default charset, and any failure returns null.
     */
    public static String readRawResourceAsString(int resId, Context context) {
        try {
            InputStream is = context.getResources().openRawResource(resId);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int nbytes;
            while ((nbytes = is.read(buf)) != -1) sb.write(buf, 0, nbytes);
            sb.close();
            is.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getResourceIdByName(String resourceName, Context context) {
        String pkgName = context.getPackageName();
        // With null defType and defPackage, getIdentifier needs the whole qualified name in its
        // first argument. It returns 0 when no such resource exists.
        return context.getResources().getIdentifier(pkgName + decodeString(encodedStrings[750], 794, 26) + resourceName, null, null);
    }

    /**
     * Produces one formatted piece per byte, in array order; an empty array gives an empty string.
     */
    public static String formatBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(decodeString(encodedStrings[301], 637, encodedStrings[194]), Byte.valueOf(b)));
        }
        return sb.toString();
    }

    /**
     * Compares at most the first 32 characters of the formatted stored hash, ignoring case. An
     * empty or missing stored hash never matches.
     */
    public static boolean matchesStoredHash(String hash) {
        String storedPass = AppConfig.getDataStore().getPasswordHash();
        if (UrlValidator.isEmpty(storedPass)) return false;

        // Base64.decode throws IllegalArgumentException when the stored value is not valid Base64.
        byte[] decoded = Base64.decode(storedPass, 0);
        String formatted = formatBytes(decoded);
        String truncated = formatted.length() > 32 ? formatted.substring(0, 32) : formatted;
        return hash.equalsIgnoreCase(truncated);
    }

    /**
     * Returns the same values as Configuration.ORIENTATION_PORTRAIT (1), ORIENTATION_LANDSCAPE (2)
     * and ORIENTATION_SQUARE (3).
     */
    public static int getOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth() == display.getHeight() ? 3 : (display.getWidth() < display.getHeight() ? 1 : 2);
    }

    /**
     * Plays at most once per 500 ms: the flag is taken here and released by SoundResetTask. When
     * sound is disabled, the method returns before touching the flag.
     */
    public static void playSoundOnce() {
        if (!AppConfig.getDataStore().isSoundEnabled()) return;
        if (!soundPlaying.compareAndSet(false, true)) return;

        synchronized (lock) {
            TimerTask task = new SoundResetTask();
            new Timer().schedule(task, 500);
        }

        // The arguments are left and right volume 1.0, priority 1, loop 0 (play once) and rate
        // 1.3, within SoundPool's 0.5-2.0 range.
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.3f);
    }

    static class SoundResetTask extends TimerTask {
        private SoundResetTask() {
        }

        @Override
        public void run() {
            Utils.soundPlaying.getAndSet(false);
        }
    }

    public static native void initNative();

    public static native void freeNative();

    /**
     * Returns null when the key is absent. A present key may still hold an empty value, which
     * getOrCreateToken treats like absence.
     */
    private static String getCachedValue() {
        String key = decodeString(encodedStrings[273], 238, encodedStrings[519]);
        if (ComponentFactory.getStorage().contains(key)) {
            return ComponentFactory.getStorage().getString(decodeString(encodedStrings[273], 238, encodedStrings[519]));
        }
        return null;
    }

    /**
     * Precedence works in three steps. First, a non-empty stored value is digested and encoded on
     * every call, and the result is never saved. Otherwise, property 13 is returned as is. The
     * exception is when property 13 equals the placeholder: then a new token is derived once and
     * persisted.
     */
    public static String getOrCreateToken() {
        String token;
        String cached = getCachedValue();
        boolean hasCached = !TextUtils.isEmpty(cached);

        if (hasCached) {
            String suffix = decodeString(encodedStrings[1171] - 1, 1061, encodedStrings[266]);
            return UrlValidator.encode(Digest.compute(cached, suffix));
        }

        Context ctx = KMSApplication.appContext;
        PropertyStore info = AppConfig.getPropertyStore();

        // A null property 13 makes the equals call below throw NullPointerException.
        String cachedToken = (String) info.get(13);
        String placeholder = decodeString(encodedStrings[130], 1230, encodedStrings[85]);
        boolean needsRefresh = cachedToken.equals(placeholder);

        if (needsRefresh) {
            boolean supported = isRegionEligible();

            // License types other than 0 and 8 take the raw device identifier. Types 0 and 8 take
            // the hashed one.
            token = supported ? getDeviceIdentifier(ctx) : readDeviceToken(ctx);
            info.set(13, token);
            info.save();
            return token;
        }

        return cachedToken;
    }

    /**
     * Only the license type is checked: any type other than 0 and 8 qualifies.
     */
    private static boolean isRegionEligible() {
        int type = KMSApplication.getInstance().getLicenseController().getLicense().getType();
        return type != 0 && type != 8;
    }

    private static String readDeviceToken(Context context) {
        String key = decodeString(encodedStrings[1171] - 1, 1061, encodedStrings[266]);
        return DeviceIdentity.hashWithSalt(context, key);
    }

    /**
     * Generates and persists an id only when none is stored. Later calls return the stored id.
     */
    public static String getOrInitLicenseKey() {
        DataStore dataStore = AppConfig.getDataStore();
        String licenseKey = dataStore.getLicenseKey();

        if (UrlValidator.isEmpty(licenseKey)) {
            licenseKey = DeviceIdentity.getUniqueId(KMSApplication.appContext);
            synchronized (DataStore.class) {
                dataStore.setLicenseKey(licenseKey);
                dataStore.save();
            }
        }
        return licenseKey;
    }

    /**
     * Sources are tried in order: the telephony device id, a Settings.System value, the same key
     * in Settings.Secure, then the Wi-Fi MAC. A null or placeholder result moves on to the next
     * source. An empty final result returns the placeholder.
     */
    public static String getDeviceIdentifier(Context context) {
        String placeholder = decodeString(encodedStrings[130], 1230, encodedStrings[85]);
        TelephonyManager telManager = (TelephonyManager)
            context.getSystemService(decodeString(encodedStrings[750], 280, encodedStrings[237]));

        String deviceId = telManager.getDeviceId();
        if (deviceId == null || deviceId.equals(placeholder)) {
            deviceId = Settings.System.getString(context.getContentResolver(), decodeString(-encodedStrings[277], 1163, encodedStrings[586]));
            if (deviceId == null || deviceId.equals(placeholder)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), decodeString(-encodedStrings[277], 1163, encodedStrings[586]));
                if (deviceId == null || deviceId.equals(placeholder)) {
                    WifiManager wifiManager = (WifiManager)
                        context.getSystemService(decodeString(encodedStrings[301], 971, encodedStrings[139] - 1));
                    deviceId = wifiManager.getConnectionInfo().getMacAddress();
                    // The MAC step is not compared against the placeholder. Only null or empty
                    // after stripping falls back.
                    if (deviceId != null) {
                        // replaceAll treats its first argument as a regular expression.
                        deviceId = deviceId.replaceAll(decodeString(encodedStrings[1171], encodedStrings[2], encodedStrings[104]), "");
                    }
                }
            }
        }
        return (deviceId != null && deviceId.length() > 0) ? deviceId : placeholder;
    }

    /**
     * Uses the default time zone and a lenient calendar. month is 0-based, and out-of-range fields
     * roll over: month 12 becomes January of the next year. Milliseconds stay 0.
     */
    private static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        GregorianCalendar rpTime = new GregorianCalendar(year, month, day, hour, minute, second);
        return rpTime.getTimeInMillis();
    }

    public static boolean hasTimestamp(DatabaseDate date) {
        return date.timestamp > 0;
    }

    /**
     * The timestamp field is ignored here; the result is rebuilt from the calendar fields alone.
     * DatabaseDate's month must therefore follow GregorianCalendar's 0-based convention.
     */
    public static long toMillis(DatabaseDate timeInfo) {
        return toMillis(
            timeInfo.year,
            timeInfo.month,
            timeInfo.day,
            timeInfo.hour,
            timeInfo.minute,
            timeInfo.second
        );
    }

    public static boolean isDatabaseDateSet() {
        DatabaseDate dbDate = KMSApplication.getBasesInfo().getReleaseDate();
        return hasTimestamp(dbDate);
    }

    public static long getDatabaseDateMillis() {
        DatabaseDate rpTime = KMSApplication.getBasesInfo().getReleaseDate();
        return toMillis(rpTime);
    }

    /**
     * An age under 259,200,000 ms (3 days) is Actual, and under 604,800,000 ms (7 days) is Old.
     * Anything older is VeryOld, as are unloaded bases and a date that converts to 0. A release
     * date in the future gives a negative age, which counts as Actual.
     */
    public static AntivirusDatabasesStatus getDatabasesStatus() {
        long dbDate;
        long elapsedTime;
        int VERY_MAX_DATABASES_OLD = 604800000;
        int MAX_DATABASES_OLD = 259200000;

        if (KMSApplication.getBasesInfo().isLoaded()) {
            dbDate = getDatabaseDateMillis();
            if (dbDate == 0L) return AntivirusDatabasesStatus.VeryOld;
            elapsedTime = new GregorianCalendar().getTimeInMillis() - dbDate;

            if (elapsedTime < MAX_DATABASES_OLD) return AntivirusDatabasesStatus.Actual;
            else if (elapsedTime < VERY_MAX_DATABASES_OLD) return AntivirusDatabasesStatus.Old;
            else return AntivirusDatabasesStatus.VeryOld;
        }
        else {
            return AntivirusDatabasesStatus.VeryOld;
        }
    }

    public static int getDaysLeftInTrial() {
        // 1,209,600,000 ms is 14 days.
        int TRIAL_PERIOD_MILLIS = 1209600000;
        long licInstTime = AppConfig.getTrialSettings().getStartTime();

        long currTime = System.currentTimeMillis();
        long elapsedTime = currTime - licInstTime;

        // A start time in the future is only logged; the result is still computed from the
        // negative elapsed time.
        if (elapsedTime < 0) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[32], encodedStrings[32] | 0x350, -encodedStrings[1320]);
            Log.e(tag, msg);
        }

        return (int) ((TRIAL_PERIOD_MILLIS - elapsedTime) / 60000);
    }

    public static int getDaysUntilDatabaseExpiry() {
        int MAX_DATABASES_OLD = 259200000;
        long databaseDateInMillis = getDatabaseDateMillis();
        long currTime = System.currentTimeMillis();
        long elapsedTime = currTime - databaseDateInMillis;

        if (elapsedTime < 0) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[119], encodedStrings[136], -encodedStrings[277]);
            Log.e(tag, msg);
        }

        // Integer division truncates toward zero, so (x - 1) / 60000 + 1 rounds a positive
        // remainder up. For example, 1 ms and 60,000 ms both give 1, and 60,001 ms gives 2. A
        // remainder of 0 still gives 1, and -60,000 ms gives 0.
        return (int) ((MAX_DATABASES_OLD - elapsedTime - 1) / 60000) + 1;
    }

    public static void openKnownPackage(Context context) {
        String packageName = findInstalledKnownPackage(context);
        dispatchPackageAction(context, packageName);
    }

    /**
     * A package holding an active device admin is launched. Any other package goes to
     * startPackageIntent. Null input is a no-op.
     */
    private static void dispatchPackageAction(Context context, String packageName) {
        if (packageName == null) return;

        if (isDeviceAdminPackage(context, packageName)) {
            launchPackage(packageName);
        } else {
            startPackageIntent(packageName);
        }
    }

    private static void launchPackage(String packageName) {
        if (packageName == null) throw new IllegalArgumentException(decodeString(encodedStrings[55], 519, -encodedStrings[460]));

        Context app = KMSApplication.appContext;
        PackageManager pm = app.getPackageManager();
        // This returns null for a package with no launcher activity. startActivity then throws,
        // and the exception is caught and logged below.
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        try {
            app.startActivity(intent);
        } catch (Exception e) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[10], 406, encodedStrings[750]);
            Log.e(tag, msg);
            e.printStackTrace();
        }
    }

    public static boolean isKnownPackageAdminActive(Context ctx) {
        String knownPackage = findInstalledKnownPackage(ctx);
        return knownPackage != null && isDeviceAdminPackage(ctx, knownPackage);
    }

    /**
     * Null input throws IllegalArgumentException. Any exception while querying counts as an active
     * admin.
     */
    public static boolean isDeviceAdminPackage(Context context, String packageName) {
        if (packageName == null) throw new IllegalArgumentException(decodeString(encodedStrings[55], 519, -encodedStrings[460]));

        try {
            String serviceName = decodeString(decodeSeed, 806, encodedStrings[519]);
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(serviceName);

            List<ComponentName> admins = dpm.getActiveAdmins();
            // getActiveAdmins returns null when no admin is active.
            if (admins == null) return false;

            for (ComponentName adminComponent : admins) {
                if (adminComponent.getPackageName().equals(packageName)) return true;
            }
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    public static boolean hasKnownPackageInstalled(Context context) {
        String packageName = findInstalledKnownPackage(context);
        return packageName != null;
    }

    /**
     * Returns the first knownPackages entry, in list order, that is installed (matched
     * case-insensitively) and not excluded. Returns null when none qualifies.
     */
    private static String findInstalledKnownPackage(Context context) {
        List<PackageInfo> packages;

        for (String packageName : Utils.knownPackages) {
            packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo appPackage : packages)
                if (appPackage.packageName.equalsIgnoreCase(packageName) && !isExcludedPackage(appPackage)) return packageName;
        }

        return null;
    }

    /**
     * Only the first known package can be excluded, and only when the third field of its version
     * name parses to a listed build number. A non-numeric third field leaves it included.
     */
    private static boolean isExcludedPackage(PackageInfo packageInfo) {
        if (packageInfo.packageName.equalsIgnoreCase(decodeString(-encodedStrings[1621], 1339, encodedStrings[1023]))) {
            try {
                String seperator = decodeString(encodedStrings[1171], encodedStrings[2], encodedStrings[104]);
                // split takes a regular expression, not a literal.
                final String[] array = packageInfo.versionName.split(seperator);
                if (array.length >= 3) {
                    final int buildNumber = Integer.parseInt(array[2]);
                    if (validBuildNumbers.contains(buildNumber)) return true;
                }
            } catch (NumberFormatException ex) {
            }
        }

        return false;
    }

    public static List<ResolveInfo> queryActivitiesForUri(PackageManager packageManager) {
        final Intent intent = new Intent(decodeString(encodedStrings[2], 454, encodedStrings[586]), Uri.parse(decodeString(encodedStrings[403], encodedStrings[403] | 0x214, encodedStrings[262])));
        intent.addCategory(decodeString(encodedStrings[24], 790, encodedStrings[586]));
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Targets are tried in order: the resolved default app, each known client with one fixed
     * activity name, one extra package on API 17+, and finally the unpinned intent. All attempts
     * reuse one intent, and the final failure is swallowed.
     */
    public static void startActivityForUri(Context context, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(decodeString(encodedStrings[2], 454, encodedStrings[586]));

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (uri != null) shareIntent.setDataAndType(uri, decodeString(encodedStrings[784], 262, encodedStrings[209]));
        else shareIntent.setType(decodeString(encodedStrings[784], 262, encodedStrings[209]));

        DefaultActivityResolver resolver = DefaultActivityResolver.resolve(context.getPackageManager(), context);
        if (resolver.isResolved()) {
            ActivityInfo info = resolver.resolveInfo.activityInfo;
            if (tryStartActivity(context, shareIntent, info.packageName, info.name)) return;
        }

        for (String knownClientPackageName : KnownClients.PACKAGE_NAMES) {
            if (tryStartActivity(context, shareIntent, knownClientPackageName, decodeString(encodedStrings[43], 1216, encodedStrings[1023]))) return;
        }

        if (Build.VERSION.SDK_INT >= 17 &&
                tryStartActivity(context, shareIntent, decodeString(decodeSeed - 5, 968, encodedStrings[1023]), decodeString(encodedStrings[43], encodedStrings[43] | 0x4f5, encodedStrings[1023]))) {
            return;
        }

        try {
            // Earlier attempts left a class name set on the shared intent. Clearing it lets the
            // system pick any matching activity.
            shareIntent.setComponent(null);
            context.startActivity(shareIntent);
            return;
        } catch (Exception e) {
        }
    }

    private static boolean tryStartActivity(Context context, Intent intent, String pkg, String activityName) {
        // This overwrites any component an earlier attempt set on the same intent.
        intent.setClassName(pkg, activityName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void startDefaultActivity(Activity context) {
        startDefaultActivity(context, true);
    }

    /**
     * When exactly one activity matches or the system has a default, the intent goes out unpinned
     * and the caller finishes after starting it. Otherwise the first match is pinned by class name
     * and the caller finishes before starting it. When nothing matches, nothing happens.
     */
    public static void startDefaultActivity(Activity context, boolean finishActivity) {
        final Intent intent = new Intent(decodeString(encodedStrings[2], encodedStrings[2] | 0x3e4, encodedStrings[586]));
        intent.addCategory(decodeString(encodedStrings[10], 724, encodedStrings[586]));
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        if (queryIntentActivities.size() == 1 || resolveDefaultActivity(context) != null) {
            context.startActivity(intent);
            if (finishActivity) {
                context.finish();
            }
        } else if (queryIntentActivities.size() > 0) {
            final ResolveInfo resolveInfo = queryIntentActivities.get(0);
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (finishActivity) {
                context.finish();
            }
            context.startActivity(intent);
        }
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Unparseable or null input counts as 0, so it returns false. Examples: "-5" gives true, "abc"
     * and "-0" give false.
     */
    /**
     * The SMS provider, and its inbox, where blocked messages are looked up and removed.
     */
    public static final Uri smsUri = Uri.parse("content://sms");
    public static final Uri smsInboxUri = Uri.parse("content://sms/inbox");

    /**
     * A caller who hides the number comes as no number or as a negative one ("-1", "-2").
     */
    public static boolean isPrivateNumber(String number) {
        return TextUtils.isEmpty(number) || isNegativeInteger(number);
    }

    /**
     * Hangs up the ringing call.
     */
    public static void endCall() {
        app.core.PhoneHelper.endCall(KMSApplication.appContext);
    }

    /**
     * Gives the phone application time to write the blocked call to the call log before it is
     * looked for there.
     */
    public static void waitAfterBlock() {
        try {
            Thread.sleep(BLOCK_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static final long BLOCK_WAIT_MS = 1000L;

    /**
     * A removed message must not stay announced: clears the new-message notification.
     */
    public static void onSmsBlocked() {
        cancelMissedMessagesNotification();
    }

    /**
     * Sends a text message; with multipart a long text goes as several linked parts.
     */
    public static void sendSms(String phoneNumber, String text, boolean multipart) {
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        java.util.ArrayList<String> parts = smsManager.divideMessage(text);
        if (multipart && parts.size() > 1) {
            smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
        } else {
            smsManager.sendTextMessage(phoneNumber, null, text, null, null);
        }
    }

    /**
     * Whether text is the SMS privacy command with the right code (see SmsCommandParser).
     */
    public static boolean isPrivacyCommand(String text) {
        return app.core.SmsCommandParser.isPrivacyCommand(text);
    }

    /**
     * Whether text is the secret code's hash alone (32 hex characters, as in a command).
     */
    public static boolean isPrivacyCode(String text) {
        return text != null && text.trim().length() == 32 && matchesStoredHash(text.trim());
    }

    /** The device's form: 0 a phone, 1 a tablet. */
    public static int getDeviceType() {
        return TabletDetector.isTablet() ? 1 : 0;
    }

    public static int getApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNegativeInteger(String value) {
        int parsedValue = 0;

        try {
            parsedValue = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }

        return parsedValue < 0;
    }

    public static String readAssetAsString(String assetsFilename, Context context) {
        InputStream is;
        String data;

        try {
            is = context.getAssets().open(assetsFilename);
            data = readStreamAsString(is);
            return data;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Decodes with the default charset. The stream is closed only when reading succeeds.
     */
    public static String readStreamAsString(InputStream is) throws IOException {
        final ByteArrayOutputStream sb = new ByteArrayOutputStream();
        final byte[] buf = new byte[2048];

        int nbytes;
        while ((nbytes = is.read(buf)) != -1) sb.write(buf, 0, nbytes);

        sb.close();
        is.close();
        return sb.toString();
    }

    public static String computeHash(byte[] bytes) {
        return hashBytes(bytes, decodeString(encodedStrings[301], decodeSeed | 0x81, encodedStrings[1647]));
    }

    /**
     * Returns null, after printing the exception, when the algorithm is unavailable or any step
     * fails.
     */
    private static String hashBytes(byte[] bytes, String algorithm) {
        String string = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bytes);

            byte byteData[] = md.digest();
            Formatter fmt = new Formatter();
            for (byte b : byteData) {
                fmt.format(decodeString(encodedStrings[301], 727, encodedStrings[194]), b);
            }

            string = fmt.toString();
            fmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * Seeded with the current time, so calls within the same millisecond return the same string.
     * Each position is a value 0-15 formatted by a decoded pattern. Length 0 gives an empty
     * string.
     */
    public static String randomString(int length) {
        Random random = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            int val = random.nextInt(16);
            sb.append(String.format(decodeString(encodedStrings[1171], 1441, encodedStrings[194]), val));
        }

        return sb.toString();
    }

    /**
     * Left-pads to 32 characters with '0' and throws if the input is longer than 32. Example:
     * "abc" becomes "00000000-0000-0000-0000-000000000abc". Null input throws
     * NullPointerException.
     */
    public static String formatGuid(String guid) throws Exception {
        int repeat = 32 - guid.length();
        final StringBuilder sb = new StringBuilder(36);

        if (repeat < 0) throw new Exception(decodeString(encodedStrings[119], 681, encodedStrings[1647]));

        for (int i = 0; i < repeat; ++i) {
            sb.append('0');
        }
        sb.append(guid);
        // Each insert index counts the dashes already inserted. That is why the positions are 8,
        // 13, 18 and 23, giving an 8-4-4-4-12 layout.
        sb.insert(8, '-');
        sb.insert(13, '-');
        sb.insert(18, '-');
        sb.insert(23, '-');
        return sb.toString();
    }

    public static boolean isCurrentCountry(String country) {
        return !UrlValidator.isEmpty(country) && AppConfig.getDataStore().getCountry().equals(country);
    }

    public static String formatDuration(long durationMillis) {
        int minutes;
        int seconds;
        long hours;
        final StringBuilder durationBuilder = new StringBuilder();
        hours = durationMillis / 3600000;
        durationBuilder.append(hours % 60);
        durationBuilder.append(decodeString(-encodedStrings[86], 1616, decodeSeed - 4));
        minutes = (int) (durationMillis / 60000) % 60;
        if (minutes < 10) {
            String string = decodeString(-encodedStrings[86], 1632, encodedStrings[85]);
            durationBuilder.append(string);
        }
        durationBuilder.append(minutes);
        String str = decodeString(-encodedStrings[86], 1616, decodeSeed - 4);
        durationBuilder.append(str);
        seconds = (int) (durationMillis / 1000 % 60);
        if (seconds < 10) {
            String string = decodeString(-encodedStrings[86], 1632, encodedStrings[85]);
            durationBuilder.append(string);
        }
        durationBuilder.append(seconds);
        return durationBuilder.toString();
    }

    /**
     * Mutates the caller's list: each added display name is appended to uniqueCountries. Names
     * already in it are skipped, so pre-filled names exclude those countries.
     */
    public static List<Locale> buildCountryLocales(final List<String> uniqueCountries) {
        final ArrayList<Locale> list = new ArrayList<Locale>();
        final String[] iSOCountries = Locale.getISOCountries();
        String[] array = iSOCountries;
        final Locale[] countries = new Locale[array.length];
        for (int index = iSOCountries.length, i = 0; i < index; ++i) {
            final String s = iSOCountries[i];
            countries[i] = new Locale("", s);
        }
        Arrays.sort(countries, new CountryComparator());
        Locale[] array2 = countries;
        for (int index2 = countries.length, j = 0; j < index2; ++j) {
            final Locale locale = array2[j];
            final String displayCountry = locale.getDisplayCountry();
            // Sorting comes before deduplication, so when two codes share a display name the first
            // in CountryComparator order wins. Blank names are dropped.
            if (displayCountry.trim().length() > 0 && !uniqueCountries.contains(displayCountry)) {
                list.add(locale);
                uniqueCountries.add(displayCountry);
            }
        }
        return list;
    }

    /**
     * The code match is exact and case-sensitive. Returns -1 when absent.
     */
    public static int indexOfCountry(List<Locale> countryLocales, String countryCode) {
        for (int i = 0; i < countryLocales.size(); i++) {
            if (countryLocales.get(i).getCountry().equals(countryCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value is cached for the process lifetime after the first computation, including the
     * fallback tag.
     */
    public static String getAppVersionTag() {
        if (appVersionTag != null) return appVersionTag;

        Context ctx = KMSApplication.appContext;
        String versionName = null;
        try {
            if (ctx != null) {
                versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            }
            // A null context or empty version name gives the decoded default tag. Otherwise a
            // decoded suffix is appended when the version name has fewer than 3 occurrences of a
            // decoded marker.
            if (UrlValidator.isEmpty(versionName)) {
                appVersionTag = decodeString(-encodedStrings[277], 598, encodedStrings[2]);
            } else {
                int count = 3;
                StringBuilder sb = new StringBuilder(versionName.length() + decodeString(encodedStrings[1171], decodeSeed | 0x460, encodedStrings[8]).length());

                sb.append(versionName);
                String preffix = decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[8]);
                if (UrlValidator.countOccurrences(versionName, preffix) < count)
                    sb.append(decodeString(encodedStrings[1171], decodeSeed | 0x460, encodedStrings[8]));

                appVersionTag = sb.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Failing to find this app's own package becomes an unchecked exception.
            throw new RuntimeException(e);
        }

        return appVersionTag;
    }

    /**
     * Joins the first three fields of the tag. With fewer than three fields, versionPrefix stays
     * unset, the work is repeated on each call, and null is returned.
     */
    public static String getVersionPrefix() {
        if (UrlValidator.isEmpty(versionPrefix)) {
            StringBuilder prefixBuilder = new StringBuilder();
            String seperator = decodeString(encodedStrings[1171], encodedStrings[2], encodedStrings[104]);
            final String[] tmp = getAppVersionTag().split(seperator);
            if (tmp.length > 2) {
                String add = decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[8]);
                prefixBuilder.append(tmp[0]).append(add).append(tmp[1]).append(add).append(tmp[2]);
                versionPrefix = prefixBuilder.toString();
            }
        }

        return versionPrefix;
    }

    /**
     * The first count numbers of a dotted version ("4.4.2"): a missing or non-numeric part gives 0,
     * so the array always has count entries.
     */
    public static int[] parseVersion(String version, int count) {
        int[] result = new int[count];
        String[] parts = version != null ? version.split("\\.") : new String[0];
        for (int i = 0; i < count && i < parts.length; i++) {
            try {
                result[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }

    public static String getLocalizationId() {
        return KMSApplication.appContext.getString(R.string.str_localization_id);
    }

    /**
     * index 1 gives licenseStatus1; 2, 3 and 4 give licenseStatus2; any other value gives permInt.
     */
    public static int selectByCase(int index, int licenseStatus1, int licenseStatus2, int permInt) {
        int result = permInt;

        switch (index) {
            case 1:
                result = licenseStatus1;
                break;
            case 2:
            case 3:
            case 4:
                result = licenseStatus2;
                break;
            default:
                break;
        }

        return result;
    }

    public static int selectWithLimit(int index, int licenseStatus1, int licenseStatus2, int permInt, int limitInt) {
        // Index 14 and above returns limitInt before the case table is consulted.
        if (index >= 14) return limitInt;
        else return selectByCase(index, licenseStatus1, licenseStatus2, permInt);
    }

    public static int selectIfZero(int index, int zeroInt, int licenseStatus1, int licenseStatus2, int permInt, int limitInt) {
        // Checked first: 0 returns zeroInt. Example: selectIfZero(3, z, a, b, p, l) returns b, and
        // a negative index returns p.
        if (index == 0) return zeroInt;
        else return selectWithLimit(index, licenseStatus1, licenseStatus2, permInt, limitInt);
    }

    /**
     * Strips the decoded separator. Only a 20-character result is regrouped, into four groups of 5
     * joined by '-'; any other length returns the input unchanged. Example: ABCDEFGHIJKLMNOPQRST
     * becomes ABCDE-FGHIJ-KLMNO-PQRST.
     */
    public static String formatKeyWithDashes(String key) {
        if (UrlValidator.isEmpty(key)) return key;

        String separator = decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[4]);
        String keyWithoutSeparators = key.replace(separator, "");
        if (keyWithoutSeparators.length() != 20) return key;

        StringBuilder formattedKey = new StringBuilder();
        for (int i = 0; i < 4; ++i) {
            String groupKey = keyWithoutSeparators.substring(i * 5, (i + 1) * 5);
            formattedKey.append(groupKey);

            if (i < 3) formattedKey.append('-');
        }

        return formattedKey.toString();
    }

    public static boolean isLicenseBoundToApp() {
        return AppConfig.getDataStore().getAppIdChecksum() == Checksum.compute(KMSApplication.getInstance());
    }

    /**
     * Returns false only when the license is bound and the warning has timed out.
     */
    public static boolean shouldShowLicenseWarning() {
        boolean licenseWarningTimeout = AppConfig.getWarningSettings().isTimedOut();
        return !isLicenseBoundToApp() || !licenseWarningTimeout;
    }

    /**
     * Works in place and in array order. Each byte gets (byte)(251 × previous output − 7) added,
     * where the previous output is 0 for the first byte. Because each output feeds the next, the
     * bytes cannot be processed independently. Example: with encode true, [10, 10] becomes [3,
     * -12].
     */
    public static void applyCipher(byte[] bytes, boolean encode) {
        int lastByte = 0;
        int initialState = 7;
        int step = 256 - 5;

        for (int i = 0, size = bytes.length; i < size; ++i)
            if (encode) {
                bytes[i] = (byte) ((byte) (bytes[i] + (byte) (step * lastByte - initialState)) % 256);
                lastByte = bytes[i];
            }
    }

    public static boolean isNetworkConnected() {
        String service = decodeString(encodedStrings[54], 1577, encodedStrings[1023]);
        Context app = KMSApplication.appContext;
        Object serviceObj = app.getSystemService(service);
        ConnectivityManager networkInfo = (ConnectivityManager) serviceObj;
        NetworkInfo ci = networkInfo.getActiveNetworkInfo();

        return ci != null && ci.isConnected();
    }

    /** The battery level in percent that a battery broadcast carries. */
    public static int getLevelFromIntent(Intent intent) {
        return Math.round(BatteryUtils.getBatteryLevel(intent) * 100);
    }

    /** The current battery level in percent (0 when unknown). */
    public static int getCurrentLevel(Context context) {
        return Math.round(BatteryUtils.getBatteryLevel(context) * 100);
    }

    /** A lower battery level suffices while the device is plugged in. */
    public static boolean isLowerThresholdAllowed(Context context) {
        return (BatteryUtils.getPowerState(context) & 1) != 0;
    }

    public static void noop() {
    }

    /**
     * Blank input throws. The hash covers s followed by the device identifier, so the result
     * changes whenever getDeviceIdentifier falls back to a different source.
     */
    public static String computeSignature(final String s) {
        if (UrlValidator.isBlank(s)) throw new IllegalArgumentException(decodeString(decodeSeed - 4, decodeSeed - 4 | 0xe4, -encodedStrings[460]));

        decodeString(encodedStrings[750], 641, encodedStrings[232]);
        final String string = getDeviceIdentifier(KMSApplication.appContext);
        try {
            return computeHash((s + string).getBytes(decodeString(encodedStrings[750], 641, encodedStrings[232])));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(decodeString(encodedStrings[118], encodedStrings[118] | 0x128, encodedStrings[232]));
        }
    }

    /**
     * An unknown package returns false.
     */
    private static boolean hasApplicationFlag(final String name, final int flags) {
        final PackageManager packageManager = KMSApplication.appContext.getPackageManager();
        try {
            return (packageManager.getApplicationInfo(name, 0).flags & flags) != 0x0;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isSystemApp(final String s) {
        // 1 is ApplicationInfo.FLAG_SYSTEM.
        return hasApplicationFlag(s, 1);
    }

    public static boolean hasExtendedFlag(final String s) {
        // 2097152 (1 << 21) is ApplicationInfo.FLAG_STOPPED.
        return hasApplicationFlag(s, 2097152);
    }

    /**
     * Returns level as a percentage of scale, truncated. Example: level 45 and scale 50 give 90.
     */
    public static int getStickyPercent(Context context) {
        String action = decodeString(encodedStrings[83], 210, encodedStrings[586]);
        IntentFilter ifilter = new IntentFilter(action);

        // A null receiver registers nothing and just returns the current sticky intent. If no
        // sticky broadcast matches, the result is null and the next line throws
        // NullPointerException.
        Intent stickyIntent = context.registerReceiver(null, ifilter);

        String numeratorKey = decodeString(encodedStrings[750], 1154, encodedStrings[124] - 1);
        int level = stickyIntent.getIntExtra(numeratorKey, -1);

        String denominatorKey = decodeString(encodedStrings[750], 1017, -encodedStrings[1]);
        int scale = stickyIntent.getIntExtra(denominatorKey, -1);

        float fraction = level / (float) scale;
        return (int) (fraction * 100);
    }

    public static void showShareDialog(Activity activity) {
        showShareDialog(activity, -1);
    }

    public static void showShareDialog(Activity activity, int shareConstants2) {
        showShareDialog(activity, shareConstants2, null);
    }

    public static void showShareDialog(Activity activity, int shareConstants2, String customShareText) {
        int iconId;
        String shareSubject, shareMessageHtml;
        String shareMessagePlainText = "";

        // The overloads pass -1, which falls into the default case, as does 3. Cases 4 and 5 leave
        // the plain text empty. Case 4 uses customShareText as the subject, which may be null.
        switch (shareConstants2) {
            case 0:
                shareSubject = activity.getString(R.string.str_dialog_share_it_from_av_title_social);
                shareMessagePlainText = activity.getString(R.string.str_dialog_share_it_from_av_description);
                iconId = R.drawable.share_av_social_icon;
                break;
            case 1:
                shareSubject = activity.getString(R.string.str_dialog_share_it_from_as_title_social);
                shareMessagePlainText = activity.getString(R.string.str_dialog_share_it_from_as_description);
                iconId = R.drawable.share_as_social_icon;
                break;
            case 2:
                shareSubject = activity.getString(R.string.str_dialog_share_it_from_pp_title_social);
                shareMessagePlainText = activity.getString(R.string.str_dialog_share_it_from_pp_description);
                iconId = R.drawable.share_pp_social_icon;
                break;
            case 4:
                iconId = R.drawable.share_scan_result_social_icon;
                shareSubject = customShareText;

                break;
            case 5:
                iconId = R.drawable.share_social_common;
                shareSubject = activity.getString(R.string.str_kts_webfilter_blockpage_text);
                break;
            default:
                iconId = R.drawable.share_social_common;
                shareSubject = activity.getString(R.string.kis_share_app_title);
                shareMessagePlainText = activity.getString(R.string.kis_share_app_text);
                break;
        }

        shareMessageHtml = activity.getString(R.string.kis_share_app_html_format, shareSubject, shareMessagePlainText, activity.getString(R.string.kis_share_app_try_for_free));

        Uri shareIconUri = getShareIconUri(activity, iconId);
        Intent chooser = createShareChooser(activity, shareIconUri, shareMessageHtml);

        activity.startActivity(chooser);
    }

    /**
     * Returns null unless external storage is in the expected state. The chooser then carries a
     * null stream extra.
     */
    private static Uri getShareIconUri(Context context, int resId) {
        String expectedState = decodeString(-encodedStrings[1621], -encodedStrings[1621] | 0x3db, encodedStrings[124]);
        String externalStorageState = Environment.getExternalStorageState();

        boolean sharingAvailable = externalStorageState.equals(expectedState);
        if (!sharingAvailable) {
            return null;
        }

        return cacheResourceIcon(context, resId);
    }

    public static void runInBackground(Context context, boolean justThread) {
        Thread thread = new Thread(new BackgroundTask(context, justThread));
        thread.start();
    }

    /**
     * Synchronized on the class together with storeShareTargets and buildShareIntents. The file
     * name is a digest of the resource entry name, not the id. An existing file is reused as is.
     * Any failure is logged and returns null.
     */
    private static synchronized Uri cacheResourceIcon(Context context, int resId) {
        Uri uri = null;
        try {
            final File cacheDir = context.getExternalCacheDir();
            String resourceName = context.getResources().getResourceEntryName(resId);
            String key = decodeString(encodedStrings[1171] - 1, 1061, encodedStrings[266]);
            String safeResourceName = UrlValidator.encode(Digest.compute(resourceName, key));
            final String s2 = safeResourceName + decodeString(encodedStrings[301], encodedStrings[301] | 0x210, encodedStrings[8]);
            final File file = new File(cacheDir, s2);

            if (!file.exists()) {
                final Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), resId);
                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = new FileOutputStream(file);

                    // PNG is lossless, so the quality argument 0 is ignored.
                    decodeResource.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
                } catch (IOException e) {
                    Log.e(TAG, decodeString(encodedStrings[118], 1520, encodedStrings[750]), e);
                } finally {
                    decodeResource.recycle();
                    closeQuietly((Closeable) fileOutputStream);
                }
            }
            uri = Uri.fromFile(file);
        } catch (Exception e2) {
            Log.e(TAG, decodeString(encodedStrings[222], 429, encodedStrings[461]), e2);
        }

        return uri;
    }

    /**
     * Stores each matching share activity as package + decoded separator + activity name, skipping
     * blocked packages and entries without activityInfo. buildShareIntents splits on the same
     * separator.
     */
    private static synchronized void storeShareTargets(Context context) {
        final ArrayList<String> list = new ArrayList<String>();
        final Intent intent = new Intent(decodeString(encodedStrings[2], encodedStrings[2] | 0x388, encodedStrings[586]));
        intent.setType(decodeString(encodedStrings[784], 697, encodedStrings[192]));
        intent.putExtra(decodeString(encodedStrings[85], encodedStrings[85] | 0x169, encodedStrings[586]), Uri.parse(""));
        intent.putExtra(decodeString(encodedStrings[58], 1369, encodedStrings[586]), "");
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        if (queryIntentActivities != null) {
            final Iterator<ResolveInfo> iterator = queryIntentActivities.iterator();
            while (iterator.hasNext()) {
                final ActivityInfo activityInfo = iterator.next().activityInfo;
                if (activityInfo == null) {
                    continue;
                }
                final String packageName = activityInfo.packageName;
                if (blockedPackages.contains(packageName)) {
                    continue;
                }
                list.add(packageName + decodeString(-encodedStrings[86], 1616, encodedStrings[403]) + activityInfo.name);
            }
        }
        final JSONArray array = new JSONArray(list);
        ShareSettings set = AppConfig.getShareSettings();
        set.setTargets(array);
        set.save();
    }

    private static synchronized List<Intent> buildShareIntents(Uri uri, String extraText) {
        ShareSettings set = AppConfig.getShareSettings();
        final ArrayList<Intent> list = new ArrayList<Intent>();
        try {
            final JSONArray array = set.getTargets();
            for (int i = 0; i < array.length(); ++i) {
                // split takes a regular expression. A name containing the separator splits into
                // more than two parts and is skipped.
                final String[] array2 = array.getString(i).split(decodeString(-encodedStrings[86], 1616, encodedStrings[403]));
                if (array2.length != 2) {
                    continue;
                }
                final Intent intent = new Intent(decodeString(encodedStrings[2], encodedStrings[2] | 0x388, encodedStrings[586]));
                intent.setType(decodeString(encodedStrings[784], 697, encodedStrings[192]));
                intent.putExtra(decodeString(encodedStrings[85], encodedStrings[85] | 0x169, encodedStrings[586]), uri);
                intent.putExtra(decodeString(encodedStrings[58], 1369, encodedStrings[586]), extraText);
                intent.setPackage(array2[0]);
                intent.setClassName(array2[0], array2[1]);
                list.add(intent);
            }
        } catch (JSONException ex) {
        }
        return list;
    }

    /**
     * With stored targets, the last one becomes the chooser's main intent and the rest go into an
     * extra. With none, a generic send intent is offered to every app. An empty title becomes
     * null.
     */
    private static Intent createShareChooser(final Context context, final Uri uri, final String extraText) {
        final String string = context.getString(R.string.kis_share_app_chooser_title);
        final List<Intent> shareIntents = buildShareIntents(uri, extraText);
        if (!shareIntents.isEmpty()) {
            // remove shortens the list first, so the extra below receives only the other targets.
            final Intent chooser = Intent.createChooser(shareIntents.remove(shareIntents.size() - 1), UrlValidator.isEmpty(string) ? null : string);
            if (!shareIntents.isEmpty()) {
                chooser.putExtra(decodeString(encodedStrings[17], 554, encodedStrings[586]), shareIntents.toArray(new Parcelable[0]));
            }
            return chooser;
        }
        final String string2 = decodeString(encodedStrings[2], encodedStrings[2] | 0x388, encodedStrings[586]);
        final Intent intent = new Intent(string2);
        intent.setType(decodeString(encodedStrings[784], 697, encodedStrings[192]));
        intent.putExtra(decodeString(encodedStrings[85], encodedStrings[85] | 0x169, encodedStrings[586]), uri);
        intent.putExtra(decodeString(encodedStrings[58], 1369, encodedStrings[586]), extraText);
        return Intent.createChooser(intent, UrlValidator.isEmpty(string) ? null : string);
    }

    /**
     * Does nothing when sharing is disabled.
     */
    public static void openShareItScreen(Activity activity, int shareConstants2) {
        if (!AppConfig.getShareSettings().isEnabled()) {
            return;
        }
        final Intent intent = new Intent(activity, ShareItActivity.class);
        intent.putExtra(decodeString(encodedStrings[949], 174, encodedStrings[410]), shareConstants2);
        activity.startActivity(intent);
    }

    public static String getLocaleTag(Locale locale) {
        locale = Locale.getDefault();
        final String string = locale.getLanguage() + decodeString(-encodedStrings[86], -encodedStrings[86] | 0x644, encodedStrings[4]) + locale.getCountry();
        return string;
    }

    public static String getCurrentLocaleTag() {
        return getLocaleTag(Locale.getDefault());
    }

    /**
     * Line breaks are dropped and lines are joined directly. On IOException, whatever was read so
     * far is returned, possibly empty.
     */
    public static String readAssetText(final String s) {
        final AssetManager assets = KMSApplication.appContext.getAssets();
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(assets.open(s)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ex) {
        } finally {
            IoUtils2.closeQuietly(reader);
        }
        return sb.toString();
    }

    public static boolean isOrderedBroadcastReceiver(final BroadcastReceiver broadcastReceiver) {
        return broadcastReceiver.isOrderedBroadcast();
    }

    public static void writeLogEntries() {
        DebugLog.write(decodeString(encodedStrings[130], 333, -encodedStrings[1520]));
        DebugLog.write(decodeString(decodeSeed - 5, 988, encodedStrings[48]), decodeString(decodeSeed - 5, 1616, encodedStrings[48]), decodeString(-encodedStrings[1011], 1322, encodedStrings[48]));
    }

    public static boolean isDefaultApp() {
        final Context context = KMSApplication.getInstance();
        final String defaultPackage = DefaultAppResolver.getDefaultPackage(context);
        return defaultPackage != null && defaultPackage.equals(context.getPackageName());
    }

    /**
     * Uses id 10, shared with showActivationFailure, so whichever is posted later replaces the
     * other.
     */
    public static void showActivationNotification(Context context) {
        NotificationManager notificationManager;
        PendingIntent pendingIntent;
        String title;
        String description;
        notificationManager = (NotificationManager) context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        Intent licenseInfoIntent = new Intent(context, LicenseInfoActivity.class);
        licenseInfoIntent.putExtra(decodeString(encodedStrings[10], 112, encodedStrings[124] - 1), true);
        Intent mainActivityIntent = new Intent(context, KisMainActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        mainActivityIntent.addFlags(268435456);

        // getActivities starts the main activity with license info on top of it, so back from
        // license info lands on the main screen.
        pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{mainActivityIntent, licenseInfoIntent},
                0);

        title = context.getString(R.string.app_name);
        description = context.getString(R.string.str_activation_title);

        Notification notification = new Notification(R.drawable.ic_notification_ok, title, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, description, pendingIntent);
        notification.flags |= 16;

        notificationManager.notify(10, notification);
    }

    /**
     * Code 5 and unlisted codes use the generic failure message. The decoded tail appended to the
     * message takes errorCode as its format argument.
     */
    public static void showActivationFailure(final Context context, final int errorCode) {
        int messageId;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        final Intent intent = new Intent(context, KisMainActivity.class);
        intent.addFlags(268435456);

        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        final String string = context.getString(R.string.str_activation_failed);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(string).setSmallIcon(R.drawable.ic_notification_alert)
            .setContentIntent(pendingIntent).setAutoCancel(true);

        switch (errorCode) {
            case 3:
                messageId = R.string.str_activation_internet_connection_title;
                break;
            case 5:
                messageId = R.string.str_activation_failed;
                break;
            case 601:
                messageId = R.string.str_activation_failed_code_blocked;
                break;
            case 602:
                messageId = R.string.str_activation_ssl_error;
                break;
            case 603:
                messageId = R.string.str_activation_failed_limit_reached;
                break;
            case 622:
            case 624:
                messageId = R.string.str_activation_incorrect_code_notification;
                break;
            case 627:
            case 634:
                messageId = R.string.str_activation_imei_exceeded;
                break;
            case 629:
                messageId = R.string.str_activation_wrong_time;
                break;
            case 636:
                messageId = R.string.str_activation_wrong_appid;
                break;
            case 637:
                messageId = R.string.str_activation_failed_invalid_activation_code_params;
                break;
            case 638:
                messageId = R.string.str_activation_failed_license_already_activated;
                break;
            case 1007:
                messageId = R.string.str_activation_failed_expired_subscription;
                break;
            case 57005:
                messageId = R.string.str_activation_failed_expired_key;
                break;
            default:
                messageId = R.string.str_activation_failed;
                break;
        }

        final String message = String.format(context.getString(messageId) + decodeString(encodedStrings[750], 731, encodedStrings[32]), Integer.valueOf(errorCode));
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(string));
        notificationManager.notify(10, builder.build());
    }

    /**
     * Uses id 11 and auto-cancels when tapped.
     */
    public static void showEventSkippedNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decodeString(encodedStrings[54], 123, encodedStrings[504]));
        Intent intent = new Intent(context, KisMainActivity.class);
        intent.addFlags(268435456);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);

        String title = context.getString(R.string.str_event_title_skiped);
        String description = context.getString(R.string.str_event_title_cannot_quarantine);
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(description).setSmallIcon(R.drawable.ic_notification_alert).setContentIntent(activity).setAutoCancel(true);

        notifBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title));

        Notification notification = notifBuilder.build();
        notificationManager.notify(11, notification);
    }

    /**
     * Returns null on IOException. A null fileName throws NullPointerException from File instead.
     */
    public static String getCanonicalPathOrNull(String fileName) {
        try {
            final File file = new File(fileName);
            return file.getCanonicalPath();
        } catch (IOException e) {
            String tag = decodeString(encodedStrings[1171] - 1, encodedStrings[1171] - 1 | 0x153, -encodedStrings[1520]);
            String msg = decodeString(encodedStrings[194], encodedStrings[194] | 0x478, encodedStrings[461]);
            final String message = msg + fileName;
            Log.e(tag, message, e);
        }

        return null;
    }

    /**
     * Returns a new HashSet and modifies neither input.
     */
    public static <T> Set<T> intersect(Set<T> set1, Set<T> set2) {
        Set<T> intersection;
        intersection = new HashSet<T>();
        intersection.addAll(set1);
        intersection.retainAll(set2);
        return intersection;
    }

    // Each character is the previous one plus the next table delta, minus one.
    private static String decodeString(int lengthOffset, int startOffset, int seed) {
        // The first output byte is seed + 32 and needs no table read. The table supplies only the
        // remaining length - 1 deltas.
        int value = seed + 32;
        byte[] table = encodedStrings;
        int index = 0;
        // startOffset counts back from 1650. For example, startOffset 1650 starts reading deltas
        // at index 0, and startOffset 1600 starts at index 50. Every index read for one string
        // must lie inside encodedStrings, or an ArrayIndexOutOfBoundsException is thrown.
        int position = 1650 - startOffset;
        // lengthOffset 40 gives a 3-byte result. lengthOffset 43 gives length 0, and out[0] then
        // throws because the loop stores before it checks. Anything above 43 makes the array
        // allocation throw NegativeArraySizeException.
        int length = 43 - lengthOffset;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + position++ - 1;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so value may drift outside -128..127 between
            // steps without changing the result.
            out[index] = (byte) value;
            if (++index == length) {
                // The high-byte-0 String constructor maps each byte to a char 0-255 with no
                // charset decoding. Interning makes equal results share one canonical instance.
                return new String(out, 0).intern();
            }
            byte delta = table[position];
            position++;
            value = value + delta - 1;
        }
    }

    /** The first-run wizard is due until a first run has been completed. */
    public static boolean isWizardRequired() {
        return !OptionRegistry.getAlertOptions().isReady();
    }

    /** Setup is complete once the first-run wizard's welcome step is done (isConfigured). */
    public static boolean isSetupComplete() {
        return OptionRegistry.getRecordOptions().isConfigured();
    }

    /** Installed again over kept data: the stored install time is not this installation's. */
    public static boolean isReinstall() {
        long stored = OptionRegistry.getLayoutOptions().getInstallTime();
        if (stored == 0L) {
            return false;
        }
        try {
            Context context = KMSApplication.appContext;
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return installed != stored;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The cloud protection agreement was skipped in the wizard (the record options' sticky flag, 30). */
    public static boolean isKsnSkipped() {
        return Boolean.TRUE.equals(OptionRegistry.getRecordOptions().getValue(30));
    }

    /**
     * The components start when first needed: protection starts off the main thread after the
     * application is created, so an alarm or a job that comes first initialises it.
     */
    public static boolean isLazyInitialization() {
        return true;
    }

    // Members the newer components call by other names: each is the existing member (or a small
    // platform call) under the name its callers use.

    public static <T> Set<T> intersection(Set<T> set1, Set<T> set2) {
        return intersect(set1, set2);
    }

    public static String readRawResource(int resId, Context context) {
        return readRawResourceAsString(resId, context);
    }

    public static AntivirusDatabasesStatus getAntivirusDatabasesStatus() {
        return getDatabasesStatus();
    }

    public static BasesInfo getBasesInfo() {
        return KMSApplication.getBasesInfo();
    }

    public static String getPackageNameByPath(String apkPath) {
        return getPackageNameForSource(apkPath);
    }

    public static void launchApp(String packageName) {
        AntiTheftUtils.launchPackage(packageName);
    }

    /**
     * Opens a web page (the portal, its registration and recovery pages, a discount) in the browser;
     * as startActivityForUri's last try, a failure is swallowed.
     */
    public static void openUri(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    public static void openUrl(Context context, Uri uri) {
        openUri(context, uri);
    }

    public static void startUri(Context context, Uri uri) {
        openUri(context, uri);
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean savePassword(String password) {
        return setPassword(password);
    }

    public static String hash(String text) {
        return getPasswordHash(text);
    }

    public static String hashPassword(String password) {
        return getPasswordHash(password);
    }

    public static boolean hasRemovableSdCard() {
        return isExternalStorageRemovable();
    }

    /** Some activity answers the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean canResolve(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    /** 0 offline; else 1 mobile, 2 Wi-Fi, 3 another network. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) KMSApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 3;
        }
    }

    /** Sharing puts the shared picture on the external storage, so it needs it mounted. */
    public static boolean isSharingAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegionCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static String getApkFileNameFromFullPath(String path) {
        return getFileName(path);
    }

    /** Whole days since the program was first installed. */
    public static int getDaysSinceInstall(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) ((System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The licence is active. */
    public static boolean isActivated() {
        return app.core.AppRoot.getLicenseSource().isActive();
    }
    /** The file monitor mode of settings group 5 (0 off, 2 on). */
    public static int getProtectionMode() {
        com.evvania.kmsshared.settings.AvSettings settings = (com.evvania.kmsshared.settings.AvSettings) com.evvania.kmsshared.settings.ServiceLocator.getInstance().get(5);
        synchronized (com.evvania.kmsshared.settings.AvSettings.class) {
            settings.load();
            return settings.mode;
        }
    }

    /** Nonzero while the file monitor is on: the mode of settings group 5. */
    public static int getAppMonitoringState() {
        return getProtectionMode();
    }

    /** Tells the user a threat could not be quarantined. */
    public static void onQuarantineFailed(Context context) {
        showEventSkippedNotification(context);
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
    /** The threat notification of a detection (filepath, detect name, timeout in ms). */
    public static void showThreatToast(Context context, String filepath, String detectName, long timeout, ThreatType threatType) {
        showAntivirusNotification(context, filepath, detectName, timeout, threatType);
    }

    /** The alert sound after a detection. */
    public static void refreshThreatStatus() {
        playSoundOnce();
    }
    /** The file monitor mode (settings group 5); 0 makes the monitor scan silent. */
    public static int getMode() {
        return getProtectionMode();
    }

    /** The package info of an APK file, or null when it is not a package. */
    public static PackageInfo getArchivePackageInfo(String apkPath) {
        return KMSApplication.appContext.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /** The label of the APK file's application, read from the file. */
    public static String getAppName(PackageInfo packageInfo, String apkPath) {
        packageInfo.applicationInfo.sourceDir = apkPath;
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        return (String) packageInfo.applicationInfo.loadLabel(KMSApplication.appContext.getPackageManager());
    }

    /** The folder's canonical path, or null when it cannot be resolved (the folder is not scanned). */
    public static String resolveFolderPath(String path) {
        return getCanonicalPathOrNull(path);
    }

    public static String getFolderPath(String path) {
        return getCanonicalPathOrNull(path);
    }

    /** The threat notification of a scan result. */
    public static void notifyScanResult(Context context, String filepath, String detectName, long timeout, ThreatType threatType) {
        showAntivirusNotification(context, filepath, detectName, timeout, threatType);
    }

    /** After a threat is handled: the alert sound. */
    public static void onThreatHandled() {
        refreshThreatStatus();
    }
    /** The installed application's label, or null when the package is not installed. */
    public static String getAppLabel(String packageName) {
        return app.core.PackageLookup.getAppLabel(KMSApplication.appContext, packageName);
    }

    /** The installed application's icon, or null when the package is not installed. */
    public static android.graphics.drawable.Drawable getAppIcon(String packageName) {
        try {
            return KMSApplication.appContext.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // Members the start's cycle calls by other names: each does what the existing member it names
    // does, or, where none exists, the smallest form of what its callers expect.

    /** A status check can run now: the network is up. */
    public static boolean canCheckNow() {
        return isNetworkConnected();
    }

    /** Nonzero while antivirus protection (the file monitor, settings group 5) is on. */
    public static int getAvProtectionState() {
        return getProtectionMode();
    }

    /** Protection is on: the file monitor mode is not off. */
    public static boolean isProtectionEnabled() {
        return getProtectionMode() != 0;
    }

    /** Content comes from the servers only once the licence agreement was accepted. */
    public static boolean isUpdateAllowed() {
        return isEulaAgreementAccepted();
    }

    /** A licence is requested on its own only once the licence agreement was accepted. */
    public static boolean isActivationAllowed() {
        return isEulaAgreementAccepted();
    }

    /** Reads the licence state again from the stored licence and tells its listeners. */
    public static void updateLicenseState(Context context) {
        KMSApplication.getInstance().getLicenseController().updateLicense(null);
    }

    /** Threats in system applications are left to the user's choice (see ScanController). */
    public static boolean isPackageExcluded(String packageName) {
        return isSystemApp(packageName);
    }

    /** The maker's own known packages are trusted. */
    public static boolean isWhitelistedPackage(String packageName) {
        return knownPackages.contains(packageName);
    }

    /** A scan ran out of memory: the application and its components free what they can. */
    public static void handleLowMemory(KMSApplication application) {
        application.onLowMemory();
    }

    /** The key form of an activation code: the form formatKeyWithDashes gives. */
    public static String toKey(String code) {
        return formatKeyWithDashes(code);
    }

    public static String encode(byte[] data) {
        return UrlValidator.encode(data);
    }

    /** The portal registration page's product argument: the program's PPC id. */
    public static String getRegistrationUrlArgument() {
        return app.core.AppRoot.getResourceLoader().getPpcId();
    }

    /** The common argument of the portal's addresses: the user's locale. */
    public static String getCommonUrlArgument() {
        return getCurrentLocaleTag();
    }

    /** The device takes its time from the network (automatic date and time is on). */
    public static boolean isTimeValid() {
        return Settings.Global.getInt(KMSApplication.appContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /** The time the network gave the device's clock (see isTimeValid). */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The purchase page's language: the program's localization. */
    public static String getReportInfo() {
        return getLocalizationId();
    }

    /** The purchase page's region: the device's country. */
    public static String getReportDetails() {
        return getRegionCode();
    }

    /**
     * The code matches the recovery code given to the owner (the stored restore code), as the lock
     * screen compares it: letter case aside. No stored code accepts nothing.
     */
    public static boolean isRecoveryCodeValid(String code) {
        String stored = app.core.OptionRegistry.getRecordOptions().getRestoreCode();
        return !TextUtils.isEmpty(stored) && code != null && stored.equalsIgnoreCase(code);
    }

    /** Closes the screen and opens it again, left out of the recent screens, with the extras. */
    public static void restartActivity(Activity activity, Class<?> cls, android.os.Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.finish();
        activity.startActivity(intent);
    }

    /** Opens the main screen (step: as KisMainActivity.launch takes it; clearTop closes what is above). */
    public static void openMainScreen(Activity activity, int step, boolean clearTop) {
        KisMainActivity.launch(activity, clearTop, step);
    }

    public static String getProductName() {
        return app.core.SdkController.getProductName();
    }

    /** length random bytes. */
    public static byte[] generateRandom(int length) {
        byte[] bytes = new byte[length];
        new java.security.SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The device's platform: maker, model and system version. */
    public static byte[] getDeviceData() throws UnsupportedEncodingException {
        return (Build.MANUFACTURER + ' ' + Build.MODEL + ' ' + Build.VERSION.RELEASE).getBytes("UTF-8");
    }

    /** Recommending a feature goes through sharing, which can be switched off. */
    public static boolean isFeatureRecommendationAvailable(KMSApplication application) {
        return AppConfig.getShareSettings().isEnabled();
    }

    /** The share screen for the feature (a share constant, as openShareItScreen takes it). */
    public static void openRecommendScreen(Activity activity, int shareConstant) {
        openShareItScreen(activity, shareConstant);
    }

    /** The filter acts only on an ordered broadcast (only there can it end it). */
    public static boolean isAllowed(BroadcastReceiver receiver) {
        return isOrderedBroadcastReceiver(receiver);
    }

    public static String getDeviceId(Context context) {
        return getDeviceIdentifier(context);
    }

    /** Writes the device's make, model and system version to the log (before a bases update). */
    public static void logDeviceInfo() {
        Log.i("Device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
    }

    /** The product's A/B test is on: its feature flags are configured and active. */
    public static boolean isAbTestingEnabled() {
        Session3<FeatureFlags3> flags = KMSApplication.getInstance().customConfig;
        return flags != null && flags.hasValue() && flags.getValue().isActive();
    }

    /** Sets the antivirus SDK up (initAntivirus) unless it already is; the update paths call it before Updater.getInstance, the scan services on a client's bind. */
    public static void initNorsaVia() {
        if (!app.core.SdkController.getInstance().isInitialized()) {
            try {
                initAntivirus(KMSApplication.appContext, getAppVersionTag());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** A device value as a request carries it: null becomes empty, surrounding blanks are dropped. */
    public static String normalizeString(String value) {
        return value == null ? "" : value.trim();
    }
}
