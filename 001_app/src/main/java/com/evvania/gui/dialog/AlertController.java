/*
 * Builds the contents of an alert dialog inside a given Window: a title bar with icon, a scrolling
 * message or a list, an optional custom view and up to three buttons. Callers first store content
 * through the setters, usually by filling AlertParams and calling apply, and then call
 * installContent once. installContent inflates the alert_dialog layout and runs setupMessage,
 * setupButtons and setupTitle, which show, hide or rearrange panels according to what was stored.
 * All three buttons share one click listener built on this controller, and each button's Message
 * comes from a handler built on the dialog interface. setTitle, setMessage and setIcon also update
 * views that are already installed, while the other setters take effect only if called before
 * installContent.
 */
package com.evvania.gui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvania.R;


public final class AlertController {

	private final DialogInterface dialogInterface;
	private final Window window;

	/**
	 * Stored content is read by the setup methods during installContent, so it must be set before
	 * that call.
	 */
	private CharSequence title;
	private CharSequence message;
	private ListView listView;
	private View customView;

	// Custom view paddings
	private int viewSpacingLeft;
	private int viewSpacingTop;
	private int viewSpacingRight;
	private int viewSpacingBottom;
	/**
	 * True only after setCustomViewWithPadding; setCustomView resets it so stale padding from an
	 * earlier call is not applied.
	 */
	private boolean viewSpacingSpecified = false;

	private Button buttonPositive;
	private CharSequence buttonPositiveText;
	private Message buttonPositiveMessage;

	private Button buttonNegative;
	private CharSequence buttonNegativeText;
	private Message buttonNegativeMessage;

	private Button buttonNeutral;
	private CharSequence buttonNeutralText;
	private Message buttonNeutralMessage;

	private ScrollView scrollView;
	/**
	 * -1 means no icon was chosen, so setupTitle leaves the default arrow icon; 0 hides the icon;
	 * a positive value is a drawable resource id.
	 */
	private int iconId = -1;
	private Drawable iconDrawable;

	/**
	 * These view references stay null until installContent, which is why setTitle, setMessage and
	 * setIcon check them before touching the views.
	 */
	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	private View customTitleView;

	/**
	 * -1 means no preselected list row; setupViews checks and scrolls to it only when it is 0 or
	 * more.
	 */
	private int checkedItem = -1;
	private ListAdapter listAdapter;

	private Handler handler;

	/**
	 * The same listener object is attached to all three buttons in setupButtons.
	 */
	private View.OnClickListener buttonHandler = new ButtonClickListener(this);

	/**
	 * The static setters are how AlertParams.createListView hands its list, adapter and
	 * preselected row to the controller; each returns the value it stored.
	 */
	public static int setCheckedItem(AlertController controller, int checkedItem) {
		controller.checkedItem = checkedItem;
		return checkedItem;
	}

	/**
	 * These return null until installContent has run setupButtons.
	 */
	public static Button getPositiveButton(AlertController controller) {
		return controller.buttonPositive;
	}

	public static ListAdapter setListAdapter(AlertController controller, ListAdapter adapter) {
		controller.listAdapter = adapter;
		return adapter;
	}

	public static ListView setListView(AlertController controller, ListView listView) {
		controller.listView = listView;
		return listView;
	}

	public static Message getPositiveMessage(AlertController controller) {
		return controller.buttonPositiveMessage;
	}

	public static Button getNegativeButton(AlertController controller) {
		return controller.buttonNegative;
	}

	public static Message getNegativeMessage(AlertController controller) {
		return controller.buttonNegativeMessage;
	}

	public static Button getNeutralButton(AlertController controller) {
		return controller.buttonNeutral;
	}

	public static Message getNeutralMessage(AlertController controller) {
		return controller.buttonNeutralMessage;
	}

	public static DialogInterface getDialogInterface(AlertController controller) {
		return controller.dialogInterface;
	}

	public static Handler getHandler(AlertController controller) {
		return controller.handler;
	}

	public AlertController(DialogInterface dialogInterface, Window window) {
		this.dialogInterface = dialogInterface;
		this.window = window;
		// The handler is tied to the dialog interface; setButton obtains each button's Message
		// from it when a listener is given.
		handler = new ButtonHandler(dialogInterface);
	}

