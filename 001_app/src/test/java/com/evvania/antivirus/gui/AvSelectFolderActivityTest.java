package com.evvania.antivirus.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.FolderScanTest;
import app.core.AppRoot;
import app.core.OptionRegistry;
import app.core.ScanControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older main screen's folder picker (its scan dialog's third entry) opens on "/" and the
 * storage; in the storage, a folder's scan button starts the scan of that folder, which finds the
 * test threat there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AvSelectFolderActivityTest {
    private final Object action = OptionRegistry.getBaseOptions().getValue(2);

    @After
    public void tearDown() {
        OptionRegistry.getBaseOptions().setValue(2, action);
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test(timeout = 60000)
    public void aFoldersScanButtonScansThatFolder() throws Exception {
        FolderScanTest.startAntivirus();
        OptionRegistry.getBaseOptions().setValue(2, 3); // threats found by a scan are reported
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        Files.write(new File(folder, "eicar.com").toPath(),
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes(StandardCharsets.US_ASCII));
        AvSelectFolderActivity picker = Robolectric.buildActivity(AvSelectFolderActivity.class).setup().get();
        ListView rows = picker.getListView();

        // Rows: the current place, "/", then the storage, which the tap opens.
        rows.getAdapter().getView(2, null, rows).performClick();
        View download = rows.getAdapter().getView(1, null, rows);
        assertEquals("Download/", ((TextView) download.findViewById(R.id.TextView01)).getText().toString());
        download.findViewById(R.id.ScanBtn).performClick();

        Intent scan = shadowOf(picker).getNextStartedActivity();
        assertEquals(AvScanFilesActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(new File(folder.getPath()), new File(scan.getStringExtra("SCAN_PATH")));

        // The scan state is static: an earlier test's folder scan (type 1, ended) would end the wait before this scan starts.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(ScanControl.class, "controller"), "scanMode", 0);
        Robolectric.buildActivity(AvScanFilesActivity.class, scan).setup();
        for (int i = 0; i < 600 && (ScanControl.getScanType() != 1 || ScanControl.isScanRunning()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(ScanControl.isScanRunning());
        assertEquals(1, ScanControl.getScanType()); // the folder scan
        assertEquals(1, ScanControl.getThreatCount());
    }
}
