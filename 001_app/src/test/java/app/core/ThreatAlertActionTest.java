package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evvania.R;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.ScanSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A scan set to ask the user (the action on threats as the scan parameters screens keep it: scan
 * setting 2, 1-based, which is base option 2) stops at a threat and opens the threat alert; its
 * delete action removes the file and the scan goes on to its end; an action applied to all answers
 * the scan's next threats without another alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ThreatAlertActionTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Object action = OptionRegistry.getBaseOptions().getValue(2);
    private final Object option1 = OptionRegistry.getBaseOptions().getValue(1);

    @After
    public void tearDown() {
        OptionRegistry.getBaseOptions().setValue(1, option1).setValue(2, action);
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test(timeout = 60000)
    public void deleteInTheAlertRemovesTheFileAndTheScanEnds() throws Exception {
        File dir = askingScanFolder();
        File threat = new File(dir, "eicar.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        long quarantined = KMSApplication.getAntivirus().getQuarantineObjectsCount();

        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        Intent alert = awaitAlert();
        assertNotNull(alert);
        assertEquals(ThreatAlertActivity.class.getName(), alert.getComponent().getClassName());
        ThreatAlertActivity activity = Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup().get();
        ListView actions = activity.getListView();
        // The actions: quarantine, skip, delete.
        actions.getAdapter().getView(2, null, actions).performClick();

        scan.join(20000);
        assertFalse(scan.isAlive());
        assertFalse(threat.exists());
        assertEquals(quarantined, KMSApplication.getAntivirus().getQuarantineObjectsCount()); // deleted, not quarantined
        assertEquals(1, ScanControl.getThreatCount());
        assertEquals(0, ScanControl.getErrorCount());
    }

    @Test(timeout = 60000)
    public void skipAppliedToAllAnswersTheNextThreatWithoutAnotherAlert() throws Exception {
        File dir = askingScanFolder();
        File first = new File(dir, "eicar.com");
        File second = new File(dir, "eicar2.com");
        Files.write(first.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(second.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));

        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        Intent alert = awaitAlert();
        assertNotNull(alert);
        ThreatAlertActivity activity = Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup().get();
        // A file's alert offers apply-to-all; do-not-show-again is only for system apps' alerts.
        assertFalse("do not show again offered", activity.findViewById(R.id.dontShowAgain).isShown());
        ((CheckBox) activity.findViewById(R.id.applyToAllCheckbox)).setChecked(true);
        ListView actions = activity.getListView();
        actions.getAdapter().getView(1, null, actions).performClick(); // skip

        scan.join(20000);
        assertFalse(scan.isAlive()); // an alert for the second threat would hold the scan
        assertTrue(first.exists());
        assertTrue(second.exists());
        assertEquals(2, ScanControl.getThreatCount());
    }

    @Test(timeout = 60000)
    public void quarantineInTheAlertMovesTheFileToTheQuarantine() throws Exception {
        File dir = askingScanFolder();
        File threat = new File(dir, "eicar.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        long quarantined = KMSApplication.getAntivirus().getQuarantineObjectsCount();

        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        Intent alert = awaitAlert();
        assertNotNull(alert);
        ThreatAlertActivity activity = Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup().get();
        ListView actions = activity.getListView();
        actions.getAdapter().getView(0, null, actions).performClick(); // quarantine

        scan.join(20000);
        assertFalse(scan.isAlive());
        assertFalse(threat.exists());
        assertEquals(quarantined + 1, KMSApplication.getAntivirus().getQuarantineObjectsCount());
    }

    @Test(timeout = 60000)
    public void aScanSetToQuarantineOrDeleteHandlesTheThreatWithoutAnAlert() throws Exception {
        File dir = askingScanFolder();
        OptionRegistry.getBaseOptions().setValue(2, 0); // quarantine, the action list's first entry
        File threat = new File(dir, "eicar.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        long quarantined = KMSApplication.getAntivirus().getQuarantineObjectsCount();

        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        scan.join(20000);
        assertFalse(scan.isAlive());
        assertFalse(threat.exists());
        assertEquals(quarantined + 1, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        assertNotNull(FolderScanTest.awaitReport(2, threat)); // the antivirus reports' quarantined row

        // Set to delete, the list's third action: the threat is removed, not quarantined.
        ((ScanSettings) ServiceLocator.getInstance().get(0)).set(2, 3);
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        scan.join(20000);
        assertFalse(scan.isAlive());
        assertFalse(threat.exists());
        assertEquals(quarantined + 1, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        assertNotNull(FolderScanTest.awaitReport(1, threat)); // the antivirus reports' deleted row
    }

    @Test(timeout = 60000)
    public void anAlertRecreatedByATurnIsAnsweredOnce() throws Exception {
        File dir = askingScanFolder();
        File threat = new File(dir, "eicar.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));

        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                dir.getAbsolutePath(), false, false, true, null);
        Intent alert = awaitAlert();
        assertNotNull(alert);
        ActivityController<ThreatAlertActivity> controller =
                Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup();
        controller.recreate(); // the screen turned
        ListView actions = controller.get().getListView();
        actions.getAdapter().getView(1, null, actions).performClick(); // skip
        scan.join(20000);
        assertFalse(scan.isAlive());

        // An alert opened after the answer shows another threat (one queued before), not this one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (ThreatAlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                ThreatAlertActivity again = Robolectric.buildActivity(ThreatAlertActivity.class, next).create().get();
                assertTrue(again.threat == null || !threat.getAbsolutePath().equals(again.threat.filePath));
            }
        }
    }

    /** The scan set to ask the user, with what the start sets up; returns an empty folder to scan. */
    private static File askingScanFolder() throws Exception {
        FolderScanTest.startAntivirus();
        OptionRegistry.getBaseOptions().setValue(1, false);
        ((ScanSettings) ServiceLocator.getInstance().get(0)).set(2, 2); // ask, the list's second action
        return Files.createTempDirectory("scan").toFile();
    }

    /** The activity the scan opens (its threat alert), or null if none opens in thirty seconds. */
    private static Intent awaitAlert() throws Exception {
        Intent alert = null;
        for (int i = 0; i < 600 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (alert == null) {
                Thread.sleep(50);
            }
        }
        return alert;
    }
}
