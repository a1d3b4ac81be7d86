/*
 * Progress window for an update of the bases. onCreate registers updateHandler with the
 * application and finishes at once if registration is refused. It starts in the downloading state.
 * The static accessors expose views and state changes outside the class, and showCompleteState
 * switches the screen to the finished layout. The single button cancels a running update,
 * unregisters the handler and closes; onDestroy unregisters the handler if it is still registered.
 */
package com.evvania.updater.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavia.antivirus.BasesStorage;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import com.norsavia.antivirus.BasesInfo;
import app.core.ThreadCreationListener;

public class UpdateActivity extends KMSBaseActivity implements View.OnClickListener
{
	private Button updateButton;

	private View downloadingLayout;

	private View completeLayout;
	private TextView titleText;
	/**
	 * Starts true and is cleared only by endDownloading; it picks the title and decides whether
	 * the button cancels the update.
	 */
	private boolean downloading = true;

	private TextView serverText;
	private View basesInfoLayout;
	private TextView basesDateText;
	private TextView basesSizeText;
	private TextView basesRecordsText;

	private ProgressBar progressBar;
	private TextView resultText;

	private Handler updateHandler;
	/**
	 * True only after addUpdateHandler accepted the handler; it makes removal happen once, either
	 * in onClick or in onDestroy.
	 */
	private boolean listenerRegistered = false;

	public UpdateActivity()
	{
		super();
		// Built in the constructor so one instance exists before onCreate; the same object must be
		// passed to removeUpdateHandler.
		updateHandler = new UpdateHandler(this);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.update, 0);

		updateButton = (Button)findViewById(R.id.Button01);
		updateButton.setOnClickListener(this);

		downloadingLayout = findViewById(R.id.layout_downloading);
		
		completeLayout = findViewById(R.id.layout_complete);		
		titleText = (TextView)findViewById(R.id.title1);
		serverText = (TextView)findViewById(R.id.update_server);
		basesInfoLayout = findViewById(R.id.bases_info);
		basesDateText = (TextView)findViewById(R.id.bases_date);
		basesSizeText = (TextView)findViewById(R.id.bases_size);
		basesRecordsText = (TextView)findViewById(R.id.bases_records);

		progressBar = (ProgressBar)findViewById(R.id.updater_progress);
		resultText = (TextView)findViewById(R.id.updater_result);

		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// Forces the window to full width.
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		updateTitle();

		if(!listenerRegistered)
		{
			final KMSApplication app = (KMSApplication)getApplication();
			listenerRegistered = app.addUpdateHandler(updateHandler);
		}
		
		// Without a registered handler the screen could not show progress, so it closes.
		if(!listenerRegistered)
		{
			finish();
		}
	}

	protected final int getTitleBarMode()
	{
		return 0;
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if(requestCode == 1)
		{
			// A result other than cancel starts an update with true and attaches the handler
			// again; cancel shows the failed complete state.
			if(resultCode != RESULT_CANCELED)
			{
				final KMSApplication app = (KMSApplication)getApplication();
				app.runUpdate(true, (ThreadCreationListener)null);

				app.addUpdateHandler(updateHandler);
			}
			else
			{
				showCompleteState(false);
			}
		}
	}

	public static TextView getServerText( UpdateActivity activity )
	{
		return activity.serverText;
	}

	public static TextView getResultText( UpdateActivity activity )
	{
		return activity.resultText;
	}

	public static ProgressBar getProgressBar( UpdateActivity activity )
	{
		return activity.progressBar;
	}

	public static void showComplete( UpdateActivity activity, boolean success )
	{
		activity.showCompleteState(success);
	}

	private void showCompleteState( boolean success )
	{
		final ImageView mainImage = ((ImageView)findViewById(R.id.ImageView01));
		mainImage.setImageResource(R.drawable.ico_update_complete_30);

		completeLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		// The title changes to the completed text only if endDownloading ran first.
		updateTitle();

		if(success)
		{
			showBasesInfo();
		}
		else
		{
			basesInfoLayout.setVisibility(View.INVISIBLE);
		}

		updateButton.setText(R.string.str_updater_progress_close_btn);
	}

	private void updateTitle()
	{
		titleText.setText(downloading ? R.string.str_updater_progress_downloading_title : R.string.str_updater_progress_complete_title);
	}

	public static boolean endDownloading( UpdateActivity activity, boolean b )
	{
		// The parameter b is not read; the returned value is always the assigned false.
		return activity.downloading = false;
	}

	private void showBasesInfo()
	{
		final BasesInfo info = BasesStorage.getInstance().getBasesInfo();
		// Invalid info shows the "no bases" text in all three fields.
		if(info.isValid())
		{
			basesDateText.setText(DateUtils.formatDateTime(this, info.getDate(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
			basesSizeText.setText(Formatter.formatFileSize(getApplicationContext(), info.getSize()));
			basesRecordsText.setText(String.valueOf(info.getRecordsCount()));
		}
		else
		{
			basesDateText.setText(R.string.str_no_bases);
			basesSizeText.setText(R.string.str_no_bases);
			basesRecordsText.setText(R.string.str_no_bases);
		}
	}

	@Override
	protected void onDestroy()
	{
		if(listenerRegistered)
		{
			final KMSApplication app = (KMSApplication)getApplication();
			app.removeUpdateHandler(updateHandler);
			listenerRegistered = false;
		}

		super.onDestroy();
	}

	@Override
	public void onClick( View target )
	{
		if(target == updateButton)
		{
			// While downloading the button cancels the update; after completion it is the Close
			// button and only closes.
			if(downloading)
			{
				final KMSApplication app = (KMSApplication)getApplication();
				app.cancelUpdate();
			}

			if(listenerRegistered)
			{
				final KMSApplication app = (KMSApplication)getApplication();
				app.removeUpdateHandler(updateHandler);
				listenerRegistered = false;
			}

			finish();
		}	
	}

}
