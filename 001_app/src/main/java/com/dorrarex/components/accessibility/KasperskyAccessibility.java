/*
 * Runs as the app's accessibility service. Every event is forwarded to the shared
 * AccessibilityDispatcher, and the service takes its configuration from that dispatcher once the
 * system connects it. While the service exists, a ServiceActionReceiver bound to it listens
 * through BroadcastDispatcher for one action; it is registered in onCreate and removed in
 * onDestroy. configureService lets other code reapply the dispatcher's configuration to a running
 * instance.
 */
package com.dorrarex.components.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import app.core.AccessibilityDispatcher;
import app.core.BroadcastDispatcher;
import app.core.ServiceActionReceiver;

public class KasperskyAccessibility extends AccessibilityService {
    private static final String logTag = KasperskyAccessibility.class.getSimpleName();
    /**
     * The same receiver object must reach both registerReceiver and unregisterReceiver for the
     * pair to match.
     */
    private final BroadcastReceiver eventReceiver = new ServiceActionReceiver(this);
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityDispatcher.getInstance(this).onAccessibilityEvent(event);
    }
    @Override
    public void onInterrupt() {
    }
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Once the system has bound the service, setServiceInfo replaces its declared
        // configuration with the dispatcher's.
        applyServiceInfo();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(decodeString(0, 0, 0).intern());
        BroadcastDispatcher.getInstance(this).registerReceiver(eventReceiver, filter);
    }
    @Override
    public void onDestroy() {
        BroadcastDispatcher.getInstance(this).unregisterReceiver(eventReceiver);
        super.onDestroy();
    }
    private void applyServiceInfo() {
        AccessibilityDispatcher accessibilityDispatcher = AccessibilityDispatcher.getInstance(this);
        AccessibilityServiceInfo serviceInfo = accessibilityDispatcher.getServiceInfo();
        setServiceInfo(serviceInfo);
    }
    public static void configureService(KasperskyAccessibility kasperskyAccessibility) {
        kasperskyAccessibility.applyServiceInfo();
    }
    private static final byte[] encodedKeyBytes = {
            108, 15, -75, 72, -51, -17, -19, -31, -17, -7, -10, -24, -20, -14, -28,
            -22, 27, -37, -30, -4, -23, -15, -30, 51, -36, -19, -34, -6,
            -23, -16, -34, -5, -3, -30, -21, -4, -11, -19, -43,
            5, -22, -9, -26, -33, 11, -22, -10, -30, -10, -15, -16
    };
    private static int seedValue = 91;
    // Rebuilds a string constant from the encoded table.
    private static String decodeString(int indexSeed, int valueSeed, int nibblesCount) {
        int byteCursor = 0;
        int byteValue = 65 - valueSeed * 2;
        int byteIndex = 3 - indexSeed * 3;
        byte[] key = encodedKeyBytes;
        // Each byte after the first is the previous one minus key[byteIndex] minus 17. With all
        // arguments zero the result has 48 bytes, and the loop reads key entries 4 through 50, the
        // last index of the 51-entry table.
        int length = nibblesCount * 4 + 48;
        byte[] bytes = new byte[length];
        if (key == null) {
            byteValue = byteValue + -length - 17;
        }
        while (true) {
            int current = byteCursor;
            ++byteIndex;
            byteCursor++;
            bytes[current] = (byte) byteValue;
            if (byteCursor == length) break;
            byteValue += -key[byteIndex] - 17;
        }
        // This String constructor makes each byte the low eight bits of one char, so no charset is
        // applied.
        return new String(bytes, 0);
    }
}
