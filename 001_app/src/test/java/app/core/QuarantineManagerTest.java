package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsavia.antivirus.QuarantineItemInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The quarantine as AntivirusImpl drives it: QuarantineManager opened on the engine services
 * (ScanBackend), a threat's file moved in (op "restoreFile" as AntivirusImpl calls it for adding),
 * listed through QuarantineCollector and kept for the next session; an unknown item is an error.
 * Restore, remove and clear, through the program's quarantine panel: AntivirusQuarantineDetailPanelTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuarantineManagerTest {

    private static QuarantineManager open(File dir) {
        return QuarantineManager.open(new ScanBackend(), dir.getAbsolutePath(),
                new LibraryPaths(RuntimeEnvironment.getApplication()));
    }

    private static List<QuarantineItemInfo> items(QuarantineManager manager) {
        QuarantineCollector collector = new QuarantineCollector();
        manager.registerCallback(collector, 0, (int) manager.getDatabaseTime());
        return collector.getQuarantineItems();
    }

    @Test
    public void threatIsQuarantinedListedAndKeptAndAnUnknownItemIsAnError() throws Exception {
        File quarantine = Files.createTempDirectory("quarantine").toFile();
        File folder = Files.createTempDirectory("downloads").toFile();
        File threat = new File(folder, "eicar.com");
        Files.write(threat.toPath(), "test threat".getBytes(StandardCharsets.US_ASCII));

        QuarantineManager manager = open(quarantine);
        assertNotNull(manager);
        assertTrue(manager.isProtectionEnabled());
        assertEquals(0, manager.restoreFile(threat.getAbsolutePath(), "EICAR-Test-File"));
        assertTrue(threat.delete());

        List<QuarantineItemInfo> items = items(manager);
        assertEquals(1, items.size());
        QuarantineItemInfo item = items.get(0);
        assertEquals("eicar.com", item.mFileName);
        assertEquals(folder.getAbsolutePath(), item.mFilePath);
        assertEquals("EICAR-Test-File", item.mVirusName);

        // Kept across a new session on the same folder, as after a restart.
        assertEquals(1, open(quarantine).getDatabaseTime());
        assertEquals(-2, manager.quarantineFile("no-such-item", folder.getAbsolutePath()));
        assertEquals(-2, manager.restoreFile(new File(folder, "missing.apk").getAbsolutePath(), "X"));
    }

    /** A threat whose name holds a tab and a line break is listed as it is after a restart. */
    @Test
    public void aThreatWithATabOrLineBreakInItsNameIsKept() throws Exception {
        File quarantine = Files.createTempDirectory("quarantine").toFile();
        File folder = Files.createTempDirectory("downloads").toFile();
        File threat = new File(folder, "eicar\tcopy\n.com");
        Files.write(threat.toPath(), "test threat".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, open(quarantine).restoreFile(threat.getAbsolutePath(), "EICAR-Test-File"));

        List<QuarantineItemInfo> items = items(open(quarantine));
        assertEquals(1, items.size());
        assertEquals("eicar\tcopy\n.com", items.get(0).mFileName);
        assertEquals(folder.getAbsolutePath(), items.get(0).mFilePath);
    }
}
