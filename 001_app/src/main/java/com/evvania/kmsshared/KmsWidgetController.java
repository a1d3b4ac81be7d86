package com.evvania.kmsshared;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.evvania.gui.widget.KMSWidget;

/**
 * Keeps the home-screen widgets of the program in step with its state: the application
 * initialises it at its start and asks for an update whenever the state may have changed.
 */
public final class KmsWidgetController {
    private static volatile boolean enabled;
    private static volatile int lastWidgetCount;

    private KmsWidgetController() {
    }

    public static void initialize(Context context, boolean enable) {
        enabled = enable;
        reset();
    }

    public static void update(Context context) {
        update(context, false);
    }

    /** Counts the widgets on the home screen; with force the count is taken even while disabled. */
    public static void update(Context context, boolean force) {
        if (context == null || (!enabled && !force)) {
            return;
        }
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, KMSWidget.class));
        lastWidgetCount = ids == null ? 0 : ids.length;
    }

    public static void reset() {
        lastWidgetCount = 0;
    }
}
