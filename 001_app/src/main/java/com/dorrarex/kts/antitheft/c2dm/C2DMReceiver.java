/*
 * Receives push messages for the anti-theft feature. The constructor passes a string built by
 * decodeString to the base receiver, and onMessage reads one string extra under a second key built
 * the same way. When sync options report UCP as enabled, the message content is ignored and the
 * UCP command listener's onDone is called. Otherwise, if a task queue exists, the message is
 * queued as a command and anti-theft sync starts. Both keys come from the shared byte table and
 * decoder.
 */
package com.dorrarex.kts.antitheft.c2dm;

import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.evvania.kmsshared.KMSApplication;

import app.core.OptionRegistry;

public class C2DMReceiver
        extends C2DMBaseReceiver
{

    private static final byte encodedKey[] = {
        51, 51, -104, 58, -6, 16, 2, -16, 8, 0, 
        -3, 5, 0, -1, 7, 1, -1, 9, 1, -5, 
        8
    };
    private static int mask = 153;

    public C2DMReceiver()
    {
        super(decodeString(encodedKey[15], encodedKey[9], encodedKey[15]).intern());
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        String key = decodeString(encodedKey[9], encodedKey[15], encodedKey[9]).intern();
        String message = intent.getExtras().getString(key);
        if(OptionRegistry.getSyncOptions().isUcpEnabled())
            KMSApplication.getInstance().getUcpCommandListener().onDone();
        else
        if(KMSApplication.getTaskQueue() != null)
        {
            // The command is queued before sync starts. With no task queue, neither call runs and
            // the message is dropped.
            CommandManager.enqueue(message);
            KMSApplication.getAntiThiefManager().startSync();
        }
    }

    @Override
    public void onError(Context context, String id)
    {
    }

    // Builds an obfuscated string from the deltas stored in encodedKey
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed)
    {
        byte source[] = encodedKey;
        // The seeds set the start: the first output byte is 109 - 53*valueSeed, the output holds
        // 5*lengthSeed + 7 bytes, and delta reading starts at index 10 - 6*indexSeed.
        int value = 109 - valueSeed * 53;
        int length = lengthSeed * 5 + 7;
        int index = 10 - indexSeed * 6;
        int pos = 0;
        byte decoded[] = new byte[length];
        int last = length - 1;
        if(source == null)
        {
            value = last + value - 2;
            index++;
        }
        // Each pass writes the current value and returns once the last slot is filled. Otherwise
        // it adds the next delta minus 2, so a result of length n reads n-1 deltas. new
        // String(bytes, 0) uses each byte as the low eight bits of a char.
        do
        {
            decoded[pos] = (byte)value;
            if(pos == last)
                return new String(decoded, 0);
            byte delta = source[index];
            pos++;
            value = value + delta - 2;
            index++;
        } while(true);
    }

}
