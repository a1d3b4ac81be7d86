package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.provider.CallLog;

import com.evvania.kmsshared.Utils;
import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * A call seen by CallLogMonitor. pendingAction 0: the call is ringing; 3: it was written to the
 * call log (callLogId, delayMillis = its duration). Accepting a ringing call mutes the ringer and
 * ends the call; accepting a call log entry removes the row. muteAudio restores the ringer once
 * the call is over.
 */
public class CallLogBlocker extends TelephonyEvent {
    public int pendingAction;
    public long callLogId;
    public int delayMillis;
    public boolean muteEnabled;
    private boolean muted;

    public CallLogBlocker(Context context, CallFilterEventOrigin origin) {
        super(context, origin);
    }

    @Override
    public void setAccepted(boolean accepted) {
        markHandled();
        if (accepted && !this.accepted) {
            if (pendingAction == 0) {
                if (muteEnabled) {
                    setRingerMuted(true);
                }
                Utils.endCall();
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
        if (muted) {
            setRingerMuted(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void setRingerMuted(boolean mute) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setStreamMute(AudioManager.STREAM_RING, mute);
            muted = mute;
        }
    }
}
