/*
 * Checks at run time that the app's manifest declares the components and permissions the SDK
 * expects. The static initializer sets the expectations: one service class, one activity class,
 * two permission names decoded from encodedData, and a map from two receiver classes to the
 * intents each must answer. verifyManifest compares these with PackageManager's view of the app's
 * own package, logs each gap and returns true only when it finds none. The has* helpers each
 * answer a single question about one class or permission.
 */
package app.core;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.util.Log;

import com.norsavia.AppInstallationReceiver;
import com.norsavia.SdkService;
import com.norsavia.StartReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentChecker {

    /**
     * Byte table read in two ways: decodeString walks it as delta steps, and the static
     * initializer and log calls read single entries at fixed indexes as decodeString arguments.
     */
    private static final byte[] encodedData = {49, 24, -54, -40, 14, 0, -61, 53, 23, -1, -13, 9, -59, 38, -11, -2, 5, 23, 39, -76, 86, -10, -1, -67, 35, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 71, 9, -5, 10, -6, 11, 8, -56, -24, 9, 0, 80, -74, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -20, 12, -4, 28, -17, 5, -10, 10, 39, -76, 86, -10, -1, -67, 35, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 87, 0, -12, 16, -68, 69, -9, 15, -3, -2, 12, 2, -8, 8, 1, -50, -24, 9, 0, 80, -74, -8, 23, -1, -13, 9, -13, 4, 10, -8, 8, 0, -41, -9, 2, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 84, -11, 0, 4, 6, 15, -15, -41, -24, 7, 80, -81, 81, 5, -80, 75, 13, -75, 78, -81, 75, 7, 8, -13, 11, 8, -82, 72, 5, 5, 10, -13, 15, -54, -24, 9, 0, 80, -74, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -28, 5, 2, 3, 1, 14, 0, -61, 53, 23, -1, -13, 9, -59, 32, -9, 22, -5, -9, 7, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -11, -11, 13, -2, -9, 4, 4, 1, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -11, -11, 10, 4, 9, -15, 1, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 29, 7, 8, -13, 15, -2, -7, 17};
    /**
     * Read only in the static initializer, where it is masked with a constant to form one shift
     * argument.
     */
    private static int flagBits = 235;
    private static final List<Class<? extends Service>> serviceClasses;
    private static final List<Class<? extends Activity>> activityClasses;
    private static final List<String> permissionNames;
    /**
     * Maps each receiver class to the intents it must resolve for; the backing HashMap gives no
     * fixed iteration order.
     */
    private static final Map<Class<? extends BroadcastReceiver>, List<Intent>> receiverIntents;

    static {
        // The raw-typed lists are wrapped unmodifiable, so the expectations cannot change after
        // the class loads.
        List serviceList = new ArrayList();
        serviceList.add(SdkService.class);
        serviceClasses = Collections.unmodifiableList(serviceList);
        List activityList = new ArrayList();
        activityList.add(LookupActivity.class);
        activityClasses = Collections.unmodifiableList(activityList);
        String[] names = new String[2];
        // Arguments come from fixed table entries, so changing a byte at any index read here also
        // changes the parameters of other decoded strings.
        int offset = -encodedData[52];
        byte key = encodedData[33];
        names[0] = decodeString(offset, key, key << 2);
        names[1] = decodeString(408, encodedData[33], encodedData[297]);
        permissionNames = Collections.unmodifiableList(Arrays.asList(names));
        Map map = new HashMap();
        ArrayList startIntents = new ArrayList();
        startIntents.add(new Intent(decodeString(encodedData[5], encodedData[45], flagBits & 0x15d)));
        startIntents.add(new Intent(decodeString(320, encodedData[45], encodedData[278])));
        map.put(StartReceiver.class, startIntents);
        // All three install-related intents share this data Uri, so a receiver is found only if
        // its filter accepts that data as well as the action.
        Uri uri = Uri.parse(decodeString(190, encodedData[5], encodedData[269]));
        ArrayList appIntents = new ArrayList();
        Intent intent = new Intent(decodeString(286, encodedData[33], encodedData[7]));
        intent.setData(uri);
        appIntents.add(intent);
        Intent intent2 = new Intent(decodeString(335, encodedData[33], -encodedData[183]));
        intent2.setData(uri);
        appIntents.add(intent2);
        Intent intent3 = new Intent(decodeString(372, encodedData[33], 51));
        intent3.setData(uri);
        appIntents.add(intent3);
        map.put(AppInstallationReceiver.class, appIntents);
        receiverIntents = Collections.unmodifiableMap(map);
    }

    public static boolean hasSdkService(Context context) {
        return hasService(context, SdkService.class);
    }

    private static boolean hasService(Context context, Class<? extends Service> serviceClass) {
        // An explicit intent for the class resolves only when the manifest declares that service,
        // and size > 0 turns the query into a presence test.
        return context.getPackageManager().queryIntentServices(new Intent(context, serviceClass), 65536).size() > 0;
    }

    // Builds a string from the delta-encoded bytes of encodedData.
    private static String decodeString(int offset, int key, int shift) {
        int index = 0;
        // Reading starts four bytes past offset, and each later character uses one byte, so a
        // string of length n reads n-1 bytes from offset+4.
        int pos = offset + 4;
        // The first character depends only on key, and shift only sets the length to 88 - shift;
        // for example, shift 85 gives three characters.
        int value = 112 - key;
        byte[] data = encodedData;
        int length = 88 - shift;
        byte[] out = new byte[length];
        if (data == null) {
            value = pos + length - 2;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (++index == length) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to a char from 0 to 255,
                // and intern returns the pooled instance.
                return new String(out, 0).intern();
            }
            // Each next character is the previous one plus the sign-extended table byte minus 2,
            // truncated to a byte on store; for example, 100 with byte 5 gives 103.
            value = value + data[pos] - 2;
            pos++;
        }
    }

    public static boolean verifyManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        int problems = 0;
        try {
            // Flag 1 (GET_ACTIVITIES) fills activities; a null array skips this check rather than
            // counting a problem.
            ActivityInfo[] activities = packageManager.getPackageInfo(packageName, 1).activities;
            if (activities != null && !checkComponents(activityClasses, activities)) {
                problems = 0 + 1;
            }
            // Flag 4 (GET_SERVICES) fills services, again skipping the check when the array is
            // null.
            ServiceInfo[] services = packageManager.getPackageInfo(packageName, 4).services;
            if (services != null && !checkComponents(serviceClasses, services)) {
                problems++;
            }
            // Flag 4096 (GET_PERMISSIONS) fills requestedPermissions.
            String[] requestedPermissions = packageManager.getPackageInfo(packageName, 4096).requestedPermissions;
            if (requestedPermissions != null && !checkPermissions(requestedPermissions)) {
                problems++;
            }
            // Each expected intent counts on its own, so one receiver missing two actions adds two
            // problems.
            for (Map.Entry entry : receiverIntents.entrySet()) {
                for (Intent intent : (List<Intent>) entry.getValue()) {
                    int found = 0;
                    String name = ((Class) entry.getKey()).getName();
                    // Only an entry whose class name equals the expected one counts; other
                    // receivers for the same action are ignored.
                    for (ResolveInfo info : packageManager.queryBroadcastReceivers(intent, 2)) {
                        if (info.activityInfo.name.equals(name)) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        // Uses the same log tag as the other checks, and the message is formatted
                        // with the class name and the intent's action.
                        Log.e(decodeString(185, encodedData[13] - 1, -encodedData[52]), String.format(decodeString(199, encodedData[25], encodedData[5]), name, intent.getAction()));
                        problems++;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return problems == 0;
    }

    public static boolean hasReceiver(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        // Same presence test as hasService, applied to a receiver class.
        return context.getPackageManager().queryBroadcastReceivers(new Intent(context, receiverClass), 65536).size() > 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        // During an incoming IPC this checks the calling process, otherwise this process.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs every missing class instead of stopping at the first one.
     */
    private static <T> boolean checkComponents(List<Class<? extends T>> classes, PackageItemInfo[] infos) {
        int missing = 0;
        for (Class<? extends T> c : classes) {
            String name = c.getName();
            if (!containsComponent(infos, name)) {
                Log.e(decodeString(185, encodedData[13] - 1, -encodedData[52]), String.format(decodeString(encodedData[4], encodedData[18], encodedData[306]), name));
                missing++;
            }
        }
        return missing == 0;
    }

    /**
     * Linear search on info.name, which holds the fully qualified class name.
     */
    private static boolean containsComponent(PackageItemInfo[] infos, String name) {
        for (PackageItemInfo info : infos) {
            if (name.equals(info.name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkPermissions(String[] requested) {
        // The list view lets contains test membership by equals.
        List requestedList = Arrays.asList(requested);
        int missing = 0;
        for (String permission : permissionNames) {
            if (!requestedList.contains(permission)) {
                Log.e(decodeString(185, encodedData[13] - 1, -encodedData[52]), String.format(decodeString(109, encodedData[18], encodedData[78]), permission));
                missing++;
            }
        }
        return missing == 0;
    }
}
