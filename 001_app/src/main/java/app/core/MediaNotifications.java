/*
 * Fills notification content views for media playback: a compact view with up to three chosen
 * action buttons and an expanded view with up to five. Both paths start from buildBaseContent,
 * which puts the icon, title, text, info, subtext and time into a RemoteViews layout. They then
 * clear the media_actions container, append one view per action from buildMediaAction, and show or
 * hide the cancel button. The public entry points attach the result to a builder or a Notification
 * and mark it ongoing when a cancel button is requested. decode rebuilds from a byte table the
 * error message format and the view method names given to RemoteViews.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import android.support.v4.app.NotificationBuilderWithBuilderAccessor;
import android.support.v4.app.NotificationCompatBase;

import java.text.NumberFormat;
import java.util.List;

/**
 * Builds the content views of media notifications with media action buttons.
 */
public class MediaNotifications {

	/**
	 * Delta table for decode. Each character depends on every earlier entry read, and several
	 * entries are also read directly as decode arguments, so changing one value can alter several
	 * strings at once.
	 */
	private static final byte[] encodedBytes = {20, 118, -42, -100, 10, -19, 47, -47, -8, 4, 3, 10, -19,
            46, -35, -22, 10, 10, -19, 29, -37, 15, -21, -6, 11, -3, 10, -19, 29, -25, -11, -12, 50, -38,
            -21, 7, -10, -3, -9, 38, -41, 39, -48, -2, -7, 11, -6, -21, 26, -23, 0, -22, 57, 22, -69, -6,
            -21, 7, -10, -3, 74, -9, -67, 64, -83, -10, -3, 80, -83, 5, 66, -70, -17, -10, 3, 6, -19, 79,
            -12, -73, 8, -27, 84, -9, -67, 55, 10, -19, 28, -25, -8, 4};

	/**
	 * Masked with 0x173 to form a decode argument in buildBaseContent, so its value matters even
	 * though nothing assigns it.
	 */
	private static int tableOffset = 222;

	public static <T extends NotificationCompatBase.Action> void showMediaNotification(final NotificationBuilderWithBuilderAccessor builder, Context
			context, CharSequence title, CharSequence text, CharSequence info, int number, Bitmap largeIcon, CharSequence subText, boolean
			showChronometer, long when, List<T> actions, int[] actionsToShowInCompact, boolean showCancelButton, PendingIntent cancelButtonIntent) {
		RemoteViews contentView = buildMediaContent(context, title, text, info, number, largeIcon,
				subText, showChronometer, when, actions, actionsToShowInCompact, showCancelButton, cancelButtonIntent);
		// Replaces the builder's whole content view with the media layout.
		builder.getBuilder().setContent(contentView);

		// Ongoing notifications cannot be swiped away by the user, which leaves the cancel action
		// in the view as the way to dismiss it.
		if (showCancelButton) {
			builder.getBuilder().setOngoing(true);
		}
	}

