package com.evvania.kmsshared;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evvania.R;
import com.evvania.gui.widget.KMSWidget;
import com.evvania.gui.widget.WidgetEventsReceiver;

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

    /**
     * Counts the widgets on the home screen and sets their views, a tap on which goes to
     * WidgetEventsReceiver (the code entry); with force even while disabled.
     */
    public static void update(Context context, boolean force) {
        if (context == null || (!enabled && !force)) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, KMSWidget.class));
        lastWidgetCount = ids == null ? 0 : ids.length;
        Intent click = new Intent("com.evvania.gui.widget.CLICK").setClass(context, WidgetEventsReceiver.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.manifest_kms_widget);
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getBroadcast(context, 0, click, 0));
        manager.updateAppWidget(ids, views);
    }

    public static void reset() {
        lastWidgetCount = 0;
    }
}
