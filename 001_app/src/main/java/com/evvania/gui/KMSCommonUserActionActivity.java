package com.evvania.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

/**
 * Subclasses must call setItems before onCreate; with null items no layout, inflater or footer is
 * created.
 */
public abstract class KMSCommonUserActionActivity extends KMSBaseListActivity{
	private String[] items;
	private int captionId;
	private LayoutInflater inflater;
	private View footerView;
	private UserActionHelper helper = new UserActionHelper(this);
	private DialogConfig dialogConfig;

	public enum UserActionDialogStyle { Warning, Error }

	/** Receives the id of the action the user picked and the view that was clicked. */
	public interface OnUserActionListener {
		void onActionClicked(int actionId, View view);
	}

	/** One action of the dialog: its id, its caption and, optionally, its text colour. */
	public static class ActionButton {
		private final OnUserActionListener handler;
		private final int actionId;
		final int textId;
		final int colorId;

		public ActionButton(OnUserActionListener handler, int actionId, int textId) {
			this(handler, actionId, textId, 0);
		}

		public ActionButton(OnUserActionListener handler, int actionId, int textId, int colorId) {
			this.handler = handler;
			this.actionId = actionId;
			this.textId = textId;
			this.colorId = colorId;
		}

		public OnUserActionListener getActionHandler() {
			return handler;
		}

		public int getActionId() {
			return actionId;
		}
	}

	public static class DialogConfig {
		UserActionDialogStyle style;
		CharSequence title;
		CharSequence message;
		int layoutId;
		ActionButton[] buttons = new ActionButton[3];
	}

	public static class DialogConfigBuilder {
		private final DialogConfig config = new DialogConfig();

		public DialogConfigBuilder setStyle(UserActionDialogStyle style) {
			config.style = style;
			return this;
		}

		public DialogConfigBuilder setTitle(CharSequence title) {
			config.title = title;
			return this;
		}

		public DialogConfigBuilder setMessage(CharSequence message) {
			config.message = message;
			return this;
		}

		public DialogConfigBuilder setLayout(int layoutId) {
			config.layoutId = layoutId;
			return this;
		}

		public DialogConfigBuilder setFirstButton(ActionButton button) {
			config.buttons[0] = button;
			return this;
		}

		public DialogConfigBuilder setSecondButton(ActionButton button) {
			config.buttons[1] = button;
			return this;
		}

		public DialogConfigBuilder setThirdButton(ActionButton button) {
			config.buttons[2] = button;
			return this;
		}

		public DialogConfig build() {
			return config;
		}
	}

	public static String[] getItems(KMSCommonUserActionActivity activity) {
		return activity.items;
	}

	public static View getFooterView(KMSCommonUserActionActivity activity) {
		return activity.footerView;
	}

	public static LayoutInflater getInflater(KMSCommonUserActionActivity activity) {
		return activity.inflater;
	}

	public static UserActionHelper getHelper(KMSCommonUserActionActivity activity) {
		return activity.helper;
	}

	static ActionButton getActionButton(KMSCommonUserActionActivity activity, int index) {
		if (activity.dialogConfig == null) {
			return null;
		}
		int n = 0;
		for (ActionButton button : activity.dialogConfig.buttons) {
			if (button != null && n++ == index) {
				return button;
			}
		}
		return null;
	}

	/** The view shown below the actions; by default the config's layout, bound by initContentView. */
	protected View createDialogView(LayoutInflater inflater) {
		View view = inflater.inflate(dialogConfig.layoutId, null);
		initContentView(view);
		return view;
	}

	protected void initContentView(View view) {
	}

	/** Dialogs built from a config return it here; list dialogs call showActionDialog instead. */
	protected DialogConfig createDialogConfig() {
		return null;
	}

	protected boolean shouldSkipDialog() {
		return false;
	}

	protected int getDialogFlags() {
		return 0;
	}

	public boolean isDismissible() {
		return true;
	}

	public boolean isSecurityCheckEnabled() {
		return true;
	}

	@Override
	protected int getHelpTopic() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		if (isDismissible()) {
			super.onBackPressed();
		}
	}

	/** Shows the actions of the string array actionsId under the caption captionId. */
	protected final void showActionDialog(int captionId, int actionsId, boolean option) {
		setItems(captionId, getResources().getStringArray(actionsId));
	}

	public final void setDialogStyle(UserActionDialogStyle style) {
		TextView caption = (TextView)findViewById(R.id.ViewCaption);
		if (caption != null && style != null) {
			caption.setTextColor(style == UserActionDialogStyle.Error ? Color.RED : Color.rgb(0xff, 0x99, 0));
		}
	}


	/**
	* Initailize list of activity items and activity caption ID.
	*/
	public final void setItems(int captionId, String[] items){
		this.items = items;  // remember item for later use
		this.captionId = captionId;      // remember name ID
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
		if(null == items && !shouldSkipDialog()){
			dialogConfig = createDialogConfig();
			if(dialogConfig != null){
				java.util.List<String> captions = new java.util.ArrayList<String>();
				for(ActionButton button : dialogConfig.buttons){
					if(button != null){
						captions.add(getString(button.textId));
					}
				}
				items = captions.toArray(new String[captions.size()]);
			}
		}
		if(null != items){
			setContentAndBackground(R.layout.request, 0);
			getWindow().addFlags(getDialogFlags());
			setFinishOnTouchOutside(isDismissible());
			
			// The inflater must exist before createDialogView, which receives it.
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			getListView().setItemsCanFocus(true);
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
			
			// createDialogView must not return null, because the result is tagged on the next
			// line. The footer is built before the adapter, which reads it through getFooterView.
			footerView = createDialogView(inflater);
			footerView.setTag(new Integer(100));
			
			setListAdapter(new UserActionAdapter(this));
			
			TextView ViewCaption = (TextView)findViewById(R.id.ViewCaption);
			if(dialogConfig != null){
				ViewCaption.setText(dialogConfig.title != null ? dialogConfig.title : dialogConfig.message);
				setDialogStyle(dialogConfig.style);
			}else{
				ViewCaption.setText(captionId);
			}
		}	
	}

	/** Called with the index of the action picked in a list dialog. */
	protected void handleAction(int index) {
	}
}
