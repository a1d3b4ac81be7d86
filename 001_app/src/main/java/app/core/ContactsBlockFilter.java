/*
 * Matcher that rejects a pair when the ContactsBlocker's number filter reports the second string
 * as blocked. It then records the first string in blockedNumbers and a true flag in blockedFlags,
 * so the two lists grow in step. Unblocked pairs match.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class ContactsBlockFilter extends StringMatcher2 {
    final ContactsBlocker blocker;
    final List blockedNumbers;
    final List blockedFlags;

    public ContactsBlockFilter(ContactsBlocker contactsBlocker, List list, List list2) {
        this.blocker = contactsBlocker;
        this.blockedNumbers = list;
        this.blockedFlags = list2;
    }

    @Override // app.core.StringMatcher2
    public boolean matches(String str, String str2) {
        if (ContactsBlocker.getNumberFilter(this.blocker).isBlocked(str2)) {
            this.blockedNumbers.add(str);
            this.blockedFlags.add(Boolean.valueOf(true));
            return false;
        }
        return true;
    }
}