	/**
	 * Depth-first search that stops at the first view reporting it is a text editor, checking a
	 * ViewGroup's children from last to first.
	 */
	private static boolean containsTextEditor(View view) {
		if (view.onCheckIsTextEditor()) {
			return true;
		}
		if (!(view instanceof ViewGroup)) {
			return false;
		}
		ViewGroup vg = (ViewGroup) view;
		for (int i = vg.getChildCount() - 1; i >= 0; i--) {
			View child = vg.getChildAt(i);
			if (containsTextEditor(child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be called once, after all content is set: the window feature has to be requested before
	 * setContentView, and setupViews reads the stored fields.
	 */
	public final void installContent() {
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// The alt-focusable input method flag is set only when the custom view holds no text
		// editor, so a dialog with an editable field can still use the soft keyboard.
		if (customView == null || !containsTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(R.layout.alert_dialog);
		window.clearFlags(134217728);
		setupViews();
	}

	public final void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public final void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public final void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	/**
	 * Set the view to display in the dialog.
	 */
	public final void setCustomView(View view) {
		customView = view;
		viewSpacingSpecified = false;
	}

	/**
	 * Set the view to display in the dialog along with the spacing around that view
	 */
	public final void setCustomViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
		customView = view;
		viewSpacingSpecified = true;
		this.viewSpacingLeft = viewSpacingLeft;
		this.viewSpacingTop = viewSpacingTop;
		this.viewSpacingRight = viewSpacingRight;
		this.viewSpacingBottom = viewSpacingBottom;
	}

	/**
	 * Sets a click listener or a message to be sent when the button is clicked.
	 * You only need to pass one of {listener} or {msg}.
	 * 
	 * @param whichButton Which button, can be one of {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE}, or {@link DialogInterface#BUTTON_NEUTRAL}
	 * @param text The text to display in the button.
	 * @param listener The {@link DialogInterface.OnClickListener} to use.
	 * @param msg The {@link Message} to be sent when clicked.
	 */
	public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		// A listener takes precedence over msg: it is wrapped in a new Message whose what is the
		// button constant and whose obj is the listener.
		if (listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {
		case DialogInterface.BUTTON_NEUTRAL:
			buttonNeutralText = text;
			buttonNeutralMessage = msg;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			buttonNegativeText = text;
			buttonNegativeMessage = msg;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			buttonPositiveText = text;
			buttonPositiveMessage = msg;
			break;
		// Any value other than the three DialogInterface button constants is rejected with
		// IllegalArgumentException.
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * Set resId to 0 if you don't want an icon.
	 * 
	 * @param resId the resourceId of the drawable to use as the icon or 0 if you don't want an icon.
	 */
	public final void setIcon(int resId) {
		iconId = resId;
		if (iconView != null) {
			// After installation a negative resId changes nothing; before installation only the
			// stored id is updated.
			if (resId > 0) {
				iconView.setImageResource(iconId);
			} else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lets arrow and page keys scroll the message; returns false before installContent because
	 * scrollView is still null.
	 */
	public final boolean onKeyDown(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public final boolean onKeyUp(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	/**
	 * Order matters: setupMessage may replace the scroll view with the list before the panels,
	 * dividers and adapter are configured below.
	 */
	private void setupViews() {
		LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
		setupMessage(contentPanel);

		boolean hasButtons = setupButtons();
		boolean hasTitle = setupTitle((LinearLayout) window.findViewById(R.id.topPanel));

		View buttonPanel = (View) window.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		FrameLayout customPanel = null;

		if (customView != null) {
			customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
			custom.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			if (viewSpacingSpecified) {
				custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
			}
			// With both a custom view and a list, the custom panel gets weight 0 so the list,
			// given weight 1 in setupMessage, takes the remaining height.
			if (listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
			}
		} else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		// The title divider shows only when there is both a title and body content, such as a
		// title plus a message.
		if (hasTitle && (message != null || customView != null)) {
			window.findViewById(R.id.titleDivider).setVisibility(View.VISIBLE);
		}

		if ((customView != null) || (!hasTitle)) {
			window.findViewById(R.id.whiteTitleDivider).setVisibility(View.GONE);
		}

		// The adapter is set here, after the list has been placed in the layout; the white title
		// divider is hidden again for lists even when a title is shown.
		if (listView != null) {
			if (listAdapter != null) {
				contentPanel.setBackgroundColor(Color.WHITE);
				window.findViewById(R.id.whiteTitleDivider).setVisibility(View.GONE);
				listView.setAdapter(listAdapter);
				// For example, a checkedItem of 2 checks the third row and scrolls the list so
				// that row is visible.
				if (checkedItem >= 0) {
					listView.setItemChecked(checkedItem, true);
					listView.setSelection(checkedItem);
				}
			}
		}
	}

	/**
	 * Returns whether a title area is shown. A custom title view always counts as a title and
	 * replaces the standard template, icon included.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = true;

		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topPanel.addView(customTitleView, lp);
			window.findViewById(R.id.title_template).setVisibility(View.GONE);
		} else {
			// Title won't show if there isn't a title.
			// The icon and the titleTemplate show otherwise.
			hasTitle = !TextUtils.isEmpty(title);

			iconView = (ImageView) window.findViewById(R.id.icon);
			if (hasTitle) {
				/* Display the title if a title is supplied, else hide it */
				titleView = (TextView) this.window.findViewById(R.id.alertTitle);
				titleView.setText(title);
				// The arrow image is the default and is overridden below by a positive iconId or a
				// drawable; iconId 0 hides the icon and moves its padding onto the title text.
				iconView.setImageResource(R.drawable.ico_dialog_arrow_30);
				if (iconId > 0) {
					iconView.setImageResource(iconId);
				} else if (iconDrawable != null) {
					iconView.setImageDrawable(iconDrawable);
				} else if (iconId == 0) {
					/* Apply the padding from the icon to the title */
					titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(), iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}
			} else {
				// Hide the title template
				window.findViewById(R.id.title_template).setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				topPanel.setVisibility(View.GONE);
				hasTitle = false;
			}
		}
		return hasTitle;
	}

	/**
	 * With no message, the message view is removed. If a list exists, it takes the scroll view's
	 * place and the content panel is given weight 1 so it fills the free height. With neither a
	 * message nor a list, the whole content panel is hidden.
	 */
	private void setupMessage(LinearLayout contentPanel) {
		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		scrollView.setFocusable(false);

		messageView = (TextView) window.findViewById(R.id.message);
		if (messageView != null) {
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
				scrollView.removeView(messageView);

				if (listView != null) {
					contentPanel.removeView(window.findViewById(R.id.scrollView));
					contentPanel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
				} else {
					contentPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Listeners are attached even to buttons that end up hidden. Each visible button sets one bit
	 * in whichButtons. For example, only a negative button gives 2, and that button is centered;
	 * positive plus negative gives 3, and no button is centered.
	 */
	private boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		buttonPositive = (Button) window.findViewById(R.id.button1);
		buttonPositive.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(buttonPositiveText)) {
			buttonPositive.setVisibility(View.GONE);
		} else {
			buttonPositive.setText(buttonPositiveText);
			buttonPositive.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		buttonNegative = (Button) window.findViewById(R.id.button2);
		buttonNegative.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(buttonNegativeText)) {
			buttonNegative.setVisibility(View.GONE);
		} else {
			buttonNegative.setText(buttonNegativeText);
			buttonNegative.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		buttonNeutral = (Button) window.findViewById(R.id.button3);
		buttonNeutral.setOnClickListener(buttonHandler);

		if (TextUtils.isEmpty(buttonNeutralText)) {
			buttonNeutral.setVisibility(View.GONE);
		} else {
			buttonNeutral.setText(buttonNeutralText);
			buttonNeutral.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		if (whichButtons == BIT_BUTTON_POSITIVE) {
			centerButton(buttonPositive);
		} else if (whichButtons == BIT_BUTTON_NEGATIVE) {
			centerButton(buttonNegative);
		} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
			centerButton(buttonNeutral);
		}

		// False when no button has text, which lets setupViews hide the whole button panel.
		return (whichButtons == 0) ? false : true;
	}

	/**
	 * Half weight plus the two visible spacers keeps the single button centred at about half the
	 * panel width.
	 */
	private void centerButton(Button button) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0.5f;
		button.setLayoutParams(params);
		window.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
		window.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
	}

	/** The button of the given kind (DialogInterface.BUTTON_*), null for any other. */
	public final Button getButton(int whichButton) {
		switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				return buttonPositive;
			case DialogInterface.BUTTON_NEGATIVE:
				return buttonNegative;
			case DialogInterface.BUTTON_NEUTRAL:
				return buttonNeutral;
			default:
				return null;
		}
	}

	/**
	 * What a dialog builder collects; apply hands it to the controller before the content is
	 * installed. A list of items (plain, single or multiple choice) becomes the dialog's list.
	 */
	public static class AlertParams {
		public final android.content.Context context;
		public CharSequence title;
		public CharSequence message;
		public View customView;
		public View customTitleView;
		public boolean reverseButtons;
		public int iconId;
		public CharSequence positiveButtonText;
		public DialogInterface.OnClickListener positiveButtonListener;
		public CharSequence negativeButtonText;
		public DialogInterface.OnClickListener negativeButtonListener;
		public CharSequence neutralButtonText;
		public DialogInterface.OnClickListener neutralButtonListener;
		public boolean cancelable = true;
		public DialogInterface.OnCancelListener onCancelListener;
		public DialogInterface.OnDismissListener onDismissListener;
		public DialogInterface.OnKeyListener onKeyListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener itemsListener;
		public boolean[] checkedItems;
		public boolean isMultiChoice;
		public boolean isSingleChoice;
		public int checkedItem = -1;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		public View view;
		public boolean viewSpacingSpecified;
		public int viewSpacingLeft;
		public int viewSpacingTop;
		public int viewSpacingRight;
		public int viewSpacingBottom;

		public AlertParams(android.content.Context context) {
			this.context = context;
		}

		/**
		 * Only non-null or non-zero values are passed on, so the controller's defaults stay
		 * otherwise; an iconId of 0 is never forwarded and the default arrow icon remains. When
		 * both view and customView are set, view wins.
		 */
		public void apply(final AlertController dialog) {
			if (customTitleView != null) {
				dialog.setCustomTitle(customTitleView);
			}
			if (title != null) {
				dialog.setTitle(title);
			}
			if (iconId != 0) {
				dialog.setIcon(iconId);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}
			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}
			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}
			if (items != null || adapter != null) {
				createListView(dialog);
			}
			View content = view != null ? view : customView;
			if (content != null) {
				if (viewSpacingSpecified) {
					dialog.setCustomViewWithPadding(content, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
				} else {
					dialog.setCustomView(content);
				}
			}
		}

		/**
		 * A supplied adapter is used as is; otherwise the items are wrapped in an ArrayAdapter
		 * whose row layout depends on the choice mode, with multi-choice taking priority over
		 * single choice. If checkedItems is not null, it must have an entry for every row
		 * position.
		 */
		private void createListView(final AlertController dialog) {
			final ListView list = new ListView(context);
			ListAdapter listAdapter = adapter;
			if (listAdapter == null) {
				int layout = isMultiChoice ? android.R.layout.select_dialog_multichoice
						: isSingleChoice ? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_item;
				listAdapter = new android.widget.ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View row = super.getView(position, convertView, parent);
						// The controller sets the list's adapter later, which clears its checks, so each
						// row ticks itself as shown.
						if (checkedItems != null && checkedItems[position]) {
							list.setItemChecked(position, true);
						}
						return row;
					}
				};
			}
			if (isMultiChoice) {
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else if (isSingleChoice) {
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
					// In multi-choice mode a click toggles the row, writes its new state into
					// checkedItems and reports it to multiChoiceListener; the dialog stays open.
					if (isMultiChoice) {
						if (checkedItems != null) {
							checkedItems[position] = list.isItemChecked(position);
						}
						if (multiChoiceListener != null) {
							multiChoiceListener.onClick(dialog.dialogInterface, position, list.isItemChecked(position));
						}
						return;
					}
					if (itemsListener != null) {
						itemsListener.onClick(dialog.dialogInterface, position);
					}
					// A plain item list closes the dialog after reporting the click, while a
					// single-choice list stays open for further selection.
					if (!isSingleChoice) {
						dialog.dialogInterface.dismiss();
					}
				}
			});
			// The adapter and preselected row are stored rather than applied, because setupViews
			// sets them on the list only after it has been placed in the layout.
			setListAdapter(dialog, listAdapter);
			setCheckedItem(dialog, checkedItem);
			setListView(dialog, list);
		}
	}
}
