package app.core;

import android.os.Parcelable;
import android.support.v7.view.menu.ListMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.MenuView;
import android.support.v7.view.menu.SubMenuBuilder;
import android.support.v7.widget.ListPopupWindow;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Presents a list of menu items in a small popup window.
 * Wraps a ListPopupWindow and configures it from a MenuBuilder.
 */
public class PopupMenuHelper implements AdapterView.OnItemClickListener,
		View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener,
		PopupWindow.OnDismissListener, MenuPresenter {

	private static final byte[] encodedData = {
			(byte) 49, (byte) 24, (byte) -54, (byte) -40, (byte) -23,
			(byte) -8, (byte) -6, (byte) 38, (byte) -30, (byte) 0,
			(byte) -4, (byte) 6, (byte) 41, (byte) -28, (byte) -6,
			(byte) -3, (byte) 12, (byte) -12, (byte) 83, (byte) -66,
			(byte) 3, (byte) -12, (byte) 1, (byte) 0, (byte) -4,
			(byte) 85, (byte) -65, (byte) -2, (byte) 70, (byte) -84,
			(byte) 3, (byte) 15, (byte) 2, (byte) 69,
			(byte) -86, (byte) 15, (byte) -10, (byte) 13, (byte) -6,
			(byte) -5, (byte) 2, (byte) 85, (byte) -64, (byte) -12,
			(byte) 79, (byte) -64, (byte) -12, (byte) 12, (byte) -4,
			(byte) -6, (byte) -2
	};

	private static int seedValue = 8;

	/**
	 * Layout inflated for every row the adapter creates.
	 */
	static final int popupItemLayout = android.support.v7.appcompat.R.layout.abc_popup_menu_item_layout;

	boolean forceShowIcon;
	private ViewGroup measureParent;
	private final MenuBuilder menu;
	private final MenuItemAdapter adapter;
	private final boolean overflowOnly;
	private final LayoutInflater inflater;
	private final int contentWidth;
	private int contentWidthCache;

	private ListPopupWindow popup;

	private final int popupStyleAttr;
	private final int defStyleRes;

	private View anchorView;

	private MenuPresenter.Callback callback;
	private ViewTreeObserver treeObserver;
	private final Context context;

	private int gravity = 0;
	private boolean menuWidthMeasured;


	/**
	 * Constructor to create a new popup menu.
	 * @param context Context the context that the popup should run in
	 * @param menu MenuBuilder menu apis to show in the popup
	 * @param anchorView View to be treated as an anchor for the popup
	 */
	public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView) {
		this(context, menu, anchorView, false, android.support.v7.appcompat.R.attr.popupMenuStyle);
	}

	/**
	 * Constructor to create a new popup menu.
	 * @param context   Context the context that the popup should run in
	 * @param menu      MenuBuilder menu apis to show in the popup
	 * @param anchorView View to be treated as an anchor for the popup
	 * @param overflowOnly list the menu's visible items instead of its non-action items
	 * @param popupStyleAttr style resource for the popup
	 */
	public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView,
						   boolean overflowOnly, int popupStyleAttr) {
		this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
	}

	/**
	 * Constructor to create a new popup menu with an explicit popup style.
	 * @param context   Context the context that the popup should run in
	 * @param menu      MenuBuilder menu apis to show in the popup
	 * @param anchorView View to be treated as an anchor for the popup
	 * @param overflowOnly list the menu's visible items instead of its non-action items
	 * @param popupStyleAttr style resource for the popup
	 * @param popupStyleRes the resource id of the style for the popup
	 */
	public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView,
						   boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.menu = menu;
		this.adapter = new MenuItemAdapter(this.menu);
		this.overflowOnly = overflowOnly;
		this.popupStyleAttr = popupStyleAttr;
		this.defStyleRes = popupStyleRes;

		final Resources res = context.getResources();
		// Upper bound for the measured popup width: the larger of half the screen width and the
		// preference dialog width. On a 1080 px screen that is 540 px, unless the dimension is
		// larger.
		this.contentWidth = Math.max(res.getDisplayMetrics().widthPixels / 2,
				res.getDimensionPixelSize(android.support.v7.appcompat.R.dimen.abc_config_prefDialogWidth));

		this.anchorView = anchorView;
		// Registers with the menu at construction, before the popup is ever shown.
		menu.addMenuPresenter(this, context);
	}

	public void setAnchorView(View anchor) {
		this.anchorView = anchor;
	}

	public void setForceShowIcon2(boolean forceShowIcon) {
		this.forceShowIcon = forceShowIcon;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		if (!tryShow()) {
			// tryShow fails only when no anchor view is set.
			throw new IllegalStateException(decodeString(encodedData[9], -encodedData[22], encodedData[9]).intern());
		}
	}

	public ListPopupWindow getListView() {
		return popup;
	}

	/**
	 * Attempt to show the menu. This will return true if it succeeded and displayed a menu or false
	 * if it could not for some reason.
	 * @return true if the popup was shown, false if it failed to show
	 */
	public boolean tryShow() {
		// Each call builds a fresh ListPopupWindow and replaces the held reference.
		popup = new ListPopupWindow(context, null, popupStyleAttr, defStyleRes);
		popup.setOnDismissListener((PopupWindow.OnDismissListener) this);
		popup.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		popup.setAdapter(this.adapter);
		// The popup is always modal. The forceShowIcon field applies separately, to each row in
		// getView.
		popup.setModal(true);

		final View anchor = this.anchorView;
		if (anchor != null) {
			// The layout listener is added only when no observer is held, so repeated shows
			// register it once. The observer is still refreshed from the current anchor.
			final boolean addGlobalListener = this.treeObserver == null;
			this.treeObserver = anchor.getViewTreeObserver(); // Refresh to latest
			if (addGlobalListener) {
				this.treeObserver.addOnGlobalLayoutListener(this);
			}
			popup.setAnchorView(anchor);
			popup.setDropDownGravity(this.gravity);
			// Width is measured once per content change. updateMenuView clears the flag.
			if (!menuWidthMeasured) {
				contentWidthCache = measureContentWidth();
				menuWidthMeasured = true;
			}
			popup.setContentWidth(contentWidthCache);
			popup.setInputMethodMode(2);
			popup.show();
			// Attached after show() so the MENU key can close the shown list.
			popup.getListView().setOnKeyListener(this);
			return true;
		}
		return false;
	}

	public void dismiss() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// Clearing popup first makes isShowing false before the menu closes.
		popup = null;
		menu.close();
		if (treeObserver != null) {
			// A ViewTreeObserver that is no longer alive throws on removal, so a current one is
			// fetched from the anchor.
			if (!treeObserver.isAlive()) {
				treeObserver = anchorView.getViewTreeObserver();
			}
			treeObserver.removeGlobalOnLayoutListener(this);
			// Cleared so the next tryShow registers the layout listener again.
			treeObserver = null;
		}
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItemAdapter adapter = this.adapter;
		// The position is an adapter position. getItemData shifts it past the hidden checked item.
		adapter.menu.performItemAction(adapter.getItemData(position), 0);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the MENU key release dismisses. Everything else is left unhandled.
		if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_MENU) {
			return false;
		}

		dismiss();
		return true;
	}

	/**
	 * Measures each row unconstrained and returns the widest, stopping as soon as a row reaches
	 * contentWidth. An empty adapter gives 0. With contentWidth 540 and rows of 300 and 600, the
	 * result is 540 after the second row.
	 */
	private int measureContentWidth() {
		int maxWidth = 0;
		View itemView = null;
		int itemType = 0;
		final ListAdapter adapter = this.adapter;
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int positionType = adapter.getItemViewType(i);
			// A row view is reused only while consecutive rows share a view type.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			// Parent for inflation and measuring, created once and kept.
			if (measureParent == null) {
				measureParent = new FrameLayout(context);
			}

			itemView = adapter.getView(i, itemView, measureParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			final int itemWidth = itemView.getMeasuredWidth();
			if (itemWidth >= contentWidth) {
				return contentWidth;
			} else if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}
		}

		return maxWidth;
	}

	@Override
	public void onGlobalLayout() {
		// While showing, dismiss if the anchor is gone or hidden. Otherwise show again, so the
		// popup follows the anchor after layout.
		if (isShowing()) {
			final View anchor = anchorView;
			if (anchor == null || !anchor.isShown()) {
				dismiss();
			} else if (isShowing()) {
				popup.show();
			}
		}
	}

	@Override
	public void initForMenu(Context context, MenuBuilder menu) {
		/* Do Nothing */
	}

	@Override
	public void updateMenuView(boolean cleared) {
		// Content changed, so width is remeasured on the next tryShow and the adapter recomputes
		// the checked position.
		menuWidthMeasured = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setCallback(MenuPresenter.Callback listener) {
		this.callback = listener;
	}

	@Override
	public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
		if (subMenu.hasVisibleItems()) {
			// The submenu popup shares this anchor and callback.
			PopupMenuHelper subPopup = new PopupMenuHelper(context, subMenu, anchorView);
			subPopup.setCallback(callback);

			boolean preserveIconSpacing = false;
			final int count = subMenu.size();
			for (int i = 0; i < count; i++) {
				MenuItem childItem = subMenu.getItem(i);
				// Icon spacing is kept when any visible child has an icon.
				if (childItem.isVisible() && childItem.getIcon() != null) {
					preserveIconSpacing = true;
					break;
				}
			}
			subPopup.setForceShowIcon2(preserveIconSpacing);

			// The callback hears of the submenu only if it was actually shown.
			if (subPopup.tryShow()) {
				if (callback != null) {
					callback.onOpenSubMenu(subMenu);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
		// Close events for other menus are ignored.
		if (menu != this.menu) {
			return;
		}
		dismiss();
		if (callback != null) {
			callback.onCloseMenu(menu, allMenusAreClosing);
		}
	}

	@Override
	public boolean flagActionItems() {
		return false;
	}

	/** The popup builds its own rows, so it has no menu view to give. */
	@Override
	public MenuView getMenuView(ViewGroup root) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return null;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
	}

	@Override
	public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
		return false;
	}

	@Override
	public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
		return false;
	}

	// Rebuilds a string from the byte table: each next character is the previous one
	// adjusted by a delta read from the table.
	private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
		// Produces lengthSeed * 3 + 48 bytes. Each step subtracts the table byte and adds 1.
		// show() passes 0, -1, 0: 48 bytes, read from indices 4 through 50, the end of the table.
		int written = 0;
		int readpos = offsetSeed + 4;
		int index = (valueSeed * 4 + 77);
		int max = lengthSeed * 3 + 48;

		byte[] byteArray = encodedData;
		byte[] resultBytes = new byte[max];

		if (byteArray == null) {
			index = readpos - max + 1;
		}

		while (true) {

			resultBytes[written++] = (byte) index;

			if (written == max) {
				return new String(resultBytes, 0);
			}

			index += -(byteArray[++readpos]) + 1;
		}
	}

	/**
	 * Lists visible or non-action items, depending on overflowOnly, and hides the checked item.
	 * With items A, B, C and B checked (checkedPosition 1), the count is 2, position 0 is A and
	 * position 1 is C.
	 */
	class MenuItemAdapter extends BaseAdapter {
		private int checkedPosition = -1;
		private MenuBuilder menu;

		public MenuItemAdapter(MenuBuilder menu) {
			this.menu = menu;
			findCheckedItem();
		}

		@Override
		public int getCount() {
			final ArrayList<MenuItemImpl> items = overflowOnly ? menu.getVisibleItems() :
					menu.getNonActionItems();
			if (checkedPosition < 0) {
				return items.size();
			}
			return items.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			return getItemData(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(popupItemLayout, parent, false);
			}

			// The inflated row must implement MenuView.ItemView. When forceShowIcon is set, it must
			// also be a ListMenuItemView.
			MenuView.ItemView itemView = (MenuView.ItemView) convertView;
			if (forceShowIcon) {
				((ListMenuItemView) convertView).setForceShowIcon(true);
			}
			itemView.initialize(getItemData(position), 0);
			return convertView;
		}

		public MenuItemImpl getItemData(int i) {
			ArrayList<MenuItemImpl> items = overflowOnly ? menu.getVisibleItems() :
					menu.getNonActionItems();
			if (checkedPosition >= 0 && i >= checkedPosition) {
				i++;
			}
			return items.get(i);
		}

		/**
		 * Searches the visible items for the checked item. The result is -1 when nothing is
		 * checked or it is not found.
		 */
		void findCheckedItem() {
			MenuItemImpl checkedItem = PopupMenuHelper.this.menu.getExpandedItem();
			if (checkedItem != null) {
				ArrayList<MenuItemImpl> items = PopupMenuHelper.this.menu.getVisibleItems();
				for (int i = 0, count = items.size(); i < count; i++) {
					if (items.get(i) == checkedItem) {
						checkedPosition = i;
						return;
					}
				}
			}
			checkedPosition = -1;
		}

		@Override
		public void notifyDataSetChanged() {
			// The checked position is recomputed before observers query the count again.
			findCheckedItem();
			super.notifyDataSetChanged();
		}
	}
}
