/*
 * Wraps Context.bindService and unbindService so that successful binds, unbinds and reported bind
 * failures can each be sent as a ConnectionEvent extra on a start-service intent.
 * bindTrackedWithName and the report methods all funnel into dispatchEvent, keyed by
 * connectionKey. Bind events resolve the target service, pass the shouldReport filter and store
 * the key in eventQueue. Unbind and failure events are sent only when removeEntry finds that key,
 * so they pair with an earlier recorded bind. recordEvent builds the event, and the flag value and
 * the single instance are process-wide statics created lazily.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.stats.ConnectionEvent;
import com.google.android.gms.common.stats.zzc;
import com.google.android.gms.common.stats.zzd;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Records service bind, unbind and bind-failure events. It sends each event as an extra on a
 * start-service intent. All of this is off when getFlags returns zzd.LOG_LEVEL_OFF.
 */
public class BinderHelper {
    /**
     * Byte table read by decodeString, where each entry after a start offset is one step added to
     * a running byte value.
     */
    private static final byte[] encodedBytes = {54, -108, 3, -112, 30, 7, 23, -3, -59, 75, 27, -3, -59, 88, 11, -69, 82, 3, 23, 0, 18, 3, 23, -72, 89, 1, -60, 94, -2, 11, 20, -73, 83, 15, 16, -5, 19, 16, -48, -16, 15, 88, -95, 32, 61, 43, -9, 12, 18, -65, 94, 8, -7, 12, 12, -33, -16, 15, 88, 50, 1, 18, -1, 17, 6, 3, -59, 82, 3, 23, 0, 18, 3, 23, 11, -73, 80, 19, 16, 3, 0, -58, 80, 19, 13, -72, 94, -2, 11, 20, -73, 83, 15, 16, -5, 19, 16, -48, -16, 15, 88, -95, 32, 61, 43, -9, 12, 18, -65, 94, 8, -7, 12, 12, -33, -16, 15, 88, 22, 8, -53, 67, 18, 10, 2, 15, 3, -45, 61, 23, 0, 24, 7, 4, 5, -44, 67, 16, 16, -59, 63, 22, 8, 10, 12, 9, -54, 79, 11, -9, 29, 9, -59, 33, 29, 6, 8, -7, 40, -9, 13, 2, 34, -16, 27, -7, 19, 16, 54, 9, 10, 1, 8, 27, -1, 16, 9, -16, 40, -7, 12, 18, 4, 23, 22, 8, -53, 67, 18, 10, 2, 15, 3, -45, 61, 23, 0, 24, 7, 4, 5, -44, 67, 16, 16, 61, 10, -5, 18, 13, 14, -5, 9, -58, 94, 5, -69, 76, 17, 15, 0, -58, 94, 5, -69, 75, -55, 93, -4, 23, 14, -3, 4, 12, -59, 83, 15, -68, 75, -55, 61, 11, 5, 11, 10, -1, 9, -26, 90, -5, 12, 18, 0, 16, 8, -45, 51, 7, 6, 19, 16, -74, 15, 88, -73, 87, -2, 13, 11, -59, 75, 23, -68, 83, 15, 18, -11, 21, 7, 5, -58, 92, -3, 22, 14, -6, 24, 11, -74, 15, 88};
    private static int magicOffset = 210;
    /**
     * Created lazily by getInstance while holding lock.
     */
    private static BinderHelper instance;
    private static final Object lock;
    /**
     * Split from a configured string; shouldReport suppresses any event whose calling process name
     * appears here.
     */
    private final List<String> allowedPackages;
    /**
     * dispatchEvent adds bind keys here with putTimestamp and needs removeEntry to succeed before
     * it sends an unbind or failure event.
     */
    private ExpiringCache eventQueue;
    /**
     * Matched against the caller name given to bindTrackedWithName or reportBind.
     */
    private final List<String> deniedPackages;
    /**
     * Matched against the resolved service class name.
     */
    private final List<String> excludedPackages;
    /**
     * Result of getFlags, null until the first read.
     */
    private static Integer cachedFlags;
    private ExpiringCache retryQueue;
    /**
     * Matched against the resolved service's process name.
     */
    private final List<String> trustedPackages;
    
    static {
        lock = new Object();
    }
    
