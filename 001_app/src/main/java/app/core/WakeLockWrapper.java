/*
 * Wraps a PowerManager wake lock so that each acquire and release can also be reported to
 * HitSender, with event code 7 for acquire and 8 for release, and attributes the lock to a
 * WorkSource when the app holds the needed permission. The public acquire and release methods
 * first run logAcquire or logRelease, which update acquireCount and balance under the instance
 * lock and decide whether to report, and only then call the platform lock. The referenceCounted
 * flag chooses between counting acquires and tracking a held/not-held balance, and
 * setReferenceCounted keeps it in step with the platform lock.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.zzg;

/**
 * A class to wrap the WakeLock class so that we can have information about our wakelocks
 */
public class WakeLockWrapper {

  /**
   * Table read by decodeString and also indexed directly to pick the lengths, offsets and seeds
   * for the log and service strings.
   */
  private static final byte[] lookupBytes = {81,-90,69,127,97,-11,-26,-7,-1,-11,-4,-16,-34,10,3,-17,-52,-35,34,-88,69,-8,-4,-93,56,-7,5,-5,-21,0,-22,-78,78,-23,2,-21,-81,75,-20,-5,-17,1,-3,-10,-93,70,-10,-87,73,-22,-8,-10,4,-22,0,-20,-7,-78,58,3,-3,-16,-3,-24,-10,-77,46,1,1,-15,-34,26,-21,-1,-1,-92,57,-6,-8,0,-6,-22,-78,32,-15,7,-46,-23,78,-31,1,-15,-2,-6,-21,-1,-58,-35,90,-36,10,-8,-10,4,-22,0,-20,-7,-43,35,-3,-16,-3,-24,-10,-51,-35,97,-20,-5,-17,1,-3,-10,-67,-35,25,5,-5,-21,0,-22,-52,-57,13,68,-31,1,1,-15,-34,26,-21,-1,-38,10,3,-17,-52,-35,3,-11,-72,48,-1,-9,-17,-4,-16,-64,42,4,-19,5,-12,-15,-14,-63,48,-3,-3,1,1,-15,-34,26,-21,-1,13,68,-39,24,-20,0,-50,40,-26,0,-3,-58,35,-3,-16,-3,95,-22,-13,9,-13,-10,-61,-35,13,68,-35,9,-11,3,-10,-19,-12,8,-2,-52,10,3,-17,-52,-35,98,-11,-23,-23,9,2,-21,-31,10,-13,9,-13,-10,-61,-35,90,-39,24,-20,0,-50,40,-26,0,-3,-58,35,-3,-16,-3,1,1,-15,-78,67,-6,-21,-1,-84,69,-22,3,-17,-78,58,-11,4,-87,37,-8,-4,-61,57,-6,-78,60,-1,-6,-5,-4,-11,2,-9,-12,-4,-16,-32,8,-7,-1,-19,-3,-11,-78,64,1,-92,69,-8,-4,-93,74,-7,-14,-9,-10,-5,-23,-10,-77,75,-14,-88,57,-6,-78,60,-1,-6,-5,-4,-98,61,0,-6,-91,78,-31,1,-15,-2,-6,-21,-1,-84,-10,-1,-27,4,10,-2,-16,-13,9,-23,-52,-57,13,68,-31,1,1,-15,-34,26,-21,-1,-38,10,3,-17,-52,-35};
  private static final String logTag;
  /**
   * Static and initially false, so the Log.d traces in logAcquire and logRelease stay off unless
   * this changes.
   */
  private static boolean verbose = false;
  static
  {
    byte b = lookupBytes[85];
    logTag = decodeString(b, b | 0xa0, lookupBytes[126]);
  }
  private final PowerManager.WakeLock wakeLock;
  private final int flags;
  private final String wakeLockName;
  private final String historyTag;
  private final Context context;

  /**
   * Starts true in the constructor; when true, acquireCount counts pending acquires, and when
   * false, balance alone decides whether to report.
   */
  private boolean referenceCounted;
  private int acquireCount;
  /**
   * Reported acquires minus reported releases; in non-counted mode an acquire reports only at 0
   * and a release only at 1.
   */
  private int balance;
  private WorkSource workSource;

