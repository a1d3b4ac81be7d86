package com.evvania.antivirus.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older main screen's folder picker (its scan dialog's third entry) opens on "/" and the
 * storage; in the storage, a folder's scan button starts the scan of that folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AvSelectFolderActivityTest {

    @Test
    public void aFoldersScanButtonScansThatFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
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
    }
}
