package com.evvania.gui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evvania.R;

import com.evvania.kmsshared.KmsWidgetController;

public class KMSWidget extends AppWidgetProvider
{
	/*
	 * This method is called when an instance of the widget is created for
	 * the first time (but not when more instances are created).
	 */
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		// Cleared when the first instance appears and again when the last one goes, so no
		// controller state carries across.
		KmsWidgetController.reset();
	}
	
	/*
	 * This method is called whenever the widget needs to be updated.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// A single controller update serves every instance.
		KmsWidgetController.update(context, true);
		// A tap on a widget goes to WidgetEventsReceiver, which opens the code entry.
		Intent click = new Intent("com.evvania.gui.widget.CLICK").setClass(context, WidgetEventsReceiver.class);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.manifest_kms_widget);
		views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getBroadcast(context, 0, click, 0));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
	
	/*
	 * This method is called when the last instance of the widget has been
	 * removed from its host.
	 */
	@Override
	public void onDisabled(Context context)
	{
		KmsWidgetController.reset();
		super.onDisabled(context);
	}
}
