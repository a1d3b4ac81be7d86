package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens a system screen for a malicious package and reports its result to the listener: the
 * uninstall of the package (request 103), or, from Lollipop, the device administrators list where
 * the package's administrator is deactivated first.
 */
public class LookupActivity extends Activity {
    static final int REQUEST_UNINSTALL = 103;
    static final int REQUEST_SELECT = 104;

    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_REQUEST = "request";

    private static volatile LookupListener listener;

    public static void setListener(LookupListener lookupListener) {
        listener = lookupListener;
    }

    /** Asks the user to uninstall the package. */
    public static Intent createLookupIntent(Context context, String packageName) {
        return create(context, packageName, REQUEST_UNINSTALL);
    }

    /** Shows the device administrators, so the package's one can be deactivated. */
    public static Intent createSelectIntent(Context context, String packageName) {
        return create(context, packageName, REQUEST_SELECT);
    }

    private static Intent create(Context context, String packageName, int request) {
        Intent intent = new Intent(context, LookupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_REQUEST, request);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        int request = getIntent().getIntExtra(EXTRA_REQUEST, REQUEST_UNINSTALL);
        Intent target;
        if (request == REQUEST_UNINSTALL) {
            target = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", packageName, null));
            target.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        } else if (Build.VERSION.SDK_INT >= 21) {
            target = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        } else {
            target = DeviceAdminIntents.buildAdminIntent(this, packageName);
        }
        startActivityForResult(target, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LookupListener current = listener;
        if (current != null) {
            current.onResult(requestCode, resultCode, data);
        }
        finish();
    }
}
