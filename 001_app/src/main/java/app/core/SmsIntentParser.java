/*
 * Turns an SMS-received broadcast into the sender, the joined text and the joined user data by
 * decoding each PDU in order. All three fields stay null when the intent has no extras or no PDU
 * array, which makes isValid false.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Reads a binary (data) SMS from its broadcast: the sender, the text part if any and the user
 * data of all its PDUs joined.
 */
public class SmsIntentParser {
    /**
     * Taken from the first decoded PDU whose originating address is not null.
     */
    private String address;
    private String body;
    private byte[] userData;

    public SmsIntentParser(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        String format = extras.getString("format");
        if (pdus == null) {
            return;
        }
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        for (Object pdu : pdus) {
            // With no format extra, the single-argument createFromPdu decodes the PDU. A PDU that
            // decodes to null is skipped.
            SmsMessage message = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null) {
                continue;
            }
            if (address == null) {
                address = message.getOriginatingAddress();
            }
            // A failure while reading the text is swallowed, so the user data of that PDU is still
            // collected.
            try {
                String text = message.getMessageBody();
                if (text != null) {
                    body = body == null ? text : body + text;
                }
            } catch (Exception e) {
            }
            byte[] part = message.getUserData();
            if (part != null) {
                data.write(part, 0, part.length);
            }
        }
        // This is set whenever the PDU array exists, even when it is empty or no part has user
        // data; in those cases it is an empty array.
        userData = data.toByteArray();
    }

    public boolean isValid() {
        return address != null && userData != null;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public byte[] getUserData() {
        return userData;
    }
}
