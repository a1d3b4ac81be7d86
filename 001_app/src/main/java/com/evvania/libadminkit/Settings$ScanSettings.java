/*
 * Holds on-demand scan options plus a nested schedule and passes five values to ef.a, putting the
 * ScheduleSettings object itself into the Vector rather than its bytes.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$ScanSettings implements ee, Serializable {
    public boolean scanArchives;
    public Settings$ScheduleSettings scheduledScan;
    public boolean scanExe = true;
    public boolean tryDesinfect = true;
    public int virusFoundAction;

    /**
     * Field initializers set scanExe and tryDesinfect to true before this body runs; the body then
     * sets virusFoundAction to 0 (VFAT_ACTION_AUTO_DELETE), scanArchives to true and a fresh
     * schedule, so scheduledScan is non-null unless reassigned.
     */
    public Settings$ScanSettings() {
        this.virusFoundAction = 0;
        this.scanArchives = true;
        this.scheduledScan = new Settings$ScheduleSettings();
    }

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Boolean(this.scanExe));
        vector.addElement(new Integer(this.virusFoundAction));
        vector.addElement(new Boolean(this.scanArchives));
        vector.addElement(this.scheduledScan);
        vector.addElement(new Boolean(this.tryDesinfect));
        return ef.a(vector);
    }
}
