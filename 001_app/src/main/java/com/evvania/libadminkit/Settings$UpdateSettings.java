/*
 * Holds update options, including a ScheduleSettings created for each instance, and passes four of
 * them to ef.a with the schedule object first.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$UpdateSettings implements ee, Serializable {
    public boolean allowInRoaming;
    /**
     * Defaults mirror Settings: 360 is SYNC_PERIOD_DEFAULT_VALUE, the source string equals
     * UPDATER_SRC_DEFAULT_VALUE, and allowInRoaming starts false like
     * UPDATER_AUTO_ROAMING_MODE_DEFAULT_VALUE.
     */
    public int serverSyncPeriod = 360;
    public Settings$ScheduleSettings scheduledUpdate = new Settings$ScheduleSettings();
    public String updaterSrc = "KLServers";
    public boolean syncInRoaming;

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(this.scheduledUpdate);
        vector.addElement(new Boolean(this.allowInRoaming));
        vector.addElement(new Integer(this.serverSyncPeriod));
        vector.addElement(this.updaterSrc);
        return ef.a(vector);
    }
}
