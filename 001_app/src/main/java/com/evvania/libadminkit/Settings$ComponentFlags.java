/*
 * Holds two permission flags that start true, matching ANTISPAM_ALLOWED_DEFAULT_VALUE and
 * PRIVACY_ALLOWED_DEFAULT_VALUE in Settings, and returns what ef.a gives for a Vector of them,
 * antispamAllowed first.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$ComponentFlags implements ee, Serializable {
    public boolean antispamAllowed = true;
    public boolean privacyAllowed = true;

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Boolean(this.antispamAllowed));
        vector.addElement(new Boolean(this.privacyAllowed));
        return ef.a(vector);
    }
}
