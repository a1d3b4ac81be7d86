/*
 * Matcher that fills two parallel lists, numbers and results. matches records true when the
 * blocker's number filter blocks the value, then returns false. Otherwise it returns true and
 * leaves recording to notifyResult. For a false result, notifyResult records null if the checker
 * finds the number in the blocker's list, or false if it does not.
 */
package app.core;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public class ContactFilterCollector extends StringMatcher2 {

    final ContactsBlocker blocker;
    final List numbers;
    final List results;

    public ContactFilterCollector(ContactsBlocker blocker, List numbers, List results) {
        this.blocker = blocker;
        this.numbers = numbers;
        this.results = results;
    }

    @Override
    public boolean matches(String number, String value) {
        if(ContactsBlocker.getNumberFilter(blocker).isBlocked(value))
        {
            numbers.add(number);
            results.add(true);
            return false;
        }
        return true;
    }

    @Override
    public void notifyResult(String number, boolean result) {
        if(result)
            return;
        else
        {
            numbers.add(number);
            results.add(ContactsBlocker.getChecker(blocker).hasContact
                    (ContactsBlocker.getList(blocker), number) ? null : false);
        }
    }
}
