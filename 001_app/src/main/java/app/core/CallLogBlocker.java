package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * A call seen by CallLogMonitor. pendingAction 0: the call is ringing; 3: it was written to the
 * call log (callLogId, delayMillis = its duration). Accepting a ringing call ends it; accepting a
 * call log entry removes the row. muteAudio, run once the handlers had the ringing call, silences
 * the ringer of an ended call for a moment, so it does not ring on while the call is taken down.
 */
public class CallLogBlocker extends TelephonyEvent {
    private static final long MUTE_MILLIS = 2000L;

    public int pendingAction;
    public long callLogId;
    public int delayMillis;
    public boolean muteEnabled;

    public CallLogBlocker(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    @Override
    public void setAccepted(boolean accepted) {
        markHandled();
        if (accepted && !this.accepted) {
            if (pendingAction == 0) {
                PhoneHelper.endCall(context);
            } else if (pendingAction == 3 && callLogId > 0) {
                try {
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{String.valueOf(callLogId)});
                } catch (Exception e) {
                }
            }
        }
        this.accepted = accepted;
    }

    public void muteAudio() {
        if (!accepted || !muteEnabled) {
            return;
        }
        setRingerMuted(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setRingerMuted(false);
            }
        }, MUTE_MILLIS);
    }

    @SuppressWarnings("deprecation")
    private void setRingerMuted(boolean mute) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setStreamMute(AudioManager.STREAM_RING, mute);
        }
    }
}