  public WakeLockWrapper(Context context, int flags, String name) {
    this(context, flags, name, null /* historyTag */, null /* packageName */);
  }

  public WakeLockWrapper(
      Context context, int flags, String name, String historyTag,
      String packageName) {
    referenceCounted = true;
    Preconditions.checkNotEmpty(name, decodeString(30, 245, lookupBytes[126]));
    this.flags = flags;
    this.wakeLockName = name;
    this.historyTag = historyTag;
    // The application context is kept rather than the caller's, so the wrapper does not hold on to
    // a shorter-lived context.
    this.context = context.getApplicationContext();
    PowerManager powerManager =
        (PowerManager) context.getSystemService(decodeString(lookupBytes[52], 330, lookupBytes[29]));
    wakeLock = powerManager.newWakeLock(flags, name);
    // Without the work-source permission no WorkSource is built and workSource stays null.
    if (WorkSourceCompat.hasPermission(this.context)) {
      final String wakeLockPackageName;
      if (StringUtils.isNullOrBlank(packageName)) {
        // When both checks pass, a blank package name is logged as an error with a fresh
        // IllegalArgumentException for its stack trace, and a fixed table-derived name is used
        // instead of the context's package.
        if (FeatureFlags4.ENABLED && Flag.hasReader()) {
          String string = logTag;
          String value = decodeString(lookupBytes[24] - 1, 275, lookupBytes[134]);
          byte b = lookupBytes[29];
          Log.e(string, value + wakeLockName + decodeString(b, b, b | 0x4f), new IllegalArgumentException());
          wakeLockPackageName = decodeString(-lookupBytes[28], 146, lookupBytes[134]);
        } else {
          wakeLockPackageName = context.getPackageName();
        }
      } else {
        wakeLockPackageName = packageName;
      }
      this.workSource = WorkSourceCompat.createWorkSourceForPackage(
          context,
          wakeLockPackageName);
      addWorkSource(workSource);
    }
  }

  /**
   * True only for a non-empty tag that differs from historyTag; acquire and release pass null, so
   * it is false on those paths.
   */
  private boolean isValidTag(String str) {
    return !TextUtils.isEmpty(str)
        && !str.equals(historyTag);
  }

  private static int baseOffset = 199;

  /** Decodes a string from the lookup table. */
  private static String decodeString(int lastIndex, int offset, int seed)
  {
    // Builds lastIndex + 1 bytes: the first is 112 - seed, and each next one adds the table byte
    // at offset + 4, offset + 5 and so on, plus 9, truncated to a byte. The result is interned, so
    // repeated calls share one String instance.
    byte[] result = new byte[lastIndex + 1];
    int value = 112 - seed;
    int position = offset + 4;
    byte[] source = lookupBytes;
    int index = 0;
    if (source == null) {
      value = result.length + value + 9;
      position++;
    }
    for (;;)
    {
      result[(index++)] = (byte)value;
      if (index == result.length)
        return new String(result, 0).intern();
      value = value + source[(position++)] + 9;
    }
  }

  /**
   * With referenceCounted and a valid tag the caller's tag is used; every other case falls back to
   * historyTag, so the null-tag calls from acquire and release always report historyTag.
   */
  private String getEffectiveTag(String tag, boolean isValidTag) {
    return
        referenceCounted
            ? isValidTag
            ? tag
            : historyTag
            : historyTag;
  }

