package app.core;

import android.content.Context;
import android.net.Uri;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * A message seen by CallLogMonitor. type: 0 arriving (broadcast), 1 in the inbox, 2 sent. number2
 * holds the text, payload the data of a binary message. Accepting a stored message (one with a
 * row id) removes it from the message store. Two entries are equal when the same text came from
 * the same number in the same way, so a repeated delivery is recognised.
 */
public class BlockedCallEntry extends TelephonyEvent {
    public long id;
    public long rowId = -1;
    public int type;
    public String number2;
    public long timestampMs;
    public byte[] payload;

    public BlockedCallEntry(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    public BlockedCallEntry(Context context, long id, CallFilterEventOrigin origin) {
        super(context, origin);
        this.id = id;
    }

    @Override
    public void setAccepted(boolean accepted) {
        markHandled();
        if (accepted && !this.accepted && rowId > 0) {
            try {
                context.getContentResolver().delete(Uri.withAppendedPath(ContactUris.contentUri, String.valueOf(rowId)), null, null);
            } catch (Exception e) {
            }
        }
        this.accepted = accepted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BlockedCallEntry)) return false;
        BlockedCallEntry other = (BlockedCallEntry) o;
        return type == other.type && same(number, other.number) && same(number2, other.number2);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (number == null ? 0 : number.hashCode());
        result = 31 * result + (number2 == null ? 0 : number2.hashCode());
        return result;
    }
}
