/*
 * Handles one emulator result, given as an action string plus an Intent, on behalf of an
 * EmulatorManager. It first resolves the target path, then compares the action with four strings
 * built by decode. For the matching action it updates the manager's state, notifies the scan
 * listener and queues statistics through EmulatorManager's static helpers. The constructor fixes
 * the inputs, but run also reads shared manager state (state, scan state, listener and paths), so
 * its effect depends on what other code has set there beforehand.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

import java.io.File;

/**
 * Each instance handles exactly one action. All inputs are fixed at construction and are only read
 * in run.
 */
public class EmulatorCheckTask implements Runnable {

    final EmulatorManager manager;
    final String packageName;
    final String action;
    final Intent intent;

    public EmulatorCheckTask(EmulatorManager manager, String packageName,
            String action, Intent intent) {
        this.manager = manager;
        this.packageName = packageName;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public void run() {
        String target = "";
        // An absolute target path (one starting with the separator) selects file mode. The same
        // flag later chooses between a plain ThreatRecord and an ApplicationThreat.
        final boolean p2p = EmulatorManager.getTargetPath(this.manager).startsWith(File.separator);

        if (p2p) {
            // In file mode a non-null override path takes precedence over the manager's target
            // path.
            target = EmulatorManager.getOverridePath(this.manager) != null
                    ? EmulatorManager.getOverridePath(this.manager)
                    : EmulatorManager.getTargetPath(this.manager);
        } else if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action)) {
            try {
                // Otherwise the target is the installed APK path of packageName. If the package is
                // not installed, the exception is discarded and target stays the empty string. It
                // also stays empty when packageName or action is empty.
                target = EmulatorManager.getContext(this.manager).getPackageManager().getApplicationInfo(
                        this.packageName, 0).publicSourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        try {
            // Each branch calls equals on the decoded constant rather than on action, so a null
            // action matches no branch and the task does nothing further. Any exception thrown
            // inside the branches ends run through the outer catch.
            if (decode(table[5], table[197], offset | 0x23).equals(this.action)) {
                EmulatorManager.reportRaw(this.manager, target, "",
                        decode(table[10], table[5], -table[215]),
                        true, 0, RawStatisticsSender.RawStatisticsRecordType.Heuristic, 0);
            } else if (decode(table[5], table[38], 373).equals(this.action)) {
                // The state is set to Result before the raw statistics record is queued.
                EmulatorManager.setState(this.manager,
                                this.action, EmulatorManager.State.Result);
                EmulatorManager.reportRaw(this.manager, target, "",
                        decode(table[10], table[10], table[10] | 0x152),
                        true, 0, RawStatisticsSender.RawStatisticsRecordType.Heuristic, 0);
            } else if (decode(table[5], table[38], table[212] - 1).equals(this.action)) {
                final String threatName = this.intent.getStringExtra(
                        decode(table[5], table[38], table[10]));
                // Integer.parseInt throws on a missing or non-numeric extra. The outer catch then
                // ends run before any listener call, detection mark or report happens in this
                // branch.
                final int threatLevel = Integer.parseInt(
                        this.intent.getStringExtra(decode(table[5], table[80], 531)));
                final int verdictSource = Integer.parseInt(
                        this.intent.getStringExtra(decode(table[5], table[4], table[4] | 0x1e0)));
                final int verdictSourceId = Integer.parseInt(
                        this.intent.getStringExtra(decode(table[5], table[0], 453)));
                final boolean isSilent =
                        Boolean.valueOf(this.intent.getStringExtra(decode(table[5], table[80], 99)));
                final boolean isDetected =
                        Boolean.valueOf(this.intent.getStringExtra(
                                decode(table[5], table[38], table[38] | 0xc1)));
                // The verdict type and danger are read as int extras. When absent they fall back
                // to UndefinedH and High.
                final VerdictType verdictType = VerdictType.fromInt(this.intent.getIntExtra(
                        decode(table[5], table[78], 275), VerdictType.UndefinedH.getCode()));
                final VerdictDanger verdictDanger = VerdictDanger.fromInt(
                        this.intent.getIntExtra(decode(table[5], table[4], table[4] | 0x190),
                                VerdictDanger.High.getCode()));

                // The listener is told about the threat only while the manager is Running and the
                // event is not silent.
                if (EmulatorManager.getState(this.manager) == EmulatorManager.State.Running) {
                    final ScannerEventListener listener = EmulatorManager.getListener(this.manager);

                    if (listener != null && !isSilent) {
                        ThreatRecord threat;
                        // File mode reports the path as both location fields. Package mode also
                        // carries packageName in an ApplicationThreat.
                        if (p2p) {
                            threat = new ThreatRecord(threatName, target, target, verdictType,
                                    verdictDanger, threatLevel);
                        } else {
                            threat = new ApplicationThreat(threatName,  target,
                                    target, this.packageName, verdictType,
                                    verdictDanger, threatLevel);
                        }

                        final ThreatType threatType = ThreatClassifier.classify(threatName);
                        // Event 1 is always sent to the listener for a reported threat. Event 3
                        // follows unless the manager's scan state equals 2.
                        listener.onScanEvent(1, 0,
                                threat, threatType);

                        if (EmulatorManager.getScanState(this.manager) != 2) {
                            listener.onScanEvent(3, 0,
                                    threat, threatType);
                        }
                    }
                }

                // Marking the target as detected depends only on the isDetected extra, not on the
                // state or the listener.
                if (isDetected) {
                    EmulatorManager.markDetected(this.manager, target, threatName);
                }

                // The on-access statistics record is queued for every threat result that gets this
                // far, including silent ones.
                EmulatorManager.reportOas(this.manager, target, threatName, isSilent,
                        threatLevel, verdictSource, verdictSourceId,
                        OasStatisticsSender.OasStatisticsDetectType.Emulator);
            } else if (decode(table[5], table[80], 311).equals(this.action)) {
                // The message is null when the Intent lacks this extra, and it is passed to
                // reportRaw as is.
                final String message = this.intent.getStringExtra(
                        decode(table[5], table[38], 134));

                // The state becomes Trouble before the raw record is queued, in the same order as
                // the Result branch.
                EmulatorManager.setState(this.manager,
                        this.action, EmulatorManager.State.Trouble);
                EmulatorManager.reportRaw(this.manager, target, message,
                        decode(table[10], table[185], 166),
                        true, 0, RawStatisticsSender.RawStatisticsRecordType.Heuristic, 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The entries of this array serve two purposes. Some are passed as decode arguments, and
     * decode walks the array as per-byte deltas. Changing any entry alters the strings that the
     * action comparisons above depend on.
     */
    private static final byte[] table = {11, -32, -122, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4,
            -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1,
            15, 6, -11, 8, -2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6,
            -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 17, -10, 20, -10,
            13, -7, 9, 2, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8,
            22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -10, -10, 1, 15, 6, -11, 19, 8, -6, -8, 15, 1,
            -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26,
            22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14, -24, 0, 16, -4, 1, 16, 15, 1,
            -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5,
            20, -8, 9, 2, 20, -10, -10, 17, 5, -6, 11, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2,
            -18, 7, -34, 40, 36, -2, 4, -63, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, -7, 21,
            0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20,
            -8, 1, 0, 9, -16, 13, -4, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11,
            11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20, 14,
            -8, 8, -6, -8, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8,
            22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -9, 4, -16, 20, 5, 15, 1, -60, 64, -7, 21, 0,
            -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33,
            -9, -11, 12, -7, 15, -27, 33, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34,
            26, 54, -18, 5, 14, 7, -8, 9, 2, -61, 54, -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64,
            -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1,
            -14, 33, -8, 1, 0, 9, -16, 13, -4, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72,
            58, 11, 11, -6, -8, 22, -2, 6, -65, 26, 22, -1, 1, -14, 33, -19, 13, 3, -7, 6, -4, 12,
            9, 7, 11, 11, -24, 10, 48, -7, 17, 0, -3, -2, -18, 7, -34, 40, 36, -16, 20, 5, -67, 54,
            -48, 72, -7, 6, -4, 12, 9, 15, 1, -60, 64, 
            -7, 21, 0, -8, 16, 4, -5, 17, -72,
            58, 11, 11, -6, -8, 22, -2, 6, -65, 22, 5, 20, -8, 9, 2, 20, -24, 4, 18, -12, 1, 20, 15,
            1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 58, 11, 11, -6, -8, 22, -2, 6, -65, 26,
            22, -1, 1, -14, 33, -6, -14, 16, -11, 8, -3, 20};

    /**
     * This value feeds only the first comparison, through offset | 0x23. Because the field is
     * mutable, changing it changes which string that branch expects.
     */
    private static int offset = 200;

    /**
    * Decodes a string from the table.
    */
    private static String decode(int key, int count, int scramble) {
        // The whole output is derived from the three integer arguments and the table. No other
        // input is read.
        byte[] data = table;
        int index = 0;
        // The output length is count + 28 bytes, so count 0 gives 28 bytes.
        int length = count + 28;
        int value = key * 34 + 65;
        // Reading advances position before each access, so the first delta comes from table index
        // 535 - scramble. Arguments that push the index past the array end throw
        // ArrayIndexOutOfBoundsException.
        int position = 534 - scramble;
        byte[] strbytes = new byte[length];
        // The table is a non-null final array, so this adjustment is not reached.
        if (data == null) {
            value = position + value - 3;
        }
        while (true) {
            int current = index;
            index++;
            // Each stored byte is the running value truncated to 8 bits. The next value is the
            // previous value plus the table entry minus 3.
            strbytes[current] = (byte) value;
            position++;
            if (index == length) {
                // The hibyte-0 String constructor maps each byte to a char with a zero high byte.
                // intern makes equal results share one instance.
                return new String(strbytes, 0).intern();
            }
            value = value + data[position] - 3;
        }
    }

}