    private BinderHelper() {
        // With zzd.LOG_LEVEL_OFF the four lists stay empty and both caches stay null. dispatchEvent
        // relies on the null eventQueue to drop every event.
        if (getFlags() == zzd.LOG_LEVEL_OFF) {
            this.allowedPackages = (List<String>)Collections.EMPTY_LIST;
            this.deniedPackages = (List<String>)Collections.EMPTY_LIST;
            this.trustedPackages = (List<String>)Collections.EMPTY_LIST;
            this.excludedPackages = (List<String>)Collections.EMPTY_LIST;
        }
        else {
            // Each of the four lists comes from its own zzc.zza setting; a null setting gives an
            // empty list instead of a split.
            final String s = zzc.zza.zzanA.get();
            List<String> list;
            if (s == null) {
                list = (List<String>)Collections.EMPTY_LIST;
            }
            else {
                final byte byte1 = BinderHelper.encodedBytes[19];
                list = Arrays.asList(s.split(decodeString(byte1, (byte1 | 0xFC), -BinderHelper.encodedBytes[8])));
            }
            this.allowedPackages = list;
            final String s2 = zzc.zza.zzanB.get();
            List<String> list2;
            if (s2 == null) {
                list2 = (List<String>)Collections.EMPTY_LIST;
            }
            else {
                final byte byte2 = BinderHelper.encodedBytes[19];
                list2 = Arrays.asList(s2.split(decodeString(byte2, (byte2 | 0xFC), -BinderHelper.encodedBytes[8])));
            }
            this.deniedPackages = list2;
            final String s3 = zzc.zza.zzanC.get();
            List<String> list3;
            if (s3 == null) {
                list3 = (List<String>)Collections.EMPTY_LIST;
            }
            else {
                final byte byte3 = BinderHelper.encodedBytes[19];
                list3 = Arrays.asList(s3.split(decodeString(byte3, (byte3 | 0xFC), -BinderHelper.encodedBytes[8])));
            }
            this.trustedPackages = list3;
            final String s4 = zzc.zza.zzanD.get();
            List<String> list4;
            if (s4 == null) {
                list4 = (List<String>)Collections.EMPTY_LIST;
            }
            else {
                final byte byte4 = BinderHelper.encodedBytes[19];
                list4 = Arrays.asList(s4.split(decodeString(byte4, (byte4 | 0xFC), -BinderHelper.encodedBytes[8])));
            }
            this.excludedPackages = list4;
            this.eventQueue = new ExpiringCache(1024, zzc.zza.zzanE.get());
            this.retryQueue = new ExpiringCache(1024, zzc.zza.zzanE.get());
        }
    }
    
