package com.evvania.kmsshared.cellmon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import app.core.PlaceholderActivity;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * A call event. Equality and hash come entirely from the superclass.
 */
public class VoiceEvent extends CellPhoneEvent {
    private static final String LOG_TAG = "VoiceEvent: ";

    public static final int EVENT_RING      = 0x0000;
    public static final int EVENT_DISCONNECT= 0x0001;
    public static final int EVENT_IDLE      = 0x0002;
    public static final int EVENT_CALLLOG_ADDED  = 0x0003;

    public long mId;
    public int          mCallLogType;
    public boolean      mSaveRingerMode;
    
    @Override
    public void block(boolean parameterFlag) {
        setHandled();
        mBlocked = true;
        Context c = KMSApplication.appContext;
        
        AudioManager aMgr = (AudioManager)c.getSystemService(de(13, 4, 7));
        // With mSaveRingerMode the ring stream stays muted from here until after waitAfterBlock.
        // free() unmutes again for a blocked event.
        if(mSaveRingerMode) {
            aMgr.setStreamMute(AudioManager.STREAM_RING, true);
        }
        
        switch(mEventType){
            case EVENT_CALLLOG_ADDED:
                // True deletes call-log rows by mId. False deletes by a selection built around the
                // formatted phone number.
                if(parameterFlag){
                    c.getContentResolver().delete(CallLog.Calls.CONTENT_URI, de(encodedBytes[25] - 1, -encodedBytes[6], -encodedBytes[17]), new String[]{String.valueOf(mId)});
                } else {
                    c.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            de(encodedBytes[13] - 1, -encodedBytes[5], -encodedBytes[13]) + Utils.formatPhoneNumber(mPhoneNumber) + de(71, encodedBytes[13] - 1, encodedBytes[13] - 1 | 7) , null);
                }
                break;
            // Only a ring ends the call and raises the placeholder activity. Other types, such as
            // disconnect and idle, get only the mute handling and the wait.
            case EVENT_RING:
            	Utils.endCall();
            	startFakeActivity();
                break;
        }
        
        Utils.waitAfterBlock();
        
        if(mSaveRingerMode) {
            aMgr.setStreamMute(AudioManager.STREAM_RING, false);
        }
    }
    
    private void startFakeActivity() {
        Context c = KMSApplication.appContext;
        
        Intent intent = new Intent();
        // NEW_TASK is required because the start comes from the application context, not an
        // activity. MULTIPLE_TASK with it allows a fresh task on each start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setClassName(c.getPackageName(), PlaceholderActivity.class.getName());
        // Three starts one second apart block the calling thread for about three seconds. An
        // interrupt is logged and the loop continues.
        for(int i=0; i<3; i++){
            c.startActivity(intent);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(de(24, -encodedBytes[17], encodedBytes[25]), "", e);
            }
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VoiceEvent)) {
            return false;
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void free() {
        if(isBlocked()) {
            Context c = KMSApplication.appContext;        
            if(mSaveRingerMode) {
                AudioManager aMgr = (AudioManager)c.getSystemService(de(13, 4, 7));
                aMgr.setStreamMute(AudioManager.STREAM_RING, false);
            }
        }
    }
    
    private static final byte[] encodedBytes = {
        113, -36, 43, 49, -23, -8, -5, -19, -29, 66, -45, 6, -36, 1, -21, -22, -26, -11, 52, -45, -18, -41, -10, -10, -18, 16, -65, 1, -25, -22, 42, 10
    };
    private static int    decodeKey = 128;
    
    // decodes a string from encodedBytes
    private static String de(int startKey, int lengthKey, int offsetKey) {
        // Builds lengthKey+1 bytes. The first is 110-startKey, and each next subtracts
        // source[index] and 16, reading from offsetKey+5 onward. For example, lengthKey 4 gives 5
        // bytes from indexes offsetKey+5 to offsetKey+8.
        int length = lengthKey + 1;
        int position = 0;
        int index = offsetKey + 4;
        int value = 110 - startKey;
        byte[] source = encodedBytes;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -value - 16;
        }
        while (true) {
            index++;
            buffer[position] = (byte) value;
            if (position == last) {
                return new String(buffer, 0).intern();
            }
            position++;
            value = value + -source[index] - 16;
        }
    }
}
