/*
 * Holds a schedule as three ints, all 0 by default, which by the Settings constants means
 * ST_MODE_OFF and WDT_MONDAY. The Vector for ef.a puts mode first, then dayOfWeek, then timeOfDay,
 * which is not declaration order.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$ScheduleSettings implements ee, Serializable {
    public int dayOfWeek;
    public int mode;
    public int timeOfDay;

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Integer(this.mode));
        vector.addElement(new Integer(this.dayOfWeek));
        vector.addElement(new Integer(this.timeOfDay));
        return ef.a(vector);
    }
}
