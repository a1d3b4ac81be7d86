package com.evvania.wear;

import android.content.Context;

import com.evvania.R;

/**
 * The voice commands the watch takes, as the help text the watch info panel puts in its
 * instructions.
 */
public final class VoiceUtils {
    private VoiceUtils() {
    }

    public static String getVoiceHelpText(Context context) {
        return context.getString(R.string.str_watch_voice_help);
    }
}
