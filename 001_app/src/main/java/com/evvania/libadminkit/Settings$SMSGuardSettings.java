/*
 * Holds the anti-theft options: on/off switches, contact addresses, a password, a block message
 * and a list of folders to clean. serializeForHash flattens them into one Vector, the seven
 * booleans first, then the five strings, then each folder entry, and returns what ef.a makes of
 * it.
 */
package com.evvania.libadminkit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import com.evvania.libadminkit.ee;
import com.evvania.libadminkit.ef;

public class Settings$SMSGuardSettings implements ee, Serializable {
    public String blockText = "";
    public boolean gpsFindON = false;
    public String gpsFindEmail = "";
    public String password = "";
    public boolean simWatchON = false;
    public boolean simWatchBlock = true;
    public String simWatchEmail = "";
    public String simWatchPhone = "";
    public boolean smsBlockON = false;
    public boolean smsCleanDeleteData = false;
    public boolean smsCleanDeleteFolders = false;
    public boolean smsCleanON = false;
    /**
     * Starts as an empty Vector rather than null, so the loop in serializeForHash can read its
     * size straight away.
     */
    public Vector smsCleanFolders = new Vector();

    @Override
    public byte[] serializeForHash() throws IOException {
        Vector vector = new Vector();
        vector.addElement(new Boolean(this.smsCleanON));
        vector.addElement(new Boolean(this.smsCleanDeleteData));
        vector.addElement(new Boolean(this.smsCleanDeleteFolders));
        vector.addElement(new Boolean(this.smsBlockON));
        vector.addElement(new Boolean(this.simWatchON));
        vector.addElement(new Boolean(this.simWatchBlock));
        vector.addElement(new Boolean(this.gpsFindON));
        vector.addElement(this.gpsFindEmail);
        vector.addElement(this.simWatchPhone);
        vector.addElement(this.simWatchEmail);
        vector.addElement(this.password);
        vector.addElement(this.blockText);
        // Folder entries are appended one by one with no count before them; an empty list adds
        // nothing, so the Vector then ends at blockText. Example: two folders give 7 + 5 + 2 = 14
        // elements.
        for (int i = 0; i < this.smsCleanFolders.size(); i++) {
            vector.addElement(this.smsCleanFolders.elementAt(i));
        }
        return ef.a(vector);
    }
}