    private static ServiceInfo resolveService(final Context context, final Intent intent) {
        // Flag 128 is PackageManager.GET_META_DATA. Exactly one match is needed: with zero or
        // several matches the method logs the intent URI with a stack trace and returns null.
        final List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 128);
        if (queryIntentServices != null && queryIntentServices.size() != 0) {
            if (queryIntentServices.size() > 1) {
                Log.w(decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[13], BinderHelper.encodedBytes[45]), String.format(decodeString(BinderHelper.encodedBytes[153], 197, BinderHelper.encodedBytes[19]), intent.toUri(0), ProcessInfo.getStackTraceString(3, 20)));
                // The loop body returns on its first pass, so only the first candidate's name is
                // logged before null comes back.
                final Iterator<ResolveInfo> iterator = queryIntentServices.iterator();
                while (iterator.hasNext()) {
                    Log.w(decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[13], BinderHelper.encodedBytes[45]), iterator.next().serviceInfo.name);
                    return null;
                }
            }
            return queryIntentServices.get(0).serviceInfo;
        }
        final String decodeString = decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[13], BinderHelper.encodedBytes[45]);
        final byte byte1 = BinderHelper.encodedBytes[158];
        Log.w(decodeString, String.format(decodeString(byte1, (byte1 | 0xD4), BinderHelper.encodedBytes[133]), intent.toUri(0), ProcessInfo.getStackTraceString(3, 20)));
        return null;
    }
    
    private boolean isEnabled() {
        // Both the FeatureFlags4 switch and a flag value other than off are required.
        return FeatureFlags4.ENABLED && getFlags() != zzd.LOG_LEVEL_OFF;
    }
    
    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(final int n, final int n2, final int n3) {
        final byte[] encodedBytes = BinderHelper.encodedBytes;
        int n4 = 0;
        // The output length is 60 - n3 and the first byte is n + 44. Each later byte adds
        // encodedBytes[i] - 10 to the previous one, with i counting up from 256 - n2. For example,
        // n3 = 57 and n2 = 250 give three bytes: n + 44, then steps taken from entries 6 and 7.
        int n5 = n + 44;
        int n6 = 255 - n2;
        final byte[] array2 = new byte[60 - n3];
        if (encodedBytes == null) {
            n5 = n5 + n6 - 10;
        }
        while (true) {
            array2[n4++] = (byte)n5;
            if (n4 == array2.length) {
                break;
            }
            final int n7 = ++n6;
            n5 = n5 + encodedBytes[n7] - 10;
        }
        // The hibyte constructor with 0 maps each byte to the char holding that low byte; intern
        // lets repeated calls share one instance.
        return new String(array2, 0).intern();
    }
    
    private String connectionKey(final ServiceConnection serviceConnection) {
        // Packs the process id into the high 32 bits and the identity hash into the low bits, so
        // pid 1234 with hash 5 gives 5299989643269. The key depends on object identity, so unbind
        // and failure reports match a bind only when they pass the same ServiceConnection
        // instance.
        return String.valueOf((long) android.os.Process.myPid() << 32 | System.identityHashCode(serviceConnection));
    }
    
    public static BinderHelper getInstance() {
        // Creating the instance under lock means concurrent first calls build a single instance.
        synchronized (BinderHelper.lock) {
            if (BinderHelper.instance == null) {
                BinderHelper.instance = new BinderHelper();
            }
        }
        return BinderHelper.instance;
    }
    
    private void recordEvent(final Context context, final String s, final int n, final String s2, final String s3, final String s4, final String s5) {
        final long currentTimeMillis = System.currentTimeMillis();
        String stackTraceString;
        // The stack is not captured for event type 13, even when the zzanJ bit is set.
        if ((getFlags() & zzd.zzanJ) != 0x0 && n != 13) {
            stackTraceString = ProcessInfo.getStackTraceString(3, 5);
        }
        else {
            stackTraceString = null;
        }
        long nativeHeapAllocatedSize = 0L;
        if ((getFlags() & zzd.zzanL) != 0x0) {
            nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        }
        ConnectionEvent pulseRecord3;
        // Types 1 and 4, sent by reportUnbind and reportBindFailure, and type 14 carry no process
        // or service names, only the time, stack, key and heap values.
        switch (n) {
            default: {
                pulseRecord3 = new ConnectionEvent(currentTimeMillis, n, s2, s3, s4, s5, stackTraceString, s, SystemClock.elapsedRealtime(), nativeHeapAllocatedSize);
                break;
            }
            case 1:
            case 4:
            case 14: {
                pulseRecord3 = new ConnectionEvent(currentTimeMillis, n, (String)null, (String)null, (String)null, (String)null, stackTraceString, s, SystemClock.elapsedRealtime(), nativeHeapAllocatedSize);
                break;
            }
        }
        // The event travels as a Parcelable extra on an explicit intent aimed at zzd.zzanF and
        // started from the caller's context.
        context.startService(new Intent().setComponent(zzd.zzanF).putExtra(decodeString(-BinderHelper.encodedBytes[226], 138, BinderHelper.encodedBytes[145]), pulseRecord3));
    }
    
    private void dispatchEvent(final Context context, final String s, final String s2, final Intent intent, final int n) {
        // A null eventQueue means the constructor found logging off.
        if (this.isEnabled() && this.eventQueue != null) {
            String processName;
            String name;
            String s3;
            if (n == 4 || n == 1) {
                // Unbind and failure events are dropped unless removeEntry returns true for this
                // connection key.
                if (!this.eventQueue.removeEntry(s)) {
                    return;
                }
                s3 = (processName = (name = null));
            }
            else {
                // A bind event needs exactly one resolved service; otherwise a warning with the
                // caller name and intent URI is logged and nothing is recorded.
                final ServiceInfo resolveService = resolveService(context, intent);
                if (resolveService == null) {
                    Log.w(decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[13], BinderHelper.encodedBytes[45]), String.format(decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[19], BinderHelper.encodedBytes[131]), s2, intent.toUri(0)));
                    return;
                }
                final String processName2 = resolveService.processName;
                name = resolveService.name;
                s3 = ProcessInfo.getCallingProcessName(context);
                if (!this.shouldReport(s3, s2, processName2, name)) {
                    return;
                }
                // The key is stored only after the filter passes, so the later unbind of a
                // filtered bind is dropped as well.
                this.eventQueue.putTimestamp(s);
                processName = processName2;
            }
            // Argument order is key, type, calling process, caller name, service process, service
            // class name.
            this.recordEvent(context, s, n, s3, s2, processName, name);
        }
    }
    
    private boolean isBlocked(final Context context, final Intent intent) {
        final ComponentName component = intent.getComponent();
        // A target with no explicit component is never blocked. When FeatureFlags4.ENABLED is set,
        // one fixed package name built from the table is exempt. Any other package is blocked when
        // AppUtils.hasApplicationFlag returns true for it.
        return component != null && (!FeatureFlags4.ENABLED || !decodeString(-BinderHelper.encodedBytes[226], -BinderHelper.encodedBytes[23], 38).equals(component.getPackageName())) && AppUtils.hasApplicationFlag(context, component.getPackageName());
    }
    
    private boolean shouldReport(final String s, final String s2, final String s3, final String s4) {
        // Parameters are, in order, calling process name, caller name, service process name and
        // service class name, as dispatchEvent passes them.
        final int flags = getFlags();
        // A match in any of the four lists suppresses the event. A same-process bind is also
        // suppressed when the zzd.zzanK flag is set.
        return !this.allowedPackages.contains(s) && !this.deniedPackages.contains(s2) && !this.trustedPackages.contains(s3) && !this.excludedPackages.contains(s4) && (!s3.equals(s) || (zzd.zzanK & flags) == 0x0);
    }
    
    private static int getFlags() {
        // The value is read once and then cached for the process lifetime. Non-debuggable builds,
        // or a SecurityException while reading, give zzd.LOG_LEVEL_OFF.
        if (BinderHelper.cachedFlags == null) {
            try {
                BinderHelper.cachedFlags = (AppUtils.isDebuggable() ? zzc.zza.zzanz.get() : zzd.LOG_LEVEL_OFF);
            }
            catch (SecurityException ex) {
                BinderHelper.cachedFlags = zzd.LOG_LEVEL_OFF;
            }
        }
        return BinderHelper.cachedFlags;
    }
    
    public void reportBindFailure(final Context context, final ServiceConnection serviceConnection) {
        // Sends type 4 with no intent or caller name; it is recorded only if a bind for this
        // connection was recorded earlier.
        this.dispatchEvent(context, this.connectionKey(serviceConnection), null, null, 4);
    }
    
    public void reportUnbind(final Context context, final ServiceConnection serviceConnection) {
        // The unbind happens before the event and also when tracking is off.
        context.unbindService(serviceConnection);
        this.dispatchEvent(context, this.connectionKey(serviceConnection), null, null, 1);
    }
    
    public void reportBind(final Context context, final ServiceConnection serviceConnection, final String s, final Intent intent) {
        // Records a type 3 event with the given caller name but does not call bindService.
        this.dispatchEvent(context, this.connectionKey(serviceConnection), s, intent, 3);
    }
    
    public boolean bindTracked(final Context context, final Intent intent, final ServiceConnection serviceConnection, final int n) {
        // Uses the context's class name as the caller name, which shouldReport checks against
        // deniedPackages.
        return this.bindTrackedWithName(context, context.getClass().getName(), intent, serviceConnection, n);
    }
    
    public boolean bindTrackedWithName(final Context context, final String s, final Intent intent, final ServiceConnection serviceConnection, final int n) {
        // A blocked target is refused before bindService is called, with a warning and a false
        // return.
        if (this.isBlocked(context, intent)) {
            Log.w(decodeString(BinderHelper.encodedBytes[6], BinderHelper.encodedBytes[13], BinderHelper.encodedBytes[45]), decodeString(BinderHelper.encodedBytes[277], BinderHelper.encodedBytes[256], BinderHelper.encodedBytes[51]));
            return false;
        }
        final boolean bindService = context.bindService(intent, serviceConnection, n);
        // Only a successful bind is recorded, as type 2, so a failed bind leaves no key for a
        // later unbind to match.
        if (bindService) {
            this.dispatchEvent(context, this.connectionKey(serviceConnection), s, intent, 2);
        }
        return bindService;
    }
}
