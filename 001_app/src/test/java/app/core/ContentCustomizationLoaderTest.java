package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarex.componenets.ipm.xml.SeverityEnum;
import com.dorrarex.components.ipm.xml.ApplicationStatus;
import com.dorrarex.components.ipm.xml.IpmContentCustomization;
import com.dorrarex.components.ipm.xml.LicenseStatus;
import com.dorrarex.components.ipm.xml.NewsType;
import com.dorrarex.components.ipm.xml.Schedule;

import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.ScreenApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ContentCustomizationLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final DisplayOptions scan = OptionRegistry.getScanOptions();
    private final int scanned = scan.getLimit();
    private final int unhandled = scan.getOffset();

    @After
    public void restoreScanOptions() {
        scan.setLimit(scanned);
        scan.setOffset(unhandled);
        scan.saveAll();
    }

    private File write(String xml) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void newsWithItsScheduleIsRead() throws Exception {
        File file = write("<IpmContentCustomization Version=\"2\"><News>"
                + "<Id>N1</Id><ContentUri>news/index.html</ContentUri><Severity>WARNING</Severity>"
                + "<Title>Bases</Title><Announcement>Update them</Announcement>"
                + "<Schedule><LicenseSettings><Excluded><LicenseStatus>BLOCKED</LicenseStatus></Excluded>"
                + "<DaysToExpiration><From>0</From><To>7</To></DaysToExpiration></LicenseSettings>"
                + "<Included><ApplicationStatus>BASES_OUT_OF_DATE</ApplicationStatus></Included></Schedule>"
                + "<AutoOpenInApplication>true</AutoOpenInApplication></News>"
                + "<GooglePlaySettings><Id>gp</Id></GooglePlaySettings></IpmContentCustomization>");

        IpmContentCustomization customization = ContentCustomizationLoader.parseCustomization(file);

        NewsType news = customization.getNews();
        assertEquals("N1", news.getId());
        assertEquals(SeverityEnum.WARNING, news.getSeverity());
        assertTrue(news.isAutoOpenInApplication());
        Schedule schedule = news.getSchedule();
        assertEquals(LicenseStatus.BLOCKED, schedule.getLicenseSettings().getExcluded().getLicenseStatus().get(0));
        assertEquals(7, schedule.getLicenseSettings().getDaysToExpiration().get(0).getTo().intValue());
        assertEquals(ApplicationStatus.BASES_OUT_OF_DATE, schedule.getIncluded().getApplicationStatus().get(0));
        assertEquals("gp", customization.getGooglePlaySettings().getId());
    }

    /** A licence query with nothing set (no licence). */
    static final LicenseQuery NO_LICENSE = new LicenseQuery() {
        public boolean isRevoked() { return false; }
        public int getCount() { return 0; }
        public long getSerial() { return 0; }
        public long getDuration() { return 0; }
        public boolean isLocked() { return false; }
        public int getPriority() { return 0; }
        public LicenseDetails getDetails() { return new DefaultLicenseState(); }
        public boolean hasFlag(int flag) { return false; }
        public boolean isEnabled() { return false; }
        public int getRetries() { return 0; }
        public String getName() { return null; }
    };

    /**
     * A news for untreated threats applies while the last scan left threats unhandled (scan
     * options entry 6), not after a clean scan that checked files (entry 4, the objects scanned).
     */
    @Test
    public void newsForUntreatedThreatsFollowsTheThreatsLeftUnhandled() throws Exception {
        NewsMessage news = new NewsMessage(ContentCustomizationLoader.parseCustomization(write(
                "<IpmContentCustomization Version=\"2\"><News><Id>N2</Id><Schedule><Included>"
                + "<ApplicationStatus>THREATS_SUSPICIOUS_UNTREATED</ApplicationStatus></Included>"
                + "</Schedule></News></IpmContentCustomization>")).getNews());
        LicenseDataHolder data = new SettingsStore(LicenseDetailPanelTest.EMPTY_CONFIG);
        scan.setLimit(12);
        scan.setOffset(0);
        assertFalse(news.isApplicable(NO_LICENSE, data));
        scan.setOffset(1);
        assertTrue(news.isApplicable(NO_LICENSE, data));
    }

    /** A news whose dates have passed is no longer shown; one whose dates hold now is. */
    @Test
    public void anExpiredNewsGivesNoMessage() throws Exception {
        LicenseDataHolder data = new SettingsStore(LicenseDetailPanelTest.EMPTY_CONFIG);
        String dir = folder.getRoot().getAbsolutePath();
        assertNull(dated("N3", "2000-01-01T00:00:00", "2001-01-01T00:00:00").createMessage(dir, NO_LICENSE, data));
        assertNotNull(dated("N4", "2000-01-01T00:00:00", "2100-01-01T00:00:00").createMessage(dir, NO_LICENSE, data));
    }

    private NewsMessage dated(String id, String from, String to) throws Exception {
        return new NewsMessage(ContentCustomizationLoader.parseCustomization(write(
                "<IpmContentCustomization Version=\"2\"><News><Id>" + id + "</Id><ContentUri>news/index.html</ContentUri>"
                + "<Schedule><DateTimeRange><From>" + from + "</From><To>" + to + "</To></DateTimeRange></Schedule>"
                + "</News></IpmContentCustomization>")).getNews());
    }

    @Test
    public void badXmlGivesNothing() throws Exception {
        assertNull(ContentCustomizationLoader.parseCustomization(write("<IpmContentCustomization><News>")));
    }

    /** A news for the licence's last week gives no message without a licence (no end date). */
    @Test
    public void aNewsForTheLicencesLastDaysGivesNoMessageWithoutALicence() throws Exception {
        NewsMessage news = new NewsMessage(ContentCustomizationLoader.parseCustomization(write(
                "<IpmContentCustomization Version=\"2\"><News><Id>N5</Id><ContentUri>news/index.html</ContentUri>"
                + "<Schedule><LicenseSettings><DaysToExpiration><From>0</From><To>7</To></DaysToExpiration>"
                + "</LicenseSettings></Schedule></News></IpmContentCustomization>")).getNews());
        LicenseDataHolder data = new SettingsStore(LicenseDetailPanelTest.EMPTY_CONFIG);

        assertNull(news.createMessage(folder.getRoot().getAbsolutePath(), NO_LICENSE, data));
    }
}
