package com.norsavia.antivirus;

import android.content.Intent;

/**
 * Told about screen broadcasts: screenOn false for ACTION_SCREEN_OFF, true with the intent for
 * the others (screen on, user present).
 */
public interface ScreenEventListener {
    void onScreenEvent(boolean screenOn, Intent intent);
}
