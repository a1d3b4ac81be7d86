/*
 * Matcher that records every number it is asked about in a list that runs parallel to its results.
 * Each result is null when the blocker's checker finds the number in the blocker's list, and false
 * otherwise. It always returns false, so it never reports a match.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class ContactCollector extends StringMatcher2 {

    final ContactsBlocker blocker;
    final List numbers;
    final List results;

    public ContactCollector(ContactsBlocker blocker, List numbers, List results) {
        this.blocker = blocker;
        this.numbers = numbers;
        this.results = results;
    }

    @Override
    public boolean matches(String number, String value) {
        this.numbers.add(number);
        results.add(ContactsBlocker.getChecker(blocker).hasContact
                (ContactsBlocker.getList(blocker), number) ? null : false);
        return false;
    }
}