  private void logRelease(String tag) {
    boolean isValidTag = isValidTag(tag);
    String effectiveTag = getEffectiveTag(tag, isValidTag);
    if (verbose) {
      Log.d(logTag, decodeString(lookupBytes[181], 334, 30) + wakeLockName + decodeString(
          -lookupBytes[15], baseOffset - 1, 102) + historyTag + decodeString(
          -lookupBytes[162], lookupBytes[194] - 1, 102) + referenceCounted + decodeString(
          lookupBytes[211], lookupBytes[211] | 0xb6, 102) + tag + decodeString(-lookupBytes[11], 174, 102)
          + balance + decodeString(-lookupBytes[69], baseOffset | 0x10, 102) + isValidTag + decodeString(
          -lookupBytes[166], lookupBytes[29], lookupBytes[29] | 0x66)
          + effectiveTag);
    }
    synchronized (this) {
      // Example in counted mode with tag null: after two acquires acquireCount is 2; the first
      // release drops it to 1 and reports nothing, and the second drops it to 0 and reports. A
      // valid tag would report on every release while still decrementing.
      boolean shouldRelease = (referenceCounted && (--acquireCount == 0 || isValidTag)
          || (!referenceCounted && balance == 1));
      if (shouldRelease) {
        HitSender.getInstance()
            .sendHit(context, zzg.zza(wakeLock, effectiveTag),
                8, wakeLockName, effectiveTag, flags,
                WorkSourceCompat.getNames(workSource));
        balance--;
      }
    }
  }

  private void logAcquire(String tag, final long timeout) {
    boolean isValidTag = isValidTag(tag);
    String effectiveTag = getEffectiveTag(tag, isValidTag);
    if (verbose) {
      Log.d(logTag, decodeString(lookupBytes[181], lookupBytes[181] | 0x62, lookupBytes[153] - 1)
          + wakeLockName + decodeString(-lookupBytes[15], baseOffset - 1, 102)
          + historyTag + decodeString(-lookupBytes[162], lookupBytes[194] - 1, 102)
          + referenceCounted + decodeString(lookupBytes[211], lookupBytes[211] | 0xb6, 102)
          + tag + decodeString(-lookupBytes[69], 230, 102)
          + balance + decodeString(-lookupBytes[69], baseOffset | 0x10, 102)
          + isValidTag + decodeString(-lookupBytes[166], lookupBytes[29], lookupBytes[29] | 0x66)
          + effectiveTag + decodeString(lookupBytes[197], 113, 102)
          + timeout);
    }
    synchronized (this) {
      // Counted mode reports the first acquire (count 0 before the increment) or any acquire with
      // a valid tag; non-counted mode reports only while balance is 0, so repeat acquires of a
      // held lock are not reported again.
      boolean shouldAcquire = (referenceCounted && (acquireCount++ == 0 || isValidTag)
          || (!referenceCounted && balance == 0));
      if (shouldAcquire) {
        HitSender.getInstance()
            .sendHitWithTime(context, zzg.zza(wakeLock, effectiveTag),
                7,
                wakeLockName, effectiveTag, flags, WorkSourceCompat.getNames(workSource), timeout);
        balance++;
      }
    }
  }

  public boolean isHeld() {
    return wakeLock.isHeld();
  }

  public void release() {
    logRelease(null);
    wakeLock.release();
  }

  /**
   * Acquires the wake lock with a timeout.
   *
   * @param timeout The timeout after which to release the wake lock, in milliseconds.
   */
  public void acquire(final long timeout) {
    // On versions before Ice Cream Sandwich a counted lock acquired with a timeout is flagged
    // through Log.wtf, but the acquire still goes ahead.
    if (!AndroidVersion.isAtLeastIceCreamSandwich() && referenceCounted) {
      Log.wtf(logTag, decodeString(lookupBytes[0] - 1, -lookupBytes[166], 44) + wakeLockName);
    }
    // Logging runs before the platform acquire, so the counters and report are updated first.
    logAcquire(null, timeout);
    wakeLock.acquire(timeout);
  }

  /**
   * Add more worksources to the wakelock.
   */
  public void addWorkSource(WorkSource newWorkSourceEntry) {
    // Returns without change when the permission is missing or the entry is null.
    if (!WorkSourceCompat.hasPermission(context) || newWorkSourceEntry == null) {
      return;
    }

    // Merges into the existing WorkSource, or adopts the given one, then hands the combined set to
    // the platform lock.
    if (workSource != null) {
      workSource.add(newWorkSourceEntry);
    } else {
      workSource = newWorkSourceEntry;
    }
    wakeLock.setWorkSource(workSource);
  }

  public void setReferenceCounted(boolean value) {
    // The platform lock and the local flag are updated together so the reporting rules in
    // logAcquire and logRelease follow the platform's counting mode.
    wakeLock.setReferenceCounted(value);
    referenceCounted = value;
  }
}
