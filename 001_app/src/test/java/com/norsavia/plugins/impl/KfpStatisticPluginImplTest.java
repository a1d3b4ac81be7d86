package com.norsavia.plugins.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.standin.StatisticsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The statistics plugin the SDK's plugin manager loads, sending to the statistics cloud stand-in
 * that the setting "kms.cloud.server" points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KfpStatisticPluginImplTest {
    private StatisticsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new StatisticsCloudServer();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        cloud.close();
    }

    @Test
    public void rootCheckReachesTheCloud() {
        System.setProperty("kms.cloud.server", cloud.getAddress());
        PluginManagerImpl.getInstance();
        KfpStatisticPluginImpl plugin = KfpStatisticPluginImpl.getInstance();

        assertTrue(plugin.reportRootCheck(true));
        assertEquals(1, cloud.getReceived().size());
        assertEquals("root_check {\"rooted\":true}", cloud.getReceived().get(0));
    }
}
