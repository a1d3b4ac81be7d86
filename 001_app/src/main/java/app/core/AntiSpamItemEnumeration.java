/*
 * Enumerates AntiSpamItem entries of an AntiSpamStorage, but as written it yields none:
 * hasMoreElements always answers false, and every nextElement or nextItem call throws
 * NoSuchElementException.
 */
package app.core;

import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class AntiSpamItemEnumeration implements Enumeration {
    final AntiSpamStorage storage;

    public AntiSpamItemEnumeration(AntiSpamStorage storage) {
        this.storage = storage;
    }

    @Override
    public Object nextElement() {
        return nextItem();
    }

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    public AntiSpamItem nextItem() {
        throw new NoSuchElementException();
    }
}
