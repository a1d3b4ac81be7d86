package com.evvania.kmsshared.cellmon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.core.CacheStore;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * An SMS that can be blocked. Equality adds the body and direction to the inherited fields.
 */
public class SMSEvent extends CellPhoneEvent {
    public static final int EVENT_NEW_SMS_RECIEVED = 0x0;
    public static final int EVENT_INBOX_CHANGED = 0x1;
    public static final int EVENT_SENT_CHANGED = 0x2;

    public long mRecordId;
    public String mSMSBody;
    
    private boolean mOutgoingSms; // true if outgoing sms
    private long mId;
    
    public SMSEvent() {
        // A record id of -1 means there is no stored message row. block() then only marks the
        // event and reports it.
        mRecordId = -1;
    }
    
    public SMSEvent(long id) {
        mRecordId = -1;
        mId = id;
    }
    
    public SMSEvent(long id, boolean outgoingSms) {
        this(id);
        mOutgoingSms = outgoingSms;
    }

    public long getId() {
		return mId;
    }

    public String getSMSBody() {
        return mSMSBody;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void block(boolean removeByIdOrByString) {
        // The event is marked handled and blocked before the provider is touched. It counts as
        // blocked even when mRecordId is -1, and onSmsBlocked still runs.
        setHandled();
        mBlocked = true;

        if(mRecordId != -1) {
            Context c = KMSApplication.appContext;
            ContentResolver resolver = c.getContentResolver();
            
            ContentValues contentValues = new ContentValues();
            contentValues.put(de(encodedBytes[41], encodedBytes[41] | 0x1a, encodedBytes[8]).intern(), 1);
            // The selection takes two arguments, in this order: the record id, then mDate.
            resolver.update(Utils.smsUri, contentValues, de(encodedBytes[37], encodedBytes[58], encodedBytes[41]).intern(), new String[]{String.valueOf(mRecordId), String.valueOf(mDate)});
            
            if(removeByIdOrByString) {
                // A positive mId deletes through CacheStore by id. Zero or a negative id falls
                // back to deleting by record id with a body match.
                if(mId > 0) {
                    CacheStore.deleteById(resolver, mId);
                } else {
                    resolver.delete(Uri.parse(de(encodedBytes[33], encodedBytes[33] | 0x11, -encodedBytes[50]).intern() + String.valueOf(mRecordId)),
                            de(encodedBytes[52], encodedBytes[41], -encodedBytes[53]).intern(),
                            new String[] {mSMSBody}
                    );
                }
            } else {
                // Without removeByIdOrByString the row is deleted by record id alone, with no
                // selection.
                resolver.delete(Uri.parse(de(encodedBytes[33], encodedBytes[33] | 0x11, -encodedBytes[50]).intern() + String.valueOf(mRecordId)), null, null);
            }
        
        }
        Utils.onSmsBlocked();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SMSEvent)) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }
        SMSEvent o = (SMSEvent) other;
        boolean sameBody;
        // Two null bodies are equal. hashCode uses 0 for null, so it stays consistent with this.
        if (mSMSBody != null) {
            sameBody = mSMSBody.equals(o.mSMSBody);
        } else {
            sameBody = o.mSMSBody == null;
        }
        return sameBody && mOutgoingSms == o.mOutgoingSms;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mSMSBody == null ? 0 : mSMSBody.hashCode());
        result = 31 * result + (mOutgoingSms ? 1 : 0);
        return result;
    }
    
    private static final byte[] encodedBytes = {
        38, 6, 122, 22, 13, -11, 21, -60, 2, -12, 10, -13, -4, 3, -5, 10, -5, -39, 2, -31, 33, 13, -10, -36, 68, -3, 19, -15, -40, 2, -13, -4, 3, 12, -1, 6, -15, 9, 6, -58, -11, 0, 68, -6, 6, -68, 52, 12, -1, 8, -17, 13, 1, -18, 19, -11, 6, -1, 5, -68
    };
    private static int    decodeKey = 54;
    
    // decodes a string from encodedBytes
    private static String de(int lengthKey, int offsetKey, int startKey) {
        // Builds lengthKey*2+4 bytes. The first is 116-startKey and each next adds a delta read
        // from offsetKey+4 onward. For example, lengthKey 3 gives 10 bytes from indexes
        // offsetKey+4 to offsetKey+12.
        int length = lengthKey * 2 + 4;
        byte[] source = encodedBytes;
        int index = offsetKey + 4;
        int value = 116 - startKey;
        int position = -1;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (source == null) {
            index++;
            value += last;
        }
        while (true) {
            position++;
            buffer[position] = (byte) value;
            if (position == last) {
                // The deprecated hibyte constructor with 0 maps each byte to a char in 0-255.
                return new String(buffer, 0);
            }
            byte delta = source[index];
            index++;
            value += delta;
        }
    }
}
