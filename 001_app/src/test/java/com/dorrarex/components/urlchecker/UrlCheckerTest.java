package com.dorrarex.components.urlchecker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evvania.standin.UrlReputationServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * URL reputation (liburl_reputation stand-in) asked of the cloud stand-in (UrlReputationServer)
 * that the setting "kms.cloud.server" points at. Under Robolectric, as in the app: a JNI library belongs to the
 * first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlCheckerTest {

    private final List<String> reported = new ArrayList<>();
    private final StatisticsSender sender = new StatisticsSender() {
        public boolean reportPhishing(String url) { return reported.add("phishing " + url); }
        public boolean reportMalware(String url) { return reported.add("malware " + url); }
    };
    private UrlReputationServer cloud;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("url_reputation");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void dangerousVerdictFromTheCloudIsReported() throws Exception {
        cloud = new UrlReputationServer(new File(getClass().getResource("/web/url_reputation.txt").toURI()));
        System.setProperty("kms.cloud.server", cloud.getAddress());
        UrlChecker checker = new UrlChecker(sender, 1);

        UrlInfo bad = checker.checkUrl("http://phishing.example.test/login", UrlCheckerClientEnum.WebClient);
        assertEquals(2, bad.mVerdict);
        assertEquals(UrlCategory.Phishing.getMask(), bad.mCategories);
        assertEquals(1, checker.checkUrl("http://shop.example.test/", UrlCheckerClientEnum.SmsClient).mVerdict);
        assertEquals("[phishing http://phishing.example.test/login]", reported.toString());
        // A long address (a query of 1500 escaped characters) is asked of the cloud all the same.
        StringBuilder query = new StringBuilder("http://phishing.example.test/login?next=");
        for (int i = 0; i < 1500; i++) {
            query.append('/');
        }
        assertEquals(2, checker.checkUrl(query.toString(), UrlCheckerClientEnum.WebClient).mVerdict);
    }

    /**
     * A dangerous page is reported once, however often it is checked within the two seconds; another
     * dangerous page checked then is reported too.
     */
    @Test
    public void eachDangerousPageIsReportedOnce() throws Exception {
        cloud = new UrlReputationServer(new File(getClass().getResource("/web/url_reputation.txt").toURI()));
        System.setProperty("kms.cloud.server", cloud.getAddress());
        UrlChecker checker = new UrlChecker(sender, 1);

        checker.checkUrl("http://phishing.example.test/a", UrlCheckerClientEnum.WebClient);
        checker.checkUrl("http://phishing.example.test/a", UrlCheckerClientEnum.WebClient);
        checker.checkUrl("http://phishing.example.test/b", UrlCheckerClientEnum.WebClient);
        checker.checkUrl("http://phishing.example.test/a", UrlCheckerClientEnum.WebClient);
        assertEquals("[phishing http://phishing.example.test/a, phishing http://phishing.example.test/b]",
                reported.toString());
    }
}
