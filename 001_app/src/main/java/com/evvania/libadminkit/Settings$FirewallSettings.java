/*
 * Holds a firewall level and a notifications flag, both starting at Java's defaults 0 and false,
 * which match FIREWALL_MODE_DEFAULT_VALUE (equal to FMT_OFF) and
 * FIREWALL_NOTIFICATIONS_DEFAULT_VALUE in Settings.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$FirewallSettings implements ee, Serializable {
    public int level = 0;
    public boolean notifications;

    @Override
    public byte[] serializeForHash() throws IOException {
        // Level goes in before notifications, so ef.a receives them in that order.
        Vector vector = new Vector();
        vector.addElement(new Integer(this.level));
        vector.addElement(new Boolean(this.notifications));
        return ef.a(vector);
    }
}