	/**
	 * Builds a standard-height mediaNotification.
	 */
	private static <T extends NotificationCompatBase.Action> RemoteViews buildMediaContent(Context context, CharSequence title,
																						   CharSequence
			text, CharSequence info, int number, Bitmap largeIcon, CharSequence subText, boolean showChronometer, long when, List<T> actions, int[] actionsToShowInCompact, boolean showCancelButton, PendingIntent cancelButtonIntent) {
		RemoteViews normalMediaContentView = buildBaseContent(context, title, text, info, number,
				largeIcon, subText, showChronometer, when,
				android.support.v7.appcompat.R.layout.notification_template_media, true);

		final int numActions = actions.size();
		// A null array means no compact buttons, and longer arrays are cut to three; for example,
		// length 5 gives 3.
		final int numActionsInCompact = actionsToShowInCompact == null ? 0 : Math.min(actionsToShowInCompact.length, 3);
		// Clears any children the template puts in the container, so only the buttons added here
		// remain.
		normalMediaContentView.removeAllViews(android.support.v7.appcompat.R.id.media_actions);
		if (numActionsInCompact > 0) {
			for (int i = 0; i < numActionsInCompact; i++) {
				// Compares the loop position with the action count, not with the index stored in
				// the array: with 2 actions and a 3-entry array, i = 2 throws
				// IllegalArgumentException. The stored entries go to actions.get without their own
				// check, so List bounds rules apply to them.
				if (i >= numActions) {
					// The message template is decoded from the table and filled with the failing
					// position and the highest valid position.
					throw new IllegalArgumentException(String.format(decode(encodedBytes[50], encodedBytes[53], encodedBytes[50]), i, numActions
							- 1));
				}

				final RemoteViews button = buildMediaAction(context
						, actions.get(actionsToShowInCompact[i]));
				normalMediaContentView.addView(android.support.v7.appcompat.R.id.media_actions, button);
			}
		}

		if (showCancelButton) {
			// The end padder and the cancel button are shown alternately across the two branches,
			// so exactly one of them is visible.
			normalMediaContentView.setViewVisibility(android.support.v7.appcompat.R.id.end_padder, View.GONE);
			normalMediaContentView.setViewVisibility(android.support.v7.appcompat.R.id.cancel_action, View.VISIBLE);
			normalMediaContentView.setOnClickPendingIntent(android.support.v7.appcompat.R.id.cancel_action, cancelButtonIntent);
			// RemoteViews.setInt calls the view method whose name is decoded here, passing the
			// cancel button alpha read from resources.
			normalMediaContentView.setInt(android.support.v7.appcompat.R.id.cancel_action,
					decode(53, encodedBytes[50], encodedBytes[50]),
					context.getResources().getInteger(android.support.v7.appcompat.R.integer.cancel_button_image_alpha));
		} else {
			normalMediaContentView.setViewVisibility(android.support.v7.appcompat.R.id.end_padder, View.VISIBLE);
			normalMediaContentView.setViewVisibility(android.support.v7.appcompat.R.id.cancel_action, View.GONE);
		}
		return normalMediaContentView;
	}


