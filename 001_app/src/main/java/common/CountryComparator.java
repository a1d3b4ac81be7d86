package common;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders countries by their display name in the current language. */
public class CountryComparator implements Comparator<Locale> {
    @Override
    public int compare(Locale first, Locale second) {
        return Collator.getInstance().compare(first.getDisplayCountry(), second.getDisplayCountry());
    }
}
