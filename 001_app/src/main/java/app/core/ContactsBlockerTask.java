/*
 * Runnable that reloads the given contacts blocker each time it runs, so a reload can be handed to
 * another thread.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

public class ContactsBlockerTask implements Runnable {

    final ContactsBlocker blocker;

    public ContactsBlockerTask(ContactsBlocker blocker) {
        this.blocker = blocker;
    }

    public void run() {
        blocker.reload();
    }
}