	/**
	 * Sets the big content view of a notification to a media layout.
	 *
	 * @param notification The notification whose big content view is set.
	 */
	public static <T extends NotificationCompatBase.Action> void showBigMediaNotification(Notification notification,
																				   Context context,
																				   CharSequence title,
																				   CharSequence text,
																				   CharSequence info, int
            number, Bitmap largeIcon, CharSequence subText, boolean showChronometer, long when,
														  List<T> actions, boolean showCancelButton,
														  PendingIntent cancelButtonIntent) {
		notification.bigContentView = buildBigMediaContent(context, title, text, info, number,
				largeIcon, subText, showChronometer, when, actions,
				showCancelButton, cancelButtonIntent);
		if (showCancelButton) {
			// Sets the flag on the notification itself because this path receives a built
			// Notification, not a builder.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
	}

	private static <T extends NotificationCompatBase.Action> RemoteViews buildBigMediaContent(Context context, CharSequence title, CharSequence
			text, CharSequence info, int number, Bitmap largeIcon, CharSequence subText, boolean showChronometer, long when, List<T> actions, boolean showCancelButton, PendingIntent cancelButtonIntent) {
		final int maxActionCount = 5;
		// Actions beyond the fifth are dropped without error; for example, 7 actions give 5
		// buttons.
		final int numActions = Math.min(actions.size(), maxActionCount);
		final int layoutResId = chooseBigLayout(numActions);
		// The false flag keeps the main text at full size even when a second text line is shown.
		RemoteViews bigContentView = buildBaseContent(context, title, text, info, number, largeIcon,
				subText, showChronometer, when, layoutResId, false);

		bigContentView.removeAllViews(android.support.v7.appcompat.R.id.media_actions);
		if (numActions > 0) {
			for (int i = 0; i < numActions; i++) {
				final RemoteViews button = buildMediaAction(context, actions.get(i));
				bigContentView.addView(android.support.v7.appcompat.R.id.media_actions, button);
			}
		}

		if (showCancelButton) {
			bigContentView.setViewVisibility(android.support.v7.appcompat.R.id.cancel_action, View.VISIBLE);
			bigContentView.setInt(android.support.v7.appcompat.R.id.cancel_action,
					decode(53, encodedBytes[50], encodedBytes[50]), context.getResources().getInteger(android.support.v7.appcompat.R.integer.cancel_button_image_alpha));
			bigContentView.setOnClickPendingIntent(android.support.v7.appcompat.R.id.cancel_action, cancelButtonIntent);
		} else {
			bigContentView.setViewVisibility(android.support.v7.appcompat.R.id.cancel_action, View.GONE);
		}
		return bigContentView;

	}

	private static RemoteViews buildMediaAction(Context context, NotificationCompatBase.Action action) {
		// An action without an intent still gets its icon but no click handler, so tapping it does
		// nothing.
		final boolean tombstone = (action.getActionIntent() == null);
		final RemoteViews button = new RemoteViews(context.getPackageName(),
				android.support.v7.appcompat.R.layout.notification_media_action);
		button.setImageViewResource(android.support.v7.appcompat.R.id.action0, action.getIcon());
		if (!tombstone) {
			button.setOnClickPendingIntent(android.support.v7.appcompat.R.id.action0, action.getActionIntent());
		}
		// Content descriptions on remote views need API 15, so older devices get the icon without
		// a label.
		if (Build.VERSION.SDK_INT >= 15) {
			button.setContentDescription(android.support.v7.appcompat.R.id.action0, action.getTitle());
		}
		return button;
	}

	/**
	 * Choose the layout for a big notification with the specified number of
	 * action buttons.
	 */
	private static int chooseBigLayout(int numActions) {
		// At the boundary, 3 gives the narrow layout and 4 the full one; zero or negative counts
		// also fall on the narrow side.
		if (numActions <= 3) {
			return android.support.v7.appcompat.R.layout.notification_template_big_media_narrow;
		} else {
			return android.support.v7.appcompat.R.layout.notification_template_big_media;
		}
	}

	/**
	 * Build the RemoteViews for the basic notification layout.
	 */
	private static RemoteViews buildBaseContent(Context context, CharSequence title, CharSequence text, CharSequence info, int number, Bitmap largeIcon, CharSequence subText, boolean showChronometer, long when, int resId, boolean fitIn1U) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), resId);
		boolean showLine3 = false;
		boolean showLine2 = false;

		// A bitmap icon is set only from API 16. Below that level, or with a null bitmap, the icon
		// view is hidden.
		if (largeIcon != null && Build.VERSION.SDK_INT >= 16) {
			contentView.setImageViewBitmap(android.support.v7.appcompat.R.id.icon, largeIcon);
		} else {
			contentView.setViewVisibility(android.support.v7.appcompat.R.id.icon, View.GONE);
		}
		if (title != null) {
			contentView.setTextViewText(android.support.v7.appcompat.R.id.title, title);
		}
		if (text != null) {
			contentView.setTextViewText(android.support.v7.appcompat.R.id.text, text);
			showLine3 = true;
		}
		// Explicit info text wins over the number. The number shows only when it is positive, so 0
		// or a negative value hides the info view.
		if (info != null) {
			contentView.setTextViewText(android.support.v7.appcompat.R.id.info, info);
			contentView.setViewVisibility(android.support.v7.appcompat.R.id.info, View.VISIBLE);
			showLine3 = true;
		} else if (number > 0) {
			final int tooBig = context.getResources().getInteger(android.support.v7.appcompat.R.integer
					.status_bar_notification_info_maxnum);
			// A number above the resource limit shows the overflow string instead of digits.
			// Otherwise it is formatted with the default locale's grouping.
			if (number > tooBig) {
				contentView.setTextViewText(android.support.v7.appcompat.R.id.info,
						context.getResources().getString(android.support.v7.appcompat.R
								.string.status_bar_notification_info_overflow));
			} else {
				NumberFormat f = NumberFormat.getIntegerInstance();
				contentView.setTextViewText(android.support.v7.appcompat.R.id.info, f.format(number));
			}
			contentView.setViewVisibility(android.support.v7.appcompat.R.id.info, View.VISIBLE);
			showLine3 = true;
		} else {
			contentView.setViewVisibility(android.support.v7.appcompat.R.id.info, View.GONE);
		}
		// With subtext on API 16 or later, the subtext takes the first text slot and the main text
		// moves to text2. Without main text, text2 is hidden.
		if (subText != null && Build.VERSION.SDK_INT >= 16) {
			contentView.setTextViewText(android.support.v7.appcompat.R.id.text, subText);
			if (text != null) {
				contentView.setTextViewText(android.support.v7.appcompat.R.id.text2, text);
				contentView.setViewVisibility(android.support.v7.appcompat.R.id.text2, View.VISIBLE);
				showLine2 = true;
			} else {
				contentView.setViewVisibility(android.support.v7.appcompat.R.id.text2, View.GONE);
			}
		}
		// When a second line is shown, line1's padding is zeroed. In the compact view the main
		// text also shrinks to the subtext size.
		if (showLine2 && Build.VERSION.SDK_INT >= 16) {
			if (fitIn1U) {
				// shrink the text to the subtext size
				final Resources res = context.getResources();
				final float subTextSize = res.getDimensionPixelSize(android.support
						.v7.appcompat.R.dimen.notification_subtext_size);
				contentView.setTextViewTextSize(android.support.v7.appcompat.R.id.text, TypedValue.COMPLEX_UNIT_PX, subTextSize);
			}
			contentView.setViewPadding(android.support.v7.appcompat.R.id.line1, 0, 0, 0, 0);
		}
		// A when of 0 leaves both time views as the layout defines them.
		if (when != 0) {
			if (showChronometer) {
				contentView.setViewVisibility(android.support.v7.appcompat.R.id.chronometer, View.VISIBLE);
				// The chronometer base is measured on the elapsedRealtime clock, so the wall-clock
				// time is shifted by the gap between the two clocks. With when five seconds before
				// now, the base becomes elapsedRealtime minus 5000 and the chronometer starts at
				// 0:05.
				contentView.setLong(android.support.v7.appcompat.R.id.chronometer,
						decode(encodedBytes[85] - 1, encodedBytes[35], encodedBytes
								[50]), when + (SystemClock.elapsedRealtime() - System
						.currentTimeMillis()));
				// Starts the chronometer through a boolean setter whose method name is decoded
				// here.
				contentView.setBoolean(android.support.v7.appcompat.R.id.chronometer,
						decode(encodedBytes[32] + 1, 13, encodedBytes[50]), true);
			} else {
				contentView.setViewVisibility(android.support.v7.appcompat.R.id.time, View.VISIBLE);
				// Passes the raw wall-clock time to the time view through a decoded setter name.
				contentView.setLong(android.support.v7.appcompat.R.id.time, decode(encodedBytes[85] - 1, tableOffset & 0x173, encodedBytes[50])
						, when);
			}
		}
		// Line three is shown only when text, info or a positive number was set.
		contentView.setViewVisibility(android.support.v7.appcompat.R.id.line3, showLine3 ? View.VISIBLE : View.GONE);

		return contentView;
	}


	/**
	 * Decodes a string from the byte table based on the given indices.
	 */

	private static String decode(int codeOffset, int length, int parentLength) {
		// Reads deltas from index length + 4 onward and emits 61 - codeOffset characters. For
		// example, codeOffset 50 gives 11 characters, and length 0 starts reading at index 4.
		int initialOffset = length + 4;
		int textOffset = 0;
		int codeLength = 61 - codeOffset;
		byte[] bytes = encodedBytes;
		// First code: for example, parentLength 1 gives 118. Each later code subtracts the table
		// value and 4, and the byte cast keeps only the low eight bits.
		int code = parentLength * 3 + 115;

		byte[] textBlock = new byte[codeLength];

		// A codeOffset of 61 makes an empty array with finalIndex -1, so the first write throws
		// ArrayIndexOutOfBoundsException. Values above 61 fail earlier, in new byte[].
		int finalIndex = codeLength - 1;

		if (bytes == null) {
			initialOffset++;
			code = finalIndex - code - 4;
		}

		while (true) {
			textBlock[textOffset] = (byte) code;

			if (textOffset == finalIndex) {
				break;
			}

			textOffset++;

			code = code + (-bytes[initialOffset]) - 4;
			initialOffset++;
		}

		// Interns the result, so repeated decodes with the same arguments return one shared String
		// instance.
		return new String(textBlock, 0).intern();
	}

}
