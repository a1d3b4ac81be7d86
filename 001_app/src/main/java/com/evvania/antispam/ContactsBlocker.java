package com.evvania.antispam;

import android.content.ContentResolver;
import android.content.Context;

import com.evvania.free.antispam.AntiSpamItem;

import java.util.ArrayList;
import java.util.List;

import app.core.ContactCollector;
import app.core.ContactFilterCollector;
import app.core.ContactStore;
import app.core.ContactsBackup;
import app.core.ContactsBlockFilter;
import app.core.ContactsBlockerTask;
import app.core.ListFilter;
import app.core.OptionRegistry;

/**
 * Blocks the black list's numbers in the contacts themselves, so that the phone sends their calls
 * to voice mail even when the program cannot end a call: a contact with a black-listed number is
 * flagged, and a black-listed number that is no contact gets a contact of the program's own
 * (ContactsBackup). Unblocking clears the flag, and removes the program's own contact.
 * Contact blocking is on in the filter modes with bit 1 (black list, and black and white list).
 */
public class ContactsBlocker {
    private final ContentResolver resolver;
    private final ContactStore numberFilter = new ListFilter(AntiSpamItem.BLACK_ITEM);

    private ContactsBlocker(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static ContactStore getNumberFilter(ContactsBlocker blocker) {
        return blocker.numberFilter;
    }

    public static ContactsBackup getChecker(ContactsBlocker blocker) {
        return ContactsBackup.getInstance();
    }

    public static ContentResolver getList(ContactsBlocker blocker) {
        return blocker.resolver;
    }

    private static boolean isEnabled() {
        return (((Integer) OptionRegistry.getViewOptions().getValue(2)).intValue() & 1) != 0;
    }

    /**
     * Brings the contacts in line with the black list: flags the contacts with a blocked number,
     * clears the others (removing the program's own).
     */
    public void reload() {
        List<String> keys = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        ContactsBackup.getInstance().visitContacts(resolver, new ContactFilterCollector(this, keys, flags));
        ContactsBackup.getInstance().updateContactFlags(resolver, keys, flags);
    }

    /**
     * After an item was saved (oldNumber: the number it had before an edit): its number is blocked
     * in the contacts and the old one released, while contact blocking is on or always is set.
     * False when the contacts could not be changed.
     */
    public static boolean processItem(Context context, AntiSpamItem item, String oldNumber, boolean always) {
        if (item.mItemType != AntiSpamItem.BLACK_ITEM || (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) == 0
                || !(always || isEnabled())) {
            return true;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (oldNumber != null && !oldNumber.equals(item.mPhoneNumberMask)) {
                ContactsBackup.getInstance().hideContactByPhone(resolver, oldNumber);
            }
            ContactsBackup.getInstance().restoreContactByPhone(resolver, item.mPhoneNumberMask);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * A number taken off the black list is released in the contacts; null (the whole list deleted)
     * releases them all.
     */
    public static void unblock(Context context, AntiSpamItem item) {
        if (item == null) {
            setEnabled(context, false);
        } else if ((item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0) {
            ContactsBackup.getInstance().hideContactByPhone(context.getContentResolver(), item.mPhoneNumberMask);
        }
    }

    /**
     * Flags the contacts with a black-listed number, while contact blocking is on.
     */
    public static void blockContacts(Context context) {
        if (!isEnabled()) {
            return;
        }
        ContactsBlocker blocker = new ContactsBlocker(context);
        List<String> keys = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        ContactsBackup.getInstance().visitContacts(blocker.resolver, new ContactsBlockFilter(blocker, keys, flags));
        ContactsBackup.getInstance().updateContactFlags(blocker.resolver, keys, flags);
    }

    /**
     * Takes the program's marks off all contacts and removes its own contacts.
     */
    public static void disable(Context context) {
        ContactsBlocker blocker = new ContactsBlocker(context);
        List<String> keys = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        ContactsBackup.getInstance().visitContacts(blocker.resolver, new ContactCollector(blocker, keys, flags));
        ContactsBackup.getInstance().updateContactFlags(blocker.resolver, keys, flags);
    }

    /**
     * Contact blocking switched with the filter mode: on brings the contacts in line with the black
     * list (in the background), off takes the marks off.
     */
    public static void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            new Thread(new ContactsBlockerTask(new ContactsBlocker(context))).start();
        } else {
            new Thread(new DisableTask(context.getApplicationContext())).start();
        }
    }

    private static final class DisableTask implements Runnable {
        private final Context context;

        DisableTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            disable(context);
        }
    }
}
