/*
 * Captures device state (audio, telephony and connectivity, battery, locale, display, build type
 * and an app version) in an immutable DeviceInfo2 whose fields are set only through its
 * constructor. Builder does the reading: its first constructor queries everything, while its
 * second re-reads audio, network, battery and Build.FINGERPRINT and copies the remaining values
 * from an earlier DeviceInfo2. Both constructors run the three readers first, and build() then
 * copies the builder's fields into a new DeviceInfo2. Every system-service name, intent action,
 * URI, permission and extra key used here comes from decodeString and its static byte table.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

@ReportScope
public final class DeviceInfo2 {

  public final boolean isMetered;
  public final boolean charging;
  public final boolean musicActive;
  /**
   * Fraction level / scale, or -1.0 when no battery intent was returned; readBattery explains the
   * float rounding it carries.
   */
  public final double batteryLevel;
  /**
   * density, screenWidth and screenHeight are 0 when the first Builder constructor finds no
   * Resources or DisplayMetrics.
   */
  public final float density;
  public final int audioMode;
  public final int screenWidth;
  /**
   * Holds -2 when the connectivity permission check fails and -1 when it passes but no network is
   * active; otherwise it holds NetworkInfo.getType().
   */
  public final int networkType;
  public final int dataNetworkType;
  public final int musicVolume;
  public final int phoneType;
  public final int screenHeight;
  public final int ringerMode;
  /**
   * Stays -1 unless an active NetworkInfo was read; then it is the ordinal of its DetailedState.
   */
  public final int detailedState;
  public final int ringVolume;
  public final String countryCode;
  /**
   * Set only by the second Builder constructor; a Builder made with the first leaves it null.
   */
  public final String fingerprint;
  public final String networkOperator;
  /**
   * versionCode, a decoded separator and a package name, or null; the Builder stores it as
   * appVersion.
   */
  public final String packageVersion;
  public final String language;
  public final boolean userBuild;
  public final boolean hasPrimaryIntent;
  public final boolean hasSecondaryIntent;
  public final boolean speakerOn;
  public final boolean isWearable;

  /**
   * Builder.build() passes all 25 values positionally, and many neighbours share a type, so a
   * reordering here compiles silently unless build() is changed to match.
   */
  DeviceInfo2(int audioMode, boolean hasPrimaryIntent,
      boolean hasSecondaryIntent, String networkOperator, String countryCode,
      boolean userBuild, boolean isWearable, boolean musicActive,
      boolean speakerOn, String language, String packageVersion,
      int musicVolume, int networkType, int dataNetworkType, int phoneType,
      int ringerMode, int ringVolume, float density, int screenWidth,
      int screenHeight, double batteryLevel, boolean charging,
      boolean isMetered, int detailedState, String fingerprint) {

    this.audioMode = audioMode;
    this.hasPrimaryIntent = hasPrimaryIntent;
    this.hasSecondaryIntent = hasSecondaryIntent;
    this.networkOperator = networkOperator;
    this.countryCode = countryCode;
    this.userBuild = userBuild;
    this.isWearable = isWearable;
    this.musicActive = musicActive;
    this.speakerOn = speakerOn;
    this.language = language;
    this.packageVersion = packageVersion;
    this.musicVolume = musicVolume;
    this.networkType = networkType;
    this.dataNetworkType = dataNetworkType;
    this.phoneType = phoneType;
    this.ringerMode = ringerMode;
    this.ringVolume = ringVolume;
    this.density = density;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.batteryLevel = batteryLevel;
    this.charging = charging;
    this.isMetered = isMetered;
    this.detailedState = detailedState;
    this.fingerprint = fingerprint;
  }

  /**
   * Mutable collector whose fields mirror DeviceInfo2; a constructor fills them and build() may
   * then be called any number of times.
   */
  public static final class Builder {
    /**
     * Shared input of decodeString: each call walks a run of these bytes from an index derived
     * from its arguments, so changing one entry alters every string that reads across it.
     */
    private static final byte[] encodedBytes = {119, -62, -58, 3, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -20, 17,
        -5, -6, 7, -17, 17, -7, 12, -17, 7, 6, -15, 58, 11, 0, -53, -1, -15, 19, -8, -3, -7, 52, -42, 5, 39,
        -38, -12, 2, 63, -57, -8, 0, 8, -5, 7, 55, -51, -13, 10, -14, 3, 6, 5, 54, -57, -6, -6, 69, -51, -3,
        -15, 16, 2, -11, 7, -13, 10, -14, 3, 6, 5, 54, -66, 11, -13, 5, 4, -10, 0, 10, -6, 1, 64, -19, -2, 0,
        -2, -14, 0, -12, 17, 9, -15, -3, 8, -3, 7, -20, 12, -1, 19, -19, 15, -12, 0, 4, 54, 11, 0, -72, 0, 0,
        73, -57, -8, 0, 8, -5, 7, 55, -53, -12, 2, 2, -10, 53, 10, 4, -4, -15, -50, 52, -39, -11, 1, -7, 1, 1,
        -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -40, 13, 4, -18, 8,
        -7, 1, 9, -1, 19, -19, -1, 2, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2, -17, 11,
        -6, 1, 64, -20, 1, -19, 0, 15, -13, -7, -6, 28, -5, 7, -13, 7, 2, 1};
    private static int key = 183;
    private float density;
    private int audioMode;
    private int musicVolume;
    private int ringVolume;
    private double batteryLevel;
    private int networkType;
    private int ringerMode;
    private int phoneType;
    private int dataNetworkType;
    private int detailedState;
    private int screenWidth;
    private int screenHeight;
    private String countryCode;
    private String networkOperator;
    private String language;
    private String appVersion;
    private String fingerprint;

    private boolean isMetered;
    private boolean musicActive;
    private boolean speakerOn;
    private boolean hasPrimaryIntent;
    private boolean hasSecondaryIntent;
    private boolean userBuild;
    private boolean charging;
    private boolean isWearable;


    /**
     * Reads every value fresh. The intent checks, locale, build type, wearable flag and app
     * version follow the three readers, and display metrics come last so that an early return
     * affects only density and screen size.
     */
    public Builder(Context context) {
      PackageManager packageManager = context.getPackageManager();

      readAudioState(context);
      readNetworkState(context, packageManager);
      readBattery(context);

      Locale locale = Locale.getDefault();

      // True when resolveActivity finds a default activity for the decoded URI; only the yes or no
      // result is kept.
      hasPrimaryIntent = resolveActivity(
        packageManager,
        decodeString(126, 30, encodedBytes[23])) != null;

      hasSecondaryIntent = resolveActivity(
          packageManager,
          decodeString(106, 25, encodedBytes[10])) != null;

      countryCode = locale.getCountry();

      userBuild = core.PlayServicesChecker.matchesBuildType();

      isWearable = com.google.android.gms.internal.zzmu.zzaw(context);

      language = locale.getLanguage();

      // May be null; readAppVersion lists the cases.
      appVersion = readAppVersion(packageManager);

      Resources resources = context.getResources();
      // With no Resources or DisplayMetrics the constructor stops here, leaving density,
      // screenWidth and screenHeight at 0.
      if (resources == null) {
        return;
      }
      DisplayMetrics metrics = resources.getDisplayMetrics();
      if (metrics == null) {
        return;
      }
      density = metrics.density;
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
    }

    /**
     * Re-reads the changing device state and takes the remaining values from {@code info}.
     */
    public Builder(Context context, DeviceInfo2 info) {
      // info must be non-null, since its fields are read directly. Unlike the first constructor
      // this one also sets fingerprint, and it copies density and screen size even when they were
      // 0 in info.
      PackageManager packageManager = context.getPackageManager();

      readAudioState(context);
      readNetworkState(context, packageManager);
      readBattery(context);
      readBuildFingerprint(context);

      hasPrimaryIntent = info.hasPrimaryIntent;
      hasSecondaryIntent = info.hasSecondaryIntent;
      countryCode = info.countryCode;
      userBuild = info.userBuild;
      isWearable = info.isWearable;
      language = info.language;
      appVersion = info.packageVersion;
      density = info.density;
      screenWidth = info.screenWidth;
      screenHeight = info.screenHeight;
    }

    /**
     * Casts the decoded service lookup to AudioManager; a null result would throw
     * NullPointerException at getMode(). Music and ring volumes are stored as stream volume
     * indexes, not fractions.
     */
    private void readAudioState(Context context) {
      AudioManager audioManager = (AudioManager) context
        .getSystemService(decodeString(encodedBytes[10], 41, -encodedBytes[169]));
      audioMode = audioManager.getMode();
      musicActive = audioManager.isMusicActive();
      speakerOn = audioManager.isSpeakerphoneOn();
      musicVolume = audioManager
        .getStreamVolume(AudioManager.STREAM_MUSIC);
      ringerMode = audioManager.getRingerMode();
      ringVolume = audioManager
        .getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Telephony values are always read. Connectivity values are read only when the
     * hasPermission check passes.
     */
    private void readNetworkState(Context context, PackageManager packageManager) {
      // keyBits serves both as the start and, shifted right by 2, as the length offset of the
      // decoded service name.
      int keyBits = key & 0x3ee;
      TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(decodeString(keyBits, keyBits >>> 2, encodedBytes[3]));
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(decodeString(encodedBytes[6], encodedBytes[6] | 0x22, encodedBytes[68]));

      // These three telephony reads have no permission guard and need a non-null TelephonyManager.
      networkOperator = telephonyManager.getNetworkOperator();
      dataNetworkType = telephonyManager.getNetworkType();
      phoneType = telephonyManager.getPhoneType();
      // these values stay when the check below fails
      networkType = -2;
      isMetered = false;
      detailedState = -1;

      // The check is made for this app's own package name with a decoded permission name.
      if (ComponentHolder.getMeridianTable().hasPermission(packageManager,
        context.getPackageName(), decodeString(encodedBytes[64] - 1, encodedBytes[19], -encodedBytes[169]))) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network sets networkType to -1 and leaves detailedState at -1.
        if (networkInfo != null) {
          networkType = networkInfo.getType();
          detailedState = networkInfo.getDetailedState().ordinal();
        } else {
          networkType = -1;
        }
        // isActiveNetworkMetered exists from API 16; on older platforms isMetered stays false even
        // when the check passes.
        if (Build.VERSION.SDK_INT >= 16) {
          isMetered = connectivityManager.isActiveNetworkMetered();
        }
      }
    }

    /**
     * Passing a null receiver returns the current sticky battery intent without registering
     * anything; null means none is available.
     */
    private void readBattery(Context context) {
      final double expectedDouble = -1.0;
      final int expectedInt = -1;
      final Intent batteryIntent = context.registerReceiver(null,
        new IntentFilter(
          decodeString(175, encodedBytes[7], -encodedBytes[169])));
      if (batteryIntent != null) {
        final int status = batteryIntent.getIntExtra(
          decodeString(170, -encodedBytes[166], encodedBytes[6]), expectedInt);
        final int level = batteryIntent.getIntExtra(
            decodeString(encodedBytes[109], 41, encodedBytes[19]), expectedInt);
        final int scale = batteryIntent.getIntExtra(
            decodeString(encodedBytes[89], 41, encodedBytes[6]), expectedInt);
        // Both ints are cast to float, so the stored double carries float rounding: level 45 and
        // scale 100 give 0.45f, about 0.4499999881. Missing level and scale, both -1, give 1.0,
        // and scale 0 with a positive level gives Infinity.
        batteryLevel = (float) level / (float) scale;
        // Only CHARGING and FULL count; DISCHARGING, NOT_CHARGING, UNKNOWN and the missing default
        // -1 all give false.
        charging = (status == BatteryManager.BATTERY_STATUS_CHARGING
            || status == BatteryManager.BATTERY_STATUS_FULL);
      } else {
        batteryLevel = expectedDouble;
        charging = false;
      }
    }

    /**
     * Builds versionCode, then a decoded separator, then the package name of the activity
     * resolving a decoded URI, e.g. 42 + separator + p.q for version 42 of package p.q. Returns
     * null when nothing resolves, the match has no activityInfo, or the package lookup throws
     * NameNotFoundException.
     */
    private static String readAppVersion(PackageManager packageManager) {
      final ResolveInfo resolveInfo = resolveActivity(packageManager,
        decodeString(encodedBytes[34], encodedBytes[6], encodedBytes[26]));
      if (resolveInfo == null) {
        return null;
      }
      final ActivityInfo activityInfo = resolveInfo.activityInfo;
      if (activityInfo == null) {
        return null;
      }
      try {
        final PackageInfo packageInfo = packageManager
          .getPackageInfo(activityInfo.packageName, 0);
        String version = null;
        if (packageInfo != null) {
          version = String.valueOf(packageInfo.versionCode)
              + decodeString(encodedBytes[6], encodedBytes[6] | 0x2d, encodedBytes[64])
              + activityInfo.packageName;
        }
        return version;
      } catch (PackageManager.NameNotFoundException ignored) {
        return null;
      }
    }

    /**
     * Uses a decoded action and Uri.parse(str); MATCH_DEFAULT_ONLY limits matches to activities
     * declaring CATEGORY_DEFAULT, and null comes back when none match.
     */
    private static ResolveInfo resolveActivity(PackageManager packageManager, String str) {
      final Intent baseIntent = new Intent(
          decodeString(141, -encodedBytes[15], -encodedBytes[169]), Uri.parse(str));
      return packageManager.resolveActivity(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Called only from the second constructor.
     */
    private void readBuildFingerprint(Context context) {
      fingerprint = Build.FINGERPRINT;
    }

    /**
     * Each call makes a new DeviceInfo2 from the builder's current fields.
     */
    public DeviceInfo2 build() {
      return new DeviceInfo2(audioMode, hasPrimaryIntent, hasSecondaryIntent,
        networkOperator, countryCode, userBuild, isWearable, musicActive,
        speakerOn, language, appVersion, musicVolume, networkType,
        dataNetworkType, phoneType, ringerMode, ringVolume, density,
        screenWidth, screenHeight, batteryLevel, charging, isMetered,
        detailedState, fingerprint);
    }

    /**
     * Decodes a string from {@link #encodedBytes}, starting at the given offsets.
     */
    private static String decodeString(int start, int lengthOffset, int valueOffset) {
      // Output length is 46 - lengthOffset, so lengthOffset must be below 46, and the first byte
      // is 115 - valueOffset. Each later byte is the previous one minus encodedBytes[index], index
      // running from start + 4; for length 3 the bytes are v, v - d[i], v - d[i] - d[i+1] with i =
      // start + 4. new String(out, 0) maps each byte to a char from 0 to 255, and intern() returns
      // the canonical instance.
      int index = start + 4;
      int length = 46 - lengthOffset;
      int pos = 0;
      int value = 115 - valueOffset;
      byte[] data = encodedBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      if (data == null) {
        value = last + -index;
        index++;
      }
      while (true) {
        out[pos] = (byte) value;
        if (pos == last) {
          return new String(out, 0).intern();
        }
        byte b = data[index];
        pos++;
        value += -b;
        index++;
      }
    }
  }

}
