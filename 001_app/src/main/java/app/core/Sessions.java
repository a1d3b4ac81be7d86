/*
 * Runs background license activation retries and maps license states to the result screen's
 * message and icon. scheduleLicenseCheck posts LicenseCheckTask after a delay, and the task calls
 * checkActivation, as does LicenseReceiver whenever its broadcast arrives while the network is up.
 * checkActivation sends a request whose answer reaches ActivationResultHandler, which reports the
 * result code to GA and the log, then registers or unregisters the single LicenseReceiver. Every
 * string key and action is rebuilt at run time by one of two decodeString methods from a byte
 * table, so the tables must not be edited.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class Sessions {

    /**
     * Byte table read only by the outer decodeString: each decoded string takes its first byte
     * from a seed and each later byte by adding a table entry minus 2, so changing any entry
     * silently changes every key, action and host built from it.
     */
    private static final byte[] encodedKeys = {

            30, -85, 77, -18, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 71, -9, 9, 10, -7, -13, 18, 1, -13, 4,
            4, 19, -9, 15, -19, 21, -9, 8, 1, 15, -8, 16, -1, -4, -3, -52, 66, -7, 17, -68, 55, 14, 1, 2, -62, 23, 14, 1, 2, -7, 0, 19, -9, 15, -11, 13,
            7, 8, -26, 7, -5, 15, -5, 0, 36, 19, -9, 15, -19, 21, -9, 8, 1, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7,
            -73, 61, -4, 14, 1, 15, 2, -1, 5, -17, 14, -4, 22, 31, -4, 4, 11, 7, -12, -26, 39, -6, 11, -44, 36, 19, -9, 15, -11, 13, 7, -73, 72, -13,
            21, -2, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 42, -11, -2, 20, 8, -16, 15, 4, 7, -1, -4, 4,
            11, 7, -12, -16, 36, -16, 2, 4, 16, 2, -11, 17, -7, 2, 15, -46, 39, 7, 3, -17, 13, 2, -5, 1

    };

    /**
     * Pair of a string resource id and a drawable id for the license info screen; messageResId is
     * -1 when createResultMessage gets a code it does not map.
     */
    final static class ActivationResult {

        public int messageResId;
        public int iconResId;

        public ActivationResult(int messageResId, int iconResId) {
            this.messageResId = messageResId;
            this.iconResId = iconResId;
        }
    }

    /**
     * Delayed check posted by scheduleLicenseCheck; the private constructor means only this class
     * creates it.
     */
    final static class LicenseCheckTask implements Runnable {

        private LicenseCheckTask() {
        }

        @Override
        public void run() {
            // The check goes ahead only when ScreenLockTimer.getActiveCount() returns 0; any other
            // count drops this run without rescheduling.
            boolean screenLocked = ScreenLockTimer.getActiveCount() == 0;
            if(!screenLocked) {
                return;
            }
            checkActivation();
        }
    }

    /**
     * Receives the answer to a request from checkActivation, reports the result code, and decides
     * whether the network receiver should keep listening.
     */
    final static class ActivationResultHandler extends ActivationHandler {

        /**
         * Byte table for the handler's own decodeString, which builds strings as running sums of
         * these entries minus 5 and also reads seeds and lengths from fixed indexes here, so
         * entries cannot be moved or edited.
         */
        private final static byte[] encodedMessages = {
                
                104, -66, 81, 15, 7, -14, 22, -11, 20, -4, 12, 9, -6, 11, 4, 22, -21, 18,
                5, 2, 8, 18, -21, 24, -3, -2, 14, -8, 4, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22,
                -21, 18, 5, 2, 8, 18, -17, 9, -3, 9, 27, -21, 24, -16, 7, 5, 4, 6, 4, 7, 22, -6,
                18, -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18, -23, 17, -6, 6, 31, -24, 15, 8,
                -7, 13, -1, 4, 18, 5, 2, 8, -14, 19, -3, 19, 5, -13, 11, 3, 7, 22, -6, 18, -16,
                24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18, -17, 10, 13, -16, 16, 2, 0, 32, -23,
                17, -6, 6, 31, -40, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18,
                -7, 5, -2, 24, -21, 24, -16, 7, 16, 9, -6, 11, 4, 7, 22, -6, 18, -16, 24, -6, 11,
                4, 22, -21, 18, 5, 2, 8, 18, -6, -6, 9, -3, 31, -3, 0, 2, 4, -2, 7, 22, -6, 18,
                -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18, -12, 6, 21, -23, 17, 4, -4, 3, 22,
                -6, 11, 4, 39, 22, -6, 18, -16, 24, -6, 11, 4, 7, 22, -6, 18, -16, 24, -6, 11, 4,
                22, -21, 18, 5, 2, 8, 18, -17, 10, 13, -16, 16, 2, 0, 32, -5, 3, -9, 18, 18, -22,
                2, 24, -14, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18, -17, 10,
                13, -16, 16, 2, 0, 32, -23, 17, -6, 6, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22, -21,
                18, 5, 2, 8, 18, -17, 9, -3, 9, 27, -3, 0, 2, 4, -2, 18, 5, 2, 8, -14, 17, -1, 25,
                7, 22, -6, 18, -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8, 18, -21, 24, -3, -2, 14,
                -8, 4, 32, -15, -1, 25, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22, -21, 18, 5, 2, 8,
                18, -3, 0, 2, 4, -2, 29, -25, 20, 5, -2, 0, 7, 22, -6, 18, -16, 24, -6, 11, 4, 22,
                -21, 18, 5, 2, 8, 18, -17, 10, 10, 6, -14, 16, 5, 24, -20, 0, 13, 8, -2, 4

                
        };

        /**
         * Used only as mask & 986 for result code 629, which gives 152 as long as mask stays 188.
         */
        private static int mask = 188;

        ActivationResultHandler() {
            super(null, null, false, false);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what set to 1 are handled, the value createLicenseMessage also
            // sets; any other message is ignored and leaves the receiver unchanged.
            if(msg.what == 1) {
                Bundle data = msg.getData();

                byte b = encodedMessages[120];
                
                // Reads the result code from the message's Bundle under a decoded key, falling
                // back to -1 when it is missing, which then lands in the default branch.
                int type = data.getInt(decodeString(b, b | 0x12e, encodedMessages[19]), -1);

                boolean updateRequired = false;

                switch(type) {
                // Code 2 starts StatisticsScheduler, reports a trial license to GA and refreshes
                // the stored license state through Utils.
                case 2:
                    StatisticsScheduler.start(KMSApplication.appContext);
                    GA.難經本義(GA.LicenseType.Trial);
                    Utils.updateLicenseState(KMSApplication.appContext);
                    break;
                case 3:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[8], 178, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[8], 178, encodedMessages[120]));

                    // Code 3 is the only code that sets this flag, so it is the only result that
                    // keeps or registers LicenseReceiver for another attempt.
                    updateRequired = true;
                    break;
                case 5:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[6], 364, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[6], 364, encodedMessages[120]));
                    break;
                case 7:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[314], 215, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[314], 215, encodedMessages[120]));
                    break;
                case 601:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[8], encodedMessages[8] | 0x21, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[8], encodedMessages[8] | 0x21, encodedMessages[120]));
                    break;
                case 602:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[201], 123, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[201], 123, encodedMessages[120]));
                    break;
                case 622:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[8], 248, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[8], 248, encodedMessages[120]));
                    // falls through to 624
                case 624:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[6], 93, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[6], 93, encodedMessages[120]));
                    break;
                case 627:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[17], 276, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[17], 276, encodedMessages[120]));
                    break;
                case 629:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[17], mask & 986, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[17], mask & 986, encodedMessages[120]));
                    break;
                case 634:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[201], encodedMessages[23], encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[201], encodedMessages[23], encodedMessages[120]));
                    break;
                case 636:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[91], 337, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[91], 337, encodedMessages[120]));
                    break;
                case 57005:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[91], 310, encodedMessages[120]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[91], 310, encodedMessages[120]));
                    break;
                case 1007:
                    
                    GA.論寸口脈與經經脈榮衛度數(decodeString(encodedMessages[75], encodedMessages[84], -encodedMessages[84]));
                    
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), decodeString(encodedMessages[75], encodedMessages[84], -encodedMessages[84]));
                    break;
                default:
                    
                    // Unlisted codes, -1 included, take their text from a string in the same
                    // Bundle under another decoded key; if that string is absent the null goes to
                    // both GA and Log.i.
                    String error = data.getString(decodeString(encodedMessages[14], encodedMessages[2], encodedMessages[19]));
                    GA.論寸口脈與經經脈榮衛度數(error);
                    Log.i(decodeString(-encodedMessages[84], 206, encodedMessages[120]), error);
                    break;
                }

                // Every handled result except code 3 stops listening for the broadcast; since the
                // receiver calls checkActivation, this ends network-triggered retries.
                if(!updateRequired) {
                    
                    Sessions.unregisterLicenseReceiver();
                } else {
                    Sessions.registerLicenseReceiver();
                }
            }
        }

        /**
         * Builds lengthOffset + 9 bytes: the first is the low byte of 65 + valueSeed * 18, and
         * each next one adds encodedMessages[x] - 5, with x running from indexOffset + 5 upward.
         * For example, lengthOffset 0 and indexOffset 0 give 9 bytes built from entries 5 through
         * 12.
         */
        private static String decodeString(int lengthOffset, int indexOffset, int valueSeed) {
            int x = 4 + indexOffset;
            byte[] m = encodedMessages;

            int y = 65 + (valueSeed * 18);

            int p = lengthOffset + 9;
            int n = 0;

            // lengthOffset must be at least -8: at -9 the first write overflows the empty array,
            // and below that the allocation throws.
            byte[] s2 = new byte[p];
            if(m == null) {
                
                y = y + x - 5;
            }

            while (true) {
                
                s2[n++] = (byte) y;
                
                x = x + 1;
                if(n == p) {
                    break;
                }
                
                y = y + m[x] - 5;
            }
            // The hibyte of 0 maps each byte to the char with the same unsigned value; intern
            // returns the shared instance, so equal keys are one String.
            return new String(s2, 0).intern();
        }
    }

    /**
     * Retries activation when its broadcast arrives; registered at most once through
     * registerLicenseReceiver.
     */
    final static class LicenseReceiver extends BroadcastReceiver {

        private LicenseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts received while KMSApplication reports no network are ignored, leaving the
            // receiver registered for the next one.
            if(!KMSApplication.isNetworkAvailable()) {
                return;
            }
            checkActivation();
        }
    }
    /**
     * Created lazily together with checkTask by the first scheduleLicenseCheck call and then
     * reused.
     */
    private static Handler checkHandler;
    private static Runnable checkTask;
    /**
     * Null exactly when no receiver is registered; register and unregister both test it, so
     * repeated calls do nothing.
     */
    private static LicenseReceiver licenseReceiver;
    /**
     * Read only as maxRetries | 0x22 in startLicenseInfoActivity, which is 43 while this stays 9;
     * changing it changes that decoded extra key.
     */
    private static int maxRetries = 9;

    /**
     * Builds a ConnectionStatusReporter over the R.raw.httpsca raw resource, two decoded strings
     * and the application context; each call decodes again and creates a new reporter.
     */
    public static ConnectionStatusReporter buildLicenseInfo() {
        
        return new ConnectionStatusReporter(new RawResourceStream(KMSApplication.appContext.getResources(), R.raw.httpsca), decodeString(48, encodedKeys[112], encodedKeys[63]),
            KMSApplication.appContext, 
            decodeString(encodedKeys[63], encodedKeys[63] | 0x5d, encodedKeys[6]));
    }

    /**
     * Builds lengthOffset + 6 bytes: the first is the low byte of valueSeed + 65, and each next
     * one adds encodedKeys[p] - 2, with p running from 170 - indexOffset upward. For example,
     * lengthOffset 0 and indexOffset 0 give 6 bytes built from entries 170 through 174;
     * lengthOffset must be at least -5, or the allocation or the first write fails.
     */
    private static String decodeString(int valueSeed, int indexOffset, int lengthOffset) {
        int n = 0;
        byte[] t = encodedKeys;
        
        int q = lengthOffset + 6;
        
        int y = valueSeed + 65;
        
        int p = 169 - indexOffset;

        byte[] out = new byte[q];
        int last = q - 1;
        if(t == null) {
            
            y = p + last - 2;
        }

        while (true) {
            
            p++;
            
            out[n] = (byte) y;
            
            if(n == last) {
                break;
            }
            
            n++;
            y = y + t[p] - 2;
        }
        return new String(out, 0).intern();
    }

    /**
     * Sends one activation request when licensing is enabled, settings are not ready and Utils
     * allows activation; otherwise it returns without touching the receiver.
     */
    public static void checkActivation() {

        if(!AppRoot.getResourceLoader().isLicensingEnabled()) {
            return;
        }

        AppSettings settings = OptionRegistry.getLayoutOptions();
        if(!settings.isReady() && Utils.isActivationAllowed()) {
            int sheepAngle = settings.getRevision();
            // Each request raises the revision, so once it passes 2 no more requests go out and
            // the receiver is dropped; a count starting at 0 allows three requests, at revisions
            // 0, 1 and 2.
            if(sheepAngle > 2) {
                unregisterLicenseReceiver();
            } else {
                if(KMSApplication.isNetworkAvailable()) {
                    Sessions.requestLicenseUpdate(new ActivationResultHandler());
                    // The counter is raised and saved right after sending, before any answer
                    // arrives, so a failed or lost answer still uses up one attempt.
                    settings.incrementRevision();
                    settings.saveAll();
                } else {
                    // Without a network nothing is counted; the receiver waits for its broadcast
                    // and then calls this method again.
                    Sessions.registerLicenseReceiver();
                }
            }
        }
    }

    /**
     * Defaults the result to 3, the one code ActivationResultHandler treats as needing another
     * attempt.
     */
    public static Message createLicenseMessage() {
        return createLicenseMessage(3);
    }

    /** The same message with the given result, as an activation's answer reaches the handler. */
    public static Message createLicenseMessage(int result) {
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt(decodeString(encodedKeys[15], encodedKeys[105], encodedKeys[191]), result);
        msg.setData(bundle);
        return msg;
    }

    private static void registerLicenseReceiver() {
        if(licenseReceiver == null) {
            licenseReceiver = new LicenseReceiver();
            // The action filtered on is a decoded string, and the application context holds the
            // registration until unregisterLicenseReceiver.
            KMSApplication.appContext.registerReceiver(licenseReceiver, new IntentFilter(decodeString(encodedKeys[4] + 1, (encodedKeys[4] + 1) << 2, encodedKeys[0])));
        }
    }

    /**
     * Passes null for both host and the second string, so sendLicenseRequest falls back to the
     * host from AppRoot's resource loader.
     */
    public static void requestLicenseUpdate(ActivationHandler handler) {
        if(handler != null) {
            handler.setTextInputOnly(true);
        }
        Sessions.sendLicenseRequest(handler, null, null);
    }

    public static void sendLicenseRequest(Handler handler, String s, String s2) {
        // A null or empty host argument is replaced by getActivationHost(); any other value is
        // used as given.
        String host = TextUtils.isEmpty(s) ? AppRoot.getResourceLoader().getActivationHost() : s;
        KMSApplication.getInstance().getLicenseManager().activate(host, s2, handler);
    }

    public static boolean isActivated() {
        return KMSApplication.getInstance().getLicenseManager().isActivated();
    }

    public static void unregisterLicenseReceiver() {
        if(licenseReceiver != null) {
            KMSApplication.appContext.unregisterReceiver(licenseReceiver);
            licenseReceiver = null;
        }
    }

    /**
     * Same licensing and settings checks as checkActivation; when they fail nothing is posted.
     */
    public static void scheduleLicenseCheck() {
        if(!AppRoot.getResourceLoader().isLicensingEnabled()) {
            return;
        }
        AppSettings settings = OptionRegistry.getLayoutOptions();
        if(!settings.isReady() && Utils.isActivationAllowed()) {
            if(checkHandler == null) {
                // new Handler() binds to the Looper of the calling thread, so the first call must
                // come from a thread that has one, and later runs happen on that thread.
                checkHandler = new Handler();
                checkTask = new LicenseCheckTask();
            }
            // Each call posts the same task again 5000 ms later without removing earlier posts, so
            // several calls close together give several runs.
            checkHandler.postDelayed(checkTask, 5000L);
        }
    }

    public static boolean hasSupportUrl() {
        return !ShieldTextHelper.isBlank(getSupportUrl());
    }

    /**
     * Opens the provider contact URL from getSupportUrl in a new task, or shows a long error toast
     * when it is blank.
     */
    public static void openSupportPage() {
        Context context = KMSApplication.appContext;
        String t = getSupportUrl();
        if(ShieldTextHelper.isBlank(t)) {
            Toast.makeText(context, R.string.str_contact_provider_error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(decodeString(encodedKeys[4] + 1, encodedKeys[0], encodedKeys[164]), Uri.parse(t));
        // startActivity from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Replaces the stored host with an empty string and persists it; getSupportUrl reads this host
     * as its fallback.
     */
    public static void clearStoredLicense() {
        AppSettings settings = OptionRegistry.getLayoutOptions();
        settings.setHost("");
        settings.saveAll();
    }

    /**
     * The contact URL from the license data wins; the stored host is returned only when that URL
     * is blank.
     */
    private static String getSupportUrl() {
        String t = KMSApplication.getInstance().getLicenseManager().getLicenseData().getLicenseInfo().getProviderInfo().getContactUrl();
        if(!ShieldTextHelper.isBlank(t)) {
            return t;
        }
        return OptionRegistry.getLayoutOptions().getHost();
    }

    /**
     * Starts LicenseInfoActivity for a result; a null activity is skipped. One boolean extra is
     * always set; an active license adds message and icon extras from resolveResultMessage, and
     * any other license adds a second boolean extra.
     */
    public static void startLicenseInfoActivity(Activity activity, int requestCode, boolean trialRequested, int level) {
        if(activity == null) {
            return;
        }

        Intent intent = new Intent(activity, LicenseInfoActivity.class);

        intent.putExtra(decodeString(maxRetries | 0x22, encodedKeys[63], encodedKeys[116]), true);
        LicenseDetails info = KMSApplication.getInstance().getLicenseManager().getQuery().getDetails();
        if(info.isActive()) {
            ActivationResult scheme = resolveResultMessage(trialRequested, level);
            intent.putExtra(decodeString(encodedKeys[7], encodedKeys[154], encodedKeys[29]), scheme.messageResId);
            intent.putExtra(decodeString(encodedKeys[7], 84, encodedKeys[29]), scheme.iconResId);
        } else {
            intent.putExtra(decodeString(encodedKeys[7], 166, 0x21), true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Chooses a result code from the current license details. Expired: 13 when a trial is
     * requested but cannot start, else 7. Active and not expired: a level name when a trial can
     * start or the level differs, else 13. For example, infoLevel 0 with a passed level of 2 gives
     * 14. Returns null when the license is neither expired nor active, or when the level is
     * outside -1 to 3 in the first branch.
     */
    private static ActivationResult resolveResultMessage(boolean trialRequested, int level) {
        LicenseDetails info = KMSApplication.getInstance().getLicenseManager().getQuery().getDetails();
        ActivationResult result = null;
        if(info.isExpired()) {
            boolean canTrial = Sessions.canStartTrial();
            if(!canTrial && trialRequested) {
                result = createResultMessage(13);
            } else {
                result = createResultMessage(7);
            }
        } else {
            if(info.isActive()) {
                int infoLevel = info.getLevel();
                boolean canTrial = Sessions.canStartTrial();
                if(canTrial || level != infoLevel) {
                    switch(infoLevel) {
                    case -1:
                        result = createResultMessage(12);
                        break;
                    case 0:
                        result = createResultMessage(14);
                        break;
                    case 1:
                        result = createResultMessage(11);
                        break;
                    case 2:
                        result = createResultMessage(9);
                        break;
                    case 3:
                        result = createResultMessage(10);
                        break;
                    }
                } else {
                    result = createResultMessage(13);
                }
            }
        }
        return result;
    }

    /**
     * Codes without a case keep message -1 and the expired icon; only 13 and 14 switch to the OK
     * icon.
     */
    private static ActivationResult createResultMessage(int code) {
        int message = -1;
        int icon = R.drawable.license_expired;
        switch(code) {
        case 7:
            message = R.string.str_activation_failed_code_blocked;
            break;
        case 9:
            message = R.string.str_activation_subscription_soft_cancelled;
            break;
        case 10:
            message = R.string.str_activation_subscription_hard_cancelled;
            break;
        case 11:
            message = R.string.str_activation_subscription_paused;
            break;
        case 12:
            message = R.string.str_activation_subscription_undefined;
            break;
        case 13:
            message = R.string.str_activation_subscription_status_not_changed;
            icon = R.drawable.license_ok;
            break;
        case 14:
            message = R.string.str_activation_subscription_activated;
            icon = R.drawable.license_ok;
            break;
        }
        
        return new ActivationResult(message, icon);
    }

    public static boolean canStartTrial() {
        AppSettings settings = OptionRegistry.getLayoutOptions();
        // A trial is possible only while settings are neither synced nor ready, and isTrialEnabled
        // is asked only when both are false.
        boolean stol = !settings.isSynced() && !settings.isReady();
        return stol && KMSApplication.CustomLicensingWrapper.isTrialEnabled();
    }

}
