/*
 * Holds real-time scan options and passes them to ef.a as a three-element Vector in declaration
 * order.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$MonitorSettings implements ee, Serializable {
    /**
     * Defaults match Settings: rtsMode 1 is RMT_RTS_FULL, scanExe true is
     * RTS_SCAN_EXE_DEFAULT_VALUE, and virusFoundAction 0 is VFAT_ACTION_AUTO_DELETE.
     */
    public int rtsMode = 1;
    public boolean scanExe = true;
    public int virusFoundAction = 0;

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Integer(this.rtsMode));
        vector.addElement(new Boolean(this.scanExe));
        vector.addElement(new Integer(this.virusFoundAction));
        return ef.a(vector);
    }
}
