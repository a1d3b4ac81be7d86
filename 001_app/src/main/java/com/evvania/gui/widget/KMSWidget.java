package com.evvania.gui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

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
		// appWidgetIds is ignored, and a single controller update serves every instance.
		KmsWidgetController.update(context, true);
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
