package app.core;

import android.telephony.PhoneNumberUtils;

import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Checks calls and messages against the black and white lists of the call filter (AntiSpamStorage).
 * mode is the filter mode: bit 1 reads the black list, bit 2 the white list. checkEvent answers
 * in bits: black list by number 1, by text 2, by number and text 4; white list by number 8, by
 * text 16, by number and text 32.
 */
public class ListFilter implements ContactStore {
    private final int mode;

    public ListFilter(int mode) {
        this.mode = mode;
    }

    public int checkEvent(CellPhoneEvent event) {
        int result = 0;
        if ((mode & 1) != 0) {
            result |= check(AntiSpamItem.BLACK_ITEM, event, 0);
        }
        if ((mode & 2) != 0) {
            result |= check(AntiSpamItem.WHITE_ITEM, event, 3);
        }
        return result;
    }

    private static int check(int list, CellPhoneEvent event, int shift) {
        int eventType = event instanceof VoiceEvent ? AntiSpamItem.VOICE : event instanceof SMSEvent ? AntiSpamItem.SMS : 0;
        String text = event instanceof SMSEvent ? ((SMSEvent) event).mSMSBody : null;
        int result = 0;
        for (Enumeration<AntiSpamItem> items = AntiSpamStorage.instance().getIterator(list); items.hasMoreElements(); ) {
            AntiSpamItem item = items.nextElement();
            if ((item.mCellEventTypes & eventType) == 0) {
                continue;
            }
            boolean byNumber = (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0;
            boolean byText = (item.mCellValidFields & AntiSpamItem.TEXT_MASK) != 0;
            if (byNumber && !numberMatches(item.mPhoneNumberMask, event.mPhoneNumber)) {
                continue;
            }
            if (byText && !textMatches(item.mTextMask, text)) {
                continue;
            }
            if (byNumber && byText) {
                result |= 4 << shift;
            } else if (byNumber) {
                result |= 1 << shift;
            } else if (byText) {
                result |= 2 << shift;
            }
        }
        return result;
    }

    /**
     * The same number (a sender's name: the same name), or, for a mask with '*', a number that the
     * mask describes ('*' stands for any digits).
     */
    static boolean numberMatches(String mask, String number) {
        if (mask == null || number == null) {
            return false;
        }
        // A sender's name is kept whole: PhoneNumberUtils drops its letters.
        boolean name = NumericFilter.hasLetters(mask) || NumericFilter.hasLetters(number);
        String plainMask = name ? mask : PhoneNumberUtils.stripSeparators(mask);
        String plainNumber = name ? number : PhoneNumberUtils.stripSeparators(number);
        if (plainMask.indexOf('*') < 0) {
            return name ? plainMask.equals(plainNumber) : PhoneHelper.sameNumber(plainMask, plainNumber);
        }
        StringBuilder pattern = new StringBuilder();
        for (String part : plainMask.split("\\*", -1)) {
            if (pattern.length() > 0) {
                pattern.append(".*");
            }
            pattern.append(java.util.regex.Pattern.quote(part));
        }
        return plainNumber.matches(pattern.toString());
    }

    private static boolean textMatches(String mask, String text) {
        return mask != null && text != null && text.toLowerCase(Locale.getDefault()).contains(mask.toLowerCase(Locale.getDefault()));
    }

    private List<AntiSpamItem> numberItems(int list) {
        List<AntiSpamItem> result = new ArrayList<>();
        for (Enumeration<AntiSpamItem> items = AntiSpamStorage.instance().getIterator(list); items.hasMoreElements(); ) {
            AntiSpamItem item = items.nextElement();
            if ((item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0 && (item.mCellValidFields & AntiSpamItem.TEXT_MASK) == 0) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean listed(int list, String number) {
        for (AntiSpamItem item : numberItems(list)) {
            if (numberMatches(item.mPhoneNumberMask, number)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM) == 0 && AntiSpamStorage.instance().getCount(AntiSpamItem.WHITE_ITEM) == 0;
    }

    @Override
    public boolean contains(String number) {
        return isBlocked(number) || isWhitelisted(number);
    }

    @Override
    public List<String> getNumbers() {
        List<String> numbers = new ArrayList<>();
        for (AntiSpamItem item : numberItems(AntiSpamItem.BLACK_ITEM)) {
            numbers.add(item.mPhoneNumberMask);
        }
        for (AntiSpamItem item : numberItems(AntiSpamItem.WHITE_ITEM)) {
            numbers.add(item.mPhoneNumberMask);
        }
        return numbers;
    }

    @Override
    public boolean isBlocked(String number) {
        return (mode & 1) != 0 && listed(AntiSpamItem.BLACK_ITEM, number);
    }

    @Override
    public boolean isWhitelisted(String number) {
        return (mode & 2) != 0 && listed(AntiSpamItem.WHITE_ITEM, number);
    }
}
