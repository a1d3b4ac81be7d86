/*
 * Joins the message bodies of a multipart SMS, given as raw PDUs, into one string and keeps the
 * first originating address that can be read. Each element must be a byte array, or the cast
 * throws.
 */
package app.core;

import android.telephony.SmsMessage;

public class SmsPduParser {
  public void parsePdus(Object[] pdusObject) {

    if ((null != pdusObject) && (pdusObject.length > 0)) {

      for (Object pdu : pdusObject) {
        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdu);

        if (null != smsMessage) {

          // The body becomes non-null only once some PDU parses, so it stays null when none do; a
          // second parsePdus call appends to the earlier body.
          if (null == this.body) {
            this.body = "";
          }

          try {
            this.body += smsMessage.getMessageBody();
          } catch (Exception exception) {}

          // Only the first address read is kept; later parts are not compared with it.
          if (null == this.originator) {

            try {
              this.originator = smsMessage.getOriginatingAddress();
            } catch (Exception exception) {}
          }
        }
      }
    }

    // This is true only when at least one PDU parsed and some part gave an address.
    this.parsed = (null != this.originator) && (null != this.body);
  }

  public boolean isParsed() {
    return this.parsed;
  }

  public String getBody() {
    return this.body;
  }

  public String getOriginator() {
    return this.originator;
  }

  protected String originator;
  protected String body;
  protected boolean parsed = false;
}
