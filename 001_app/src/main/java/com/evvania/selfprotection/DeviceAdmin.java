package com.evvania.selfprotection;

import android.app.admin.DeviceAdminReceiver;

/**
 * The program's device administrator component. While it is active the anti-theft commands can
 * lock the device, reset its password and wipe it (DeviceLockHelper, DeviceAdminHelper).
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
