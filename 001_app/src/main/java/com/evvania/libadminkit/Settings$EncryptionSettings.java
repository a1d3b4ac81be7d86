/*
 * Holds one int delay, starting at 0, which equals both ENCRYPTION_DELAY_DEFAULT_VALUE and
 * ENC_DELAY_OFF in Settings; serializeForHash wraps it alone in a Vector for ef.a.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$EncryptionSettings implements ee, Serializable {
    public int delay = 0;

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Integer(this.delay));
        return ef.a(vector);
    }
}
