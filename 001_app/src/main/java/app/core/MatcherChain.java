/*
 * Composite StringMatcher: matches tries the added matchers in insertion order, returns true at
 * the first hit without asking the rest, and returns false when the list is empty. addMatcher
 * accepts duplicates.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatcherChain implements StringMatcher {
    private final List<StringMatcher> matchers = new ArrayList();

    @Override
    public boolean matches(String text) {
        boolean z = false;
        Iterator<StringMatcher> it = this.matchers.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().matches(text)) {
                z = true;
                break;
            }
        }
        return z;
    }

    public boolean addMatcher(StringMatcher matcher) {
        return this.matchers.add(matcher);
    }
}
