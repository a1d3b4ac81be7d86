package com.norsavia.securesms;

import java.util.Arrays;

/**
 * One message handed to the SecureSmsCallback: from whom, the text, whether it is arriving now
 * (false: found in the inbox) and the data of a binary message.
 */
public class SmsInfo {
    private final String phoneNumber;
    private final String body;
    private final boolean arriving;
    private final byte[] data;

    public SmsInfo(long time, String phoneNumber, String body, boolean arriving) {
        this(time, phoneNumber, body, arriving, null);
    }

    public SmsInfo(long time, String phoneNumber, String body, boolean arriving, byte[] data) {
        this.phoneNumber = phoneNumber;
        this.body = body;
        this.arriving = arriving;
        this.data = data;
    }

    public String getSmsPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsBody() {
        return body;
    }

    public boolean isArriving() {
        return arriving;
    }

    /**
     * The same message: same sender, text and data (its time differs between the broadcast and
     * the inbox row).
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmsInfo)) {
            return false;
        }
        SmsInfo other = (SmsInfo) o;
        return same(phoneNumber, other.phoneNumber) && same(body, other.body) && Arrays.equals(data, other.data);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = phoneNumber == null ? 0 : phoneNumber.hashCode();
        result = 31 * result + (body == null ? 0 : body.hashCode());
        return 31 * result + Arrays.hashCode(data);
    }
}
