/*
 * Translates licensing messages into callbacks on a LicenseListener2 controller, and the handler
 * runs on the main thread. handleMessage dispatches on msg.what. Codes 1, 9 and 13 read an integer
 * result from the message Bundle and fan out into tracked events, status codes and dialogs, while
 * the other handled codes map straight to fixed status codes. Each callback helper first copies
 * the controller into a local and does nothing when it is null. The dismissed and textInputOnly
 * flags, set by callers before messages arrive, change how some results are reported.
 */
package app.core;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.LicenseType;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class ActivationHandler extends Handler {
    /**
     * Byte table read only by decodeString, which combines a start offset with two seed values to
     * produce the log tag, Bundle keys and event names used below.
     */
    private static final byte[] encodedStrings = {79, 14, -121, -23, -32, -15, 69, -79, 82, -85, 9, -9, -10, 85, -70, -7, 6, -13, -5, 6, -7, -10, 19, -13, 1, 3, -29, 28, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 26, -14, 9, -3, -28, 13, 13, -19, 15, -14, -8, -4, 17, -19, 14, -17, 7, -9, -6, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 24, -21, 6, 5, -11, 11, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -6, 6, -6, -24, 24, -21, 19, -4, -2, -1, -3, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 26, -14, 9, -3, -28, 27, -12, -5, 10, -10, 4, -1, -15, -2, 1, -5, 17, -16, 6, -16, -2, 16, -8, 0, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -7, -10, 19, -13, 1, 3, -29, 26, -14, 9, -3, -28, 43, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 10, -2, 5, -21, 24, -21, 19, -4, -13, -6, 9, -8, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 9, 9, -6, 6, -28, 6, 3, 1, -1, 5, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 15, -3, -18, 26, -14, -1, 7, 0, -19, 9, -8, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -7, -10, 19, -13, 1, 3, -29, 8, 0, 12, -15, -15, 25, 1, -21, 17, 0, 7, 6, -13, -21, 17, 1, 4, -4, -11, -7, 12, -28, 28, -13, -8, 11, 2, -5, -23, -8, 28, -4, -19, 9, -15, 19, -21, 13, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -7, -10, 19, -13, 1, 3, -29, 26, -14, 9, -3, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 26, -14, -8, 5, -8, -13, 17, 1, -6, 2, -13, -13, 11, 11, 2, -4, -7, 1, -1, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -6, 6, -6, -24, 6, 3, 1, -1, 5, -15, -2, 1, -5, 17, -14, 4, -22, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 24, -21, 6, 5, -11, 11, -1, -29, 18, 4, -22, -4, -8, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 6, 3, 1, -1, 5, -26, 28, -17, -2, 5, 3, -4, -19, 9, -15, 19, -21, 9, -8, -1, -19, 24, -15, -2, 1, -5, -15, 20, -7, -7, -3, 17, -13, -2, -21, 23, 3, -10, -5, 5, -1};
    /**
     * Never changed in the shown code, so every argument built from it, such as keySeed & 175 or
     * keySeed | 11, has the same value on each call.
     */
    private static int keySeed = 116;
    /**
     * When true, a successful input result calls onComplete instead of onDismiss, and input result
     * 4 also reports status 26.
     */
    private boolean dismissed;
    /**
     * When true, command result 57005 reports status 23 instead of 5.
     */
    private boolean textInputOnly;

    protected LicenseListener2 controller;
    /**
     * Gates trackEvent and trackLicense; when false both do nothing.
     */
    private final boolean logEnabled;
    /**
     * Null for headless and default handlers; dismissDialog then does nothing.
     */
    private Activity activity;
    /**
     * Only stored and returned by getSecondaryFlag; nothing else in this class reads it.
     */
    private boolean secondaryFlag;

    public boolean isDismissed() {
        return this.dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isTextInputOnly() {
        return this.textInputOnly;
    }

    public void setTextInputOnly(boolean textInputOnly) {
        this.textInputOnly = textInputOnly;
    }

    public boolean getSecondaryFlag() {
        return this.secondaryFlag;
    }

    private ActivationHandler(LicenseListener2 controller, Activity activity, boolean logEnabled) {
        // Binding to the main looper runs handleMessage on the UI thread, where the Toast and
        // AlertDialog calls below are made.
        super(Looper.getMainLooper());
        this.controller = controller;
        this.activity = activity;
        this.logEnabled = logEnabled;
    }

    /**
     * Leaves secondaryFlag false.
     */
    public static ActivationHandler create(LicenseListener2 controller, Activity activity, boolean logEnabled) {
        return createWithOptions(controller, activity, logEnabled, false);
    }

    public static ActivationHandler createForActivity(LicenseListener2 controller, Activity activity) {
        return create(controller, activity, true);
    }

    /**
     * Reachable from subclasses; chains to the private constructor and then sets secondaryFlag.
     */
    protected ActivationHandler(LicenseListener2 controller, Activity activity, boolean logEnabled, boolean secondaryFlag) {
        this(controller, activity, logEnabled);
        this.secondaryFlag = secondaryFlag;
    }

    public static ActivationHandler createWithOptions(LicenseListener2 controller, Activity activity, boolean logEnabled, boolean secondaryFlag) {
        // A non-null handler from the application's custom wrapper is returned as is; only when it
        // is null is this class built with the same arguments.
        ActivationHandler customHandler = KMSApplication.CustomLicensingWrapper.newCustomActivationHandlerInstance(controller, activity, logEnabled, secondaryFlag);

        if (customHandler != null) {
            return customHandler;
        }

        return new ActivationHandler(controller, activity, logEnabled, secondaryFlag);
    }

    public static ActivationHandler createHeadless(LicenseListener2 controller, boolean logEnabled) {
        // With no activity, dismissDialog does nothing and showDialog relies on the controller's
        // host activity or the application.
        return create(controller, null, logEnabled);
    }

    public static ActivationHandler createDefault(LicenseListener2 controller) {
        // Same as create(controller, null, true): logging on, no activity.
        return createForActivity(controller, null);
    }

    protected void reportStatus(int statusCode) {
        // Read once into a local so the null check and the calls below use the same reference.
        LicenseListener2 controller = this.controller;
        if (controller == null) {
            return;
        }
        // Skips onError while the controller's host activity is finishing; any exception from
        // these calls is logged and dropped so message handling goes on.
        try {
            if (!controller.getStatusInfo().isFinishing()) {
                controller.onError(statusCode);
            }
        } catch (Exception e) {
            Log.e(decodeString(439, encodedStrings[127], 33), decodeString(encodedStrings[142], encodedStrings[306], encodedStrings[22]), e);
        }
    }

    /**
     * Stores a status code on the controller ahead of the matching report; for example, message 12
     * stores 16 and then reports 17.
     */
    void forwardInput(int value) {
        LicenseListener2 controller = this.controller;
        if (controller != null) {
            controller.setStatusCode(value);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 1, 9 and 13 branch on a Bundle result; 0, 7, 12 and 14 map to fixed codes; any
        // other what value is ignored.
        switch (msg.what) {
            case 0:
                forwardInput(0);
                reportStatus(0);
                return;
            case 1:
                handleCommandBundle(msg.getData());
                return;
            case 7:
                // Message 7 reports 16 without storing a status code first.
                reportStatus(16);
                return;
            case 9:
                handleResultBundle(msg.getData());
                return;
            case 12:
                forwardInput(16);
                reportStatus(17);
                return;
            case 13:
                handleInputBundle(msg.getData());
                return;
            case 14:
                resetState();
                return;
            default:
                return;
        }
    }

    protected void showDialog() {
        // Starts activation through the application's license controller, with the host activity
        // as context, or the application itself when there is no host.
        HostActivity host = getContextWrapper();
        KMSApplication application = KMSApplication.getInstance();
        ContextWrapper context = host == null ? application : host;
        application.getLicenseController().startActivation(this, context);
    }

    private void handleResultBundle(Bundle data) {
        forwardInput(16);
        // A missing key reads as -1, which is not 0, so it takes the error path.
        int result = data.getInt(decodeString(404, keySeed & 175, encodedStrings[124]), -1);
        // Only 0 opens the activation dialog and returns early. Any other value, say 3, sends
        // onProgress(3), reports 25 and releases the activity's helper.
        if (result == 0) {
            showDialog();
            return;
        }
        sendStatus(result);
        reportStatus(25);
        dismissDialog();
    }

    private void dismissDialog() {
        // A null activity passes the cast and is skipped. A non-null activity that is not a
        // IabHelperHolder throws ClassCastException.
        IabHelperHolder helper = (IabHelperHolder) this.activity;
        if (helper != null) {
            helper.setHelper(null);
        }
    }

    private void handleInputBundle(Bundle data) {
        forwardInput(17);
        // As above, a missing result key reads as -1 and lands in the default branch.
        int result = data.getInt(decodeString(404, keySeed & 175, encodedStrings[124]), -1);
        switch (result) {
            case 0:
                LicenseListener2 controller = this.controller;
                // On success the dismissed flag picks the callback: true calls onComplete, false
                // calls onDismiss. Neither sends a progress status.
                if (this.dismissed) {
                    if (controller != null) {
                        controller.onComplete();
                        break;
                    }
                } else if (controller != null) {
                    controller.onDismiss();
                    break;
                }
                break;
            case 3:
                sendStatus(result);
                break;
            case 4:
                // Result 4 reports 26 only after a dismissal, and then sends its progress status
                // like the other codes.
                if (this.dismissed) {
                    reportStatus(26);
                }
                sendStatus(result);
                break;
            case 5:
                // Result 5 shows a long Toast built from the application context before the code
                // is forwarded.
                Toast.makeText(KMSApplication.appContext, R.string.billing_is_not_supported, 1).show();
                sendStatus(result);
                break;
            default:
                sendStatus(result);
                break;
        }
        // Every result path, success included, ends by releasing the activity's helper.
        dismissDialog();
    }

    private void sendStatus(int status) {
        LicenseListener2 controller = this.controller;
        if (controller != null) {
            // Relays a result to onProgress; resetState uses this to send -1.
            controller.onProgress(status);
        }
    }

    protected HostActivity getContextWrapper() {
        LicenseListener2 controller = this.controller;
        // With no controller this returns null, and callers then show no UI.
        if (controller != null) {
            return controller.getStatusInfo();
        }
        return null;
    }

    private void handleCommandBundle(Bundle data) {
        forwardInput(0);
        boolean eventTracked = false;
        // A missing key gives -1, which falls to the default branch below.
        int result = data.getInt(decodeString(404, keySeed & 175, encodedStrings[124]), -1);
        // Cleared by results 2 and 7, which deliver their outcome through other controller calls.
        // Every other result, the default included, ends with sendCommand(result).
        boolean notifyResult = true;
        switch (result) {
            case 2: {
                LicenseListener2 controller = this.controller;
                if (controller != null) {
                    // Result 2 refreshes the controller and records the current license type
                    // instead of a named event.
                    controller.refresh2();
                }
                notifyResult = false;
                trackLicense();
                break;
            }
            case 3:
                trackEvent(decodeString(224, encodedStrings[142], encodedStrings[54]));
                // Result 3 tracks its event and then syncs through the host's fragment manager.
                syncLicense();
                break;
            case 5:
                trackEvent(decodeString(468, encodedStrings[142], encodedStrings[70]));
                reportStatus(1);
                break;
            case 7: {
                trackEvent(decodeString(keySeed | 136, encodedStrings[142], encodedStrings[306]));
                int keyIndex = keySeed | 11;
                // Result 7 hands the Bundle's message text to the controller; it is null when the
                // key is absent.
                String message = data.getString(decodeString(keyIndex, keyIndex & 164, encodedStrings[496]));
                LicenseListener2 controller = this.controller;
                if (controller != null) {
                    controller.showMessage(message);
                }
                notifyResult = false;
                break;
            }
            case 601:
                trackEvent(decodeString(99, encodedStrings[142], encodedStrings[54]));
                reportStatus(7);
                break;
            case 602:
                trackEvent(decodeString(169, encodedStrings[142], encodedStrings[16]));
                reportStatus(8);
                break;
            case 603:
                trackEvent(decodeString(343, encodedStrings[142], encodedStrings[142]));
                reportStatus(21);
                break;
            case 622:
                // Results 622 and 624 only track an event and report no status.
                trackEvent(decodeString(315, encodedStrings[142], encodedStrings[54]));
                break;
            case 624:
                trackEvent(decodeString(139, encodedStrings[142], encodedStrings[70]));
                break;
            case 627:
                trackEvent(decodeString(378, encodedStrings[142], encodedStrings[10]));
                // Set so the shared 634 code below skips its own event: 627 tracks one event and
                // reports 2, and 634 alone tracks its event and also reports 2.
                eventTracked = true;
                // falls through
            case 634:
                if (!eventTracked) {
                    trackEvent(decodeString(-encodedStrings[14], encodedStrings[142], encodedStrings[16]));
                }
                reportStatus(2);
                break;
            case 629:
                trackEvent(decodeString(198, encodedStrings[142], encodedStrings[10]));
                reportStatus(3);
                break;
            case 636:
                trackEvent(decodeString(441, encodedStrings[142], encodedStrings[280]));
                reportStatus(6);
                break;
            case 637:
                trackEvent(decodeString(encodedStrings[140], encodedStrings[280], encodedStrings[16]));
                reportStatus(22);
                break;
            case 638:
                trackEvent(decodeString(285, encodedStrings[22], encodedStrings[70]));
                reportStatus(23);
                break;
            case 1007:
                trackEvent(decodeString(45, encodedStrings[440], encodedStrings[127]));
                reportStatus(20);
                break;
            case 57005:
                trackEvent(decodeString(412, encodedStrings[142], encodedStrings[280]));
                // With textInputOnly set, 57005 reports 23, the same code as 638; otherwise it
                // reports 5.
                if (isTextInputOnly()) {
                    reportStatus(23);
                    break;
                }
                reportStatus(5);
                break;
            default: {
                int keyIndex = keySeed | 11;
                // An unrecognised result uses the Bundle's message text as the event name and
                // shows it in an AlertDialog only when both a host activity and a message exist.
                String message = data.getString(decodeString(keyIndex, keyIndex & 164, encodedStrings[496]));
                trackEvent(message);
                HostActivity host = getContextWrapper();
                if (host != null && message != null) {
                    new android.support.v7.app.AlertDialog.Builder(host).setMessage(message).show();
                }
                break;
            }
        }
        if (notifyResult) {
            sendCommand(result);
        }
    }

    protected void syncLicense() {
        // Does nothing without a host activity, because the dispatch needs its support fragment
        // manager.
        HostActivity context = getContextWrapper();
        if (context != null) {
            ResponseParser.dispatchWithDefault(context.getSupportFragmentManager());
        }
    }

    private void resetState() {
        // Message 14 stores 17, reports 24 and sends progress -1, in that order.
        forwardInput(17);
        reportStatus(24);
        sendStatus(-1);
    }

    private void trackLicense() {
        // Only when logging is on: reads the current license type and hands it to GA. If
        // DeviceFeatures is enabled and the type is Trial, it also shows the ActivationHelper
        // dialog.
        if (this.logEnabled) {
            LicenseType licenseType = currentLicenseType();
            GA.難經本義(licenseType);
            if (DeviceFeatures.isEnabled() && LicenseType.Trial.equals(licenseType)) {
                ActivationHelper.showDialog(KMSApplication.appContext);
            }
        }
    }

    private void trackEvent(String event) {
        if (this.logEnabled) {
            // A null message from the default command branch is passed through unchanged.
            GA.論寸口脈與經經脈榮衛度數(event);
        }
    }

    private static LicenseType currentLicenseType() {
        // Chains three conversions: the stored license type, mapped by LicenseMapper, then
        // converted to GA.LicenseType.
        return LicenseType.convertLicenseTypeToGA(LicenseMapper.toLicenseType(LicenseUtils.getLicenseType()));
    }

    protected void sendCommand(int command) {
        LicenseListener2 controller = this.controller;
        if (controller != null) {
            // Receives the raw command result; handleCommandBundle calls this last unless
            // notifyResult was cleared.
            controller.onLicenseResult(command);
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(int start, int current, int lengthKey) {
        // Reading starts four bytes past start, and the first output byte is current + 65.
        int matchingElement = start + 4;
        current += 65;
        byte[] bs = encodedStrings;
        int i = 0;
        // Output length is 36 - lengthKey, so lengthKey must be below 36 or the first write fails.
        byte[] out = new byte[36 - lengthKey];
        if (bs == null) {
            current = -current + out.length - 2;
            matchingElement++;
        }
        for (;;) {
            out[i] = (byte) current;
            i++;
            if (i == out.length) {
                // Each byte becomes a char with high byte 0 through String(byte[], int), and
                // interning shares repeated results.
                return new String(out, 0).intern();
            }
            // Each next byte is the previous one minus the table byte minus 2. For example, a
            // previous value of 100 and a table byte of -3 give 100 + 3 - 2 = 101.
            current = -bs[matchingElement] + current - 2;
            matchingElement++;
        }
    }
}
