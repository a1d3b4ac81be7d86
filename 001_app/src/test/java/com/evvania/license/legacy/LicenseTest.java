package com.evvania.license.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The legacy licence store over the libeka_serialization stand-in refuses, whatever it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseTest {

    @Test
    public void licenceStoreRefusesAndTakesNoKey() {
        System.loadLibrary("eka_serialization");
        assertNotEquals(0, License.init(1L));
        byte[] key = "a licence key file".getBytes();
        License.replaceLicenseFromBuffer(key, key.length);
        assertEquals(0, License.getNumberOfKeys());
        assertNull(License.getKeySerialNumber(0));
        assertEquals(0, License.getLicenseValidityDaysLeft());
        assertEquals(0L, License.getLicenseExpireDate());
    }
}
