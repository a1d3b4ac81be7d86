package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * The "block non-numeric numbers" rule: answers 1 for a sender whose number has letters (a name
 * instead of a number).
 */
public class NumericFilter {
    public int checkEvent(CellPhoneEvent event) {
        String number = event.mPhoneNumber;
        return number != null && hasLetters(number) ? 1 : 0;
    }

    /** A number with letters: a sender's name rather than a number. */
    static boolean hasLetters(String number) {
        for (int i = 0; i < number.length(); i++) {
            if (Character.isLetter(number.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
