package app.core;

import android.content.pm.PackageManager;

/** Whether the device has a camera for the portal's photo command (PhotoCommand); checked when the anti-theft manager starts. */
public final class PictureCaptureCallback {
    public static volatile boolean cameraAvailable;

    private PictureCaptureCallback() {
    }

    public static void updateCameraAvailability(PackageManager packageManager) {
        cameraAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
