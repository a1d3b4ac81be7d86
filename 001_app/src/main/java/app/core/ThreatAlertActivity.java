/*
 * Shows a modal alert for one detected threat at a time and sends the user's choice back to the
 * component that reported it, chosen by handlerType. Each launch with threat extras adds a record
 * to the static queue in loadThreat. A launch without those extras shows the newest queued record.
 * A button press goes through onActionClicked into a per-handler result and then proceedAndFinish,
 * which removes the record and either opens the next one or closes. The flag extras that
 * evaluateSkip reads are the same ones proceedAndFinish writes, so an instance launched with them
 * closes without showing a dialog.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.wear.WearableEvent;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Activity that shows threat alert.
 */
public class ThreatAlertActivity extends KMSCommonUserActionActivity
        implements KMSCommonUserActionActivity.OnUserActionListener, BlockStateListener {

    /**
     * A static insertion-ordered queue of pending alerts, shared by every instance and kept across
     * activity recreation. ThreatRecords are equal when they tell of the same threat from the same
     * handler, so a screen recreated with its intent does not queue its threat a second time.
     */
    private static LinkedHashSet<ThreatRecord> activeThreats;
    /**
     * Bound in initContentView. Its state is passed as the "globally" argument of the perform
     * methods and is kept across recreation.
     */
    private CheckBox applyToAllBox;
    /**
     * When checked, the threat's package name is appended to SeenRecordStore, either after
     * returning from openUrl or when performAction runs for handler 1.
     */
    private CheckBox dontShowAgainBox;
    /**
     * Record currently on screen. It is null only when no extras and no queued record exist, and
     * in that case evaluateSkip makes the activity close at once.
     */
    ThreatRecord threat;
    /**
     * Set by openUrl before it leaves the activity, so that the next onResume completes the alert.
     * It is saved and restored so the completion survives recreation.
     */
    private boolean awaitingReturn;
    /**
     * Result of evaluateSkip. When true, no dialog is built, state is not saved, and restore is
     * skipped.
     */
    private boolean finishImmediately;
    /**
     * Base start index that openHelp adds 4 to when it builds its extra key.
     */
    private static int extraKeyOffset = 0x97;

    /**
     * Byte table read by decodeString. Many call sites also take decodeString arguments from fixed
     * entries of this table.
     */
    private static final byte[] encodedTable = {
            1, 9, -47, 80, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16, 3, 18, -10,
            7, 0, -63, 64, 3, -10, 2, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16, 3, 18, -10, 7, 0, -63, 54, 10,
            4, 5, -13, 6, -2, -1, 9, -8, 14, 10, 8, -11, 2, -18, 20, -14, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14,
            -16, 3, 18, -10, 7, 0, -63, 60, 6, -7, 10, -14, 3, 9, -9, 7, -1, -42, 54, -32, 31, -13, 14, -48, 35, 18,
            -10, 7, 0, -44, 35, 18, -10, 14, -12, 12, 6, -85, 65, 13, 0, 7, -10, 6, 8, -15, -17, 17, -1, 14, 1, -4, 6,
            -6, -62, 2, -8, 78, 9, -1, 2, -83, 67, 4, -68, 68, -1, 12, 1, -6, 0, -67, 71, 13, -2, -1, -76, 54, -11, -40,
            85, -11, 11, -12, -3, 4, -66, 13, -1, -62, 62, 3, 7, -68, 58, 15, -11, -58, 59, -2, 8, 5, -6, -4, 14, -9,
            15, -2, -5, -4, -53, 70, -13, 16, 1, -10, 6, -6, 13, -68, 20, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, 18, -26,
            2, 16, -18, 9, 4, 8, 13, -11, -13, 16, 1, -10, 6, -6, 13, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16,
            3, 18, -10, 7, 0, -63, 71, -11, 11, -12, -3, 20, -10, 6, -7, 10, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13,
            14, -16, 3, 18, -10, 7, 0, -63, 57, 4, 4, -6, -5, 18, -14, 20, -11, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13,
            14, -16, 3, 18, -10, 7, 0, -63, 67, -14, 3, 9, -9, 7, -1, 11, 13, -11, 2, -4, 2, 16, -7, -21, 19, 13, -14,
            3, -12, 15, 1, -13, 0, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16, 3, 18, -10, 7, 0, -63, 71, 6, -8,
            -10, 13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16, 3, 18, -10, 7, 0, -63, 70, -10, -6, 18, -12, 5, 12,
            13, -1, -62, 62, 3, 7, -68, 72, -1, -13, 14, -16, 3, 18, -10, 7, 0, -63, 63, -10, 21, -6, -10, 6, -2, 0, 3,
            13, -2, -1, 6, -2, -1, 9, -8, 14, 10, 8, -11, 2, -18, 20, -14, 27, -26, 12, 0, 7, 12, -11, -10, 8, 9, 9,
            -24, 16, 0, -11, -2, 14
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // threat and finishImmediately are set before super.onCreate so that the overridden hooks
        // shouldSkipDialog and initContentView already have them.
        final Intent intent = getIntent();
        threat = loadThreat(intent);
        evaluateSkip(intent);
        super.onCreate(savedInstanceState);
        finishIfNeeded(intent);
    }

    // Nothing is shown when there is no threat, its app or file is already gone, or the alert is being closed.
    private void evaluateSkip(Intent intent) {
        // An application record counts as missing when its package is no longer installed. A file
        // record counts as missing when its path no longer exists.
        boolean appMissing = threat != null && threat.kind == 2 && threat.packageName != null
                && !ForegroundApp.isPackageInstalled(this, threat.packageName);
        boolean fileMissing = threat != null && threat.kind == 1 && threat.filePath != null
                && !new File(threat.filePath).exists();
        // Either of the two boolean extras that proceedAndFinish can put into its restart bundle
        // also forces an immediate close.
        finishImmediately = threat == null || fileMissing || appMissing
                || intent.getBooleanExtra(decodeString(0x150, -encodedTable[0x66],
                        encodedTable[0x61] - 1), false)
                || intent.getBooleanExtra(decodeString(encodedTable[0x182], 0x2e, 0x22), false);
    }

    private void finishIfNeeded(Intent intent) {
        if (finishImmediately) {
            // Without FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS the activity goes through
            // Utils.restartActivity with no extras. With it, the activity finishes, and it opens
            // the main screen first when the first skip flag is present.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) == 0){
                Utils.restartActivity(this, ThreatAlertActivity.class, null);
            } else {
                if (intent.getBooleanExtra(decodeString(0x150, -encodedTable[0x66],
                                encodedTable[0x61] - 1), false)) {
                    Utils.openMainScreen(this, 0, true);
                }
                finish();
            }
        }
    }

    @Override
    protected boolean shouldSkipDialog() {
        // Returning the skip decision lets the base class leave the dialog out for instances that
        // are about to close.
        return finishImmediately;
    }

    @Override
    protected void initContentView(View view) {
        ((TextView)view.findViewById(R.id.virus_info_subtitle)).setText(threat.threatName);
        final TextView appName = (TextView)view.findViewById(R.id.virus_info_app_name);
        final TextView fileName = (TextView)view.findViewById(R.id.virus_info_file_name);
        final TextView filePath = (TextView)view.findViewById(R.id.virus_info_file_path);
        final ImageView icon = (ImageView)view.findViewById(R.id.virus_info_icon);
        String path = threat.filePath;
        // An application record shows that app's icon and label. A file record shows the raw
        // package name only when one is present. Both show the file name and parent folder of
        // filePath.
        if (threat.kind == 2) {
            icon.setImageDrawable(Utils.getAppIcon(threat.packageName));
            appName.setVisibility(View.VISIBLE);
            appName.setText(Utils.getAppLabel(threat.packageName));
        } else if (threat.packageName != null) {
            appName.setVisibility(View.VISIBLE);
            appName.setText(threat.packageName);
        }

        fileName.setText(Utils.getFileName(path));
        filePath.setText(Utils.getParentPath(path));

        applyToAllBox = (CheckBox) view.findViewById(R.id.applyToAllCheckbox);
        dontShowAgainBox = (CheckBox) view.findViewById(R.id.dontShowAgain);

        // Apply-to-all stays visible only for handler 1 with a non-application record. In every
        // other case it is hidden, and for system apps the don't-show-again box is shown instead.
        if (threat.handlerType != 1 ||
                threat.kind == 2) {
            applyToAllBox.setVisibility(View.GONE);
            if (Utils.isSystemApp(threat.packageName)) {
                dontShowAgainBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected DialogConfig createDialogConfig() {
        ThreatType type = threat.threatType;
        boolean ware = false;
        // Riskware and Adware use the Warning style and the riskware title. Every other type,
        // including null, uses the Error style and the virus title.
        if (type == ThreatType.Riskware || type == ThreatType.Adware) {
            ware = true;
        }

        DialogConfigBuilder builder = new DialogConfigBuilder()
                .setStyle(getDialogStyle(ware))
                .setTitle(getThreatTitle(ware))
                .setLayout(R.layout.alert_dialog_user_action_virus_info);

        // Application records get help/skip/stop-or-delete buttons. File records get
        // quarantine/skip/delete buttons.
        if (threat.kind == 2) {
            addThreatActions(builder);
        } else {
            addVirusActions(builder);
        }

        return builder.build();
    }

    private void addThreatActions(DialogConfigBuilder builder) {

        ActionButton help = new ActionButton(
                this,
                3,
                R.string.str_array_virus_in_application_detected_actions_help);
        ActionButton skip = new ActionButton(
                this,
                2,
                R.string.str_array_virus_in_application_detected_actions_skip);
        ActionButton stop = null;

        // A system app gets action 4, which opens a URI for the package through openUrl, in place
        // of delete action 0.
        if (Utils.isSystemApp(threat.packageName)) {
            stop = new ActionButton(
                    this,
                    4,
                    R.string.str_array_virus_in_application_detected_actions_stop,
                    R.color.kis_dialog_text_states_red);
        } else {
            stop = new ActionButton(this, 0,
                    R.string.str_array_virus_in_application_detected_actions_delete,
                    R.color.kis_dialog_text_states_red);
        }

        builder
                .setFirstButton(help)
                .setSecondButton(skip)
                .setThirdButton(stop);
    }

    private void addVirusActions(DialogConfigBuilder builder) {
        ActionButton quarantine = new ActionButton(this,
                1,
                R.string.str_array_virus_detected_actions_quarantine);
        ActionButton delayed = new ActionButton(this,
                2,
                R.string.str_array_virus_detected_actions_skip);
        ActionButton delete = new ActionButton(this,
                0,
                R.string.str_array_virus_detected_actions_delete,
                R.color.kis_dialog_text_states_red);

        builder
                .setFirstButton(quarantine)
                .setSecondButton(delayed)
                .setThirdButton(delete);
    }

    private String getThreatTitle(final boolean ware) {
        return getString(ware ?R.string.str_av_riskware_detected_title :
                R.string.str_av_virus_detected_title);
    }

    private UserActionDialogStyle getDialogStyle(final boolean ware) {
        return ware ? UserActionDialogStyle.Warning : UserActionDialogStyle.Error;
    }

    @Override
    public void onResume() {
        // Runs when the user comes back from the screen opened by openUrl. It records the package
        // if requested and then completes the alert as a non-ware case.
        if (awaitingReturn) {
            awaitingReturn = false;
            if (dontShowAgainBox.isChecked()) {
                SeenRecordStore.appendLine(threat.packageName);
            }
            proceedAndFinish(false);
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The record returned here is not stored in threat, but a record built from the new extras
        // is still added to the shared queue.
        loadThreat(intent);
        evaluateSkip(intent);
        finishIfNeeded(intent);
    }

    private ThreatRecord loadThreat(Intent intent) {
        ThreatRecord tn = null;
        Bundle b = intent.getExtras();
        // The blank check uses the same key that later fills threatName, so a launch without a
        // threat name falls back to the queue.
        if (b == null || StringUtils2.isBlank(b.getString(
                decodeString(encodedTable[0x10b], -encodedTable[2], -encodedTable[2] & 0xf2)))) {
            if (activeThreats == null || activeThreats.isEmpty()) {
                return null;
            } else {
                // Takes the last element in insertion order, which is the newest distinct record.
                // Adding an equal record again does not move it.
                tn = (ThreatRecord) activeThreats.toArray()[activeThreats.size() - 1];
                WearNotifier.notifyWithLevel(1003, WearableEvent.Level.Critical);
                return tn;
            }
        }

        tn = new ThreatRecord();

        tn.threatType = (ThreatType) b.get(decodeString(0x13a, -encodedTable[2],
                -encodedTable[2] & 0xf2));
        tn.handlerType = b.getInt(decodeString(0x169, 0x27, 0x22));
        tn.kind = b.getInt(decodeString(encodedTable[0x05], -encodedTable[2],
                -encodedTable[2] & 0xf2));
        tn.packageName = b.getString(decodeString(0x10f, -encodedTable[0x66],
                encodedTable[0x61] - 1));
        tn.filePath = b.getString(decodeString(0xf4, -encodedTable[0x5a],
                -encodedTable[0x5a] & 0xf7));
        tn.threatName = b.getString(decodeString(encodedTable[0x10b], -encodedTable[2],
                -encodedTable[2] & 0xf2));
        tn.threatInfo = b.getParcelable(decodeString(0xd8, 0x29, encodedTable[0x61] - 1));
        // The queue is created lazily on the first launch that carries threat extras.
        if (activeThreats == null) {
            activeThreats = new LinkedHashSet<ThreatRecord>();
        }
        activeThreats.add(tn);
        WearNotifier.notifyWithLevel(1003, WearableEvent.Level.Critical);
        return tn;
    }

    final void proceedAndFinish(boolean ware) {
        final AntivirusController controller = AppRoot.getAntivirusController();
        // Clears the pending state of the reporting component before the record leaves the queue.
        // Handlers other than 1 and 3 need no reset.
        if (threat.handlerType == 1) {
            ScanControl.resetAction();
        } else if (threat.handlerType == 3) {
            controller.getMonitorHandle().reset();
        }

        // The shared queue has no synchronization, so it is only changed on the main thread.
        if (!UiThreads.isMainThread()) {
            throw new RuntimeException(decodeString(encodedTable[0x99] + 1, encodedTable[0x14], encodedTable[0x14]));
        }
        activeThreats.remove(threat);

        // If other threats remain, a fresh launch with no extras shows the newest of them through
        // loadThreat's fallback.
        if (!activeThreats.isEmpty()) {
            startActivity(new Intent(this, ThreatAlertActivity.class));
            finish();
        } else if (threat.handlerType != 1) {
            Bundle b = new Bundle();
            // The ware argument picks which of the two skip flags goes into the restart bundle.
            // Both make the restarted instance close at once through evaluateSkip. Handler 1
            // instead finishes without a restart.
            if (ware) {
                b.putBoolean(decodeString(encodedTable[0x182], 0x2e, 0x22), true);
            } else {
                b.putBoolean(decodeString(0x150, -encodedTable[0x66],
                        encodedTable[0x61] - 1), true);
            }
            Utils.restartActivity(this, ThreatAlertActivity.class, b);
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an instance that has no record or is about to close, since its
        // checkboxes may never have been bound.
        if (threat == null || finishImmediately) {
            return;
        }
        outState.putBoolean(decodeString(-encodedTable[0x66], encodedTable[0x10b] - 1,
                encodedTable[0x19]), applyToAllBox != null && applyToAllBox.isChecked());
        outState.putBoolean(decodeString(0x187, 0x27, encodedTable[0x19]),
                dontShowAgainBox != null && dontShowAgainBox.isChecked());
        outState.putBoolean(decodeString(0x128, 0x33, encodedTable[0x38]), awaitingReturn);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // finishImmediately has already been recomputed in onCreate, so a closing instance does
        // not touch the unbound checkboxes.
        if (savedInstanceState == null || finishImmediately) {
            return;
        }
        applyToAllBox.setChecked(savedInstanceState.getBoolean(decodeString(
                -encodedTable[0x66],encodedTable[0x10b] - 1, encodedTable[0x19])));
        dontShowAgainBox.setChecked(savedInstanceState.
                getBoolean(decodeString(0x187, 0x27, encodedTable[0x19])));
        awaitingReturn = savedInstanceState.
                getBoolean(decodeString(0x128, 0x33, encodedTable[0x38]));
    }

    @Override
    public boolean isDismissible() {
        // Returning false makes the alert non-dismissible, so a threat can only leave the queue
        // through one of its actions.
        return false;
    }

    @Override
    protected int getHelpTopic() {
        return R.raw.kis_72426;
    }

    public static boolean hasActiveThreats() {
        // True only when at least one queued threat is still waiting for an answer.
        return activeThreats != null && !activeThreats.isEmpty();
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, ThreatAlertActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT reuses a running instance through onNewIntent. The
        // intent has no extras, so it shows the newest queued threat.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
    }

    @Override
    public void onActionClicked(final int id, View v) {
        // Despite its name, this local holds the apply-to-all state and is passed as the
        // "globally" flag. Only case 2 passes ware=true to proceedAndFinish.
        boolean ware = applyToAllBox.isChecked();
        boolean seen = dontShowAgainBox.isChecked();
        switch (id) {
            case 0:
                // The argument is true when the package is an active device admin. For handler 2
                // the result is not sent now; it waits for onBlockStateChanged.
                removeThreat(!isNotDeviceAdmin());
                if (threat.handlerType == 2) {
                    AppRoot.getAntivirusController().getSettings().addListener(this);
                } else {
                    // Action 0 sends result code 1, action 1 goes through performSkip and sends
                    // code 2, and action 2 goes through performAction and sends code 3.
                    performDelete(ware);
                    proceedAndFinish(false);
                }
                break;
            case 1:
                performSkip(ware);
                proceedAndFinish(false);
                break;
            case 2:
                performAction(ware, seen);
                proceedAndFinish(true);
                break;
            case 3:
                openHelp();
                break;
            case 4:
                openUrl();
                break;
        }
    }

    private void removeThreat(final boolean isDeviceAdmin) {
        final ThreatRecord2 threatRecord = new ThreatRecord2(threat.threatName, threat.filePath,
                threat.filePath, true, threat.packageName,
                true, false);
        final Antivirus antivirus = KMSApplication.getAntivirus();
        // A non-persistent device state takes precedence over the device-admin check when choosing
        // the removal call.
        if (DeviceState.isNonPersistent()) {
            antivirus.removeNonpersitentThreat(threatRecord, this);
        } else {
            if (isDeviceAdmin) {
                antivirus.removeDeviceAdminThreat(threatRecord, this);
            } else {
                antivirus.removeThreat(threatRecord);
            }
        }
    }

    private boolean isNotDeviceAdmin() {
        // An empty or null package name counts as "not an admin". So does a null admin list or a
        // package that matches no active admin.
        if(TextUtils.isEmpty(threat.packageName)){
            return true;
        }
        final List<ComponentName> adminList = DeviceAdminHelper.getActiveAdmins2(this);
        if (adminList != null) {
            for (ComponentName componentName : adminList) {
                if (componentName.getPackageName().equals(threat.packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openHelp() {
        final Intent intent = new Intent(this, KMSHelpActivity.class);
        // Passes this activity's help topic to the help screen under a key built from
        // extraKeyOffset.
        intent.putExtra(decodeString(extraKeyOffset + 4, 0x34, encodedTable[0x61] - 1),
                getHelpTopic());
        startActivity(intent);
    }

    private void performAction(final boolean globally, final boolean seen) {
        final AntivirusController controller = AppRoot.getAntivirusController();
        // Sends result code 3 to the component chosen by handlerType. Any other handlerType sends
        // nothing. For handler 1 it also records the package when don't-show-again is checked.
        switch (threat.handlerType) {
            case 1: {
                if (seen) {
                    SeenRecordStore.appendLine(threat.packageName);
                }
                ScanControl.setAction(3, globally);
                break;
            }
            case 2: {
                VirusDetectionHandler.reportThreat(3, threat.threatInfo);
                break;
            }
            case 3: {
                controller.getMonitorHandle().onResult(3);
                break;
            }
        }
    }

    private void performSkip(boolean globally) {
        final AntivirusController controller = AppRoot.getAntivirusController();
        // Same dispatch by handlerType as performAction, but with result code 2.
        switch (threat.handlerType) {
            case 1: {
                ScanControl.setAction(2, globally);
                break;
            }
            case 2: {
                VirusDetectionHandler.reportThreat(2, threat.threatInfo);
                break;
            }
            case 3: {
                controller.getMonitorHandle().onResult(2);
                break;
            }
        }
    }

    final void performDelete(boolean globally) {
        final AntivirusController controller = AppRoot.getAntivirusController();
        // Same dispatch by handlerType, with result code 1.
        switch (threat.handlerType) {
            case 1: {
                ScanControl.setAction(1, globally);
                break;
            }
            case 2: {
                VirusDetectionHandler.reportThreat(1, threat.threatInfo);
                break;
            }
            case 3: {
                controller.getMonitorHandle().onResult(1);
                break;
            }
        }
    }

    private void openUrl() {
        // Set before startActivity so that the onResume after the user returns finishes the alert.
        awaitingReturn = true;
        startActivity(new Intent(decodeString(0xac, 0x19, -encodedTable[0x5c]),
                Uri.parse(decodeString(encodedTable[0x03] - 1, encodedTable[0x07],
                        -encodedTable[2]) + threat.packageName)));
        // Reports action 4 to ScanControl for this threat only, never globally.
        ScanControl.setAction(4, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that lands outside the window is consumed so that super does not handle it,
        // which matches isDismissible returning false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        // The window touch slop widens the inside area on every side. For example, with a 1080 px
        // wide decor view and a slop of 16, x = -10 is still inside and x = 1097 is outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onBlockStateChanged() {
        // The listener is removed first so that it fires once per delete, then the package check
        // is posted to the UI thread.
        AppRoot.getAntivirusController().getSettings().removeListener(this);
        this.runOnUiThread(new PackageCheckTask(this));
    }

    static final class ThreatRecord {
        ThreatType threatType;
        int handlerType;
        int kind; // 1 - file, 2 - application
        String packageName;
        String filePath;
        String threatName;
        ThreatInfo threatInfo;

        private ThreatRecord() {}

        @Override
        public boolean equals(Object o) {
            // Two records are equal when type, handler, kind and the three strings all match.
            // threatInfo is left out, so an alert that is re-sent with a new parcel does not add a
            // second entry.
            if (!(o instanceof ThreatRecord)) return false;
            ThreatRecord other = (ThreatRecord) o;
            return threatType == other.threatType && handlerType == other.handlerType && kind == other.kind
                    && TextUtils.equals(packageName, other.packageName) && TextUtils.equals(filePath, other.filePath)
                    && TextUtils.equals(threatName, other.threatName);
        }

        @Override
        public int hashCode() {
            // Concatenation writes null fields as "null", and equal records always give equal
            // strings and handler values, so this stays consistent with equals. For example,
            // handlerType 2 adds 2 after the string hash is multiplied by 31.
            return (packageName + filePath + threatName).hashCode() * 31 + handlerType;
        }
    }

    private static String decodeString(int start, int offset, int key) {
        int index = 0;
        // The first output byte is key + 65. Each later byte i adds table[start + 4 + i] - 1 to
        // the byte before it, so the string is a running sum over the table.
        int mask = key + 65;
        int currentByte = start + 4;
        byte[] table = encodedTable;
        // The output length is 70 - offset bytes. For example, an offset of 60 yields a
        // 10-character string.
        int length = 70 - offset;
        byte[] decoded = new byte[length];

        if (table == null) {
            mask = currentByte + mask - 1;
        }
        while (true) {
            decoded[index] = (byte) (mask);
            currentByte++;
            if (++index == length) {
                // This String(byte[], int) constructor sets the high byte of each char to zero, so
                // each char is the byte taken as 0–255. Interning gives every call with the same
                // arguments the same instance.
                return new String(decoded, 0).intern();
            }
            mask = mask + table[currentByte] - 1;
        }
    }

}
