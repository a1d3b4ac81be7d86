/*
 * Shows one anti-spam list, the black or white list chosen by an integer, backed by the
 * AntiSpamStorage singleton, and runs its add, edit and delete flows through nested dialog
 * fragments. Arguments travel in Bundles whose keys are built at run time by per-class decodeText
 * helpers that read static byte tables, so each put and its matching get must use identical decode
 * calls. The confirmation, picker and action dialogs are shown on the child fragment manager and
 * call back into this fragment through getParentFragment; it then writes to storage and calls
 * refreshList. The adapter reads storage on every call, so one notifyDataSetChanged after each
 * change is enough to redraw.
 */
package o;

import android.support.v7.app.ActionBar;
import app.core.HostActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AlertDialog2;
import app.core.AntiSpamItemDialog;
import app.core.BaseDialogFragment;
import app.core.BaseListFragment2;

import com.evvania.R;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSHelpActivity;

public class SettingsFragment extends BaseListFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Read both as decoder input and as the source of decoder arguments, for example keyBytes[39]
	 * and keyBytes[11]. Changing any entry changes every key or message whose decode reads it.
	 */
	private static final byte[] keyBytes = {46, -55, 112, -126, -19, 4, 2, 17, 2, -21, -5, 9, 11, -25, 3, -3, -1, -8, 9, 78, -84, -5, 9, 11, 43, 26, -19, 4, 2, 17, 2, -7, -12, 3, 2, 14, -20, 14, -15, 0, 11, -5, 7, -12, -19, 4, 2, 17, 2, -7, -3, -9, -1, -1, 21, -13, 11, -20, 7, 11, -5, -5, -49, 11, -12, 83, -67, 2, -13, 71, -77, 84, -66, -3, 69, -78, -7, 9, 0, -25, 3, -3, -1, -8, 9, 78, -73, -11, 15, -8, 77, -84, -5, 9, 11, 43, 26};
	private static int sentinelCode = 162;
	/**
	 * When true, the item-type picker opens as soon as the activity is created, without waiting
	 * for the add button.
	 */
	private boolean addEnabled;
	/**
	 * Forwarded to AntiSpamItemDialog for new items; onCreate defaults it to true when the
	 * argument is absent.
	 */
	private boolean showCancel;
	/**
	 * 1 selects the black list and 2 the white list; onCreateView rejects any other value.
	 */
	private int listType;
	private View emptyView;

	/**
	 * Packs the three settings into the fragment arguments so they survive recreation. The three
	 * keys here must stay identical to the ones onCreate reads.
	 */
	public static SettingsFragment newInstance(int listType, boolean showCancel, boolean addEnabled) {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		args.putInt(decodeText(keyBytes[39], keyBytes[39] | 75, keyBytes[11]), listType);
		args.putBoolean(decodeText(keyBytes[39], keyBytes[39] | 53, keyBytes[39]), showCancel);
		args.putBoolean(decodeText(keyBytes[39], keyBytes[39] | 35, -keyBytes[16]), addEnabled);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requires arguments from newInstance, so a fragment built with the bare constructor fails
	 * here. A missing listType reads as 0, which onCreateView then rejects.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args == null) throw new IllegalStateException(decodeText(keyBytes[11], keyBytes[7], -keyBytes[16]));
		this.listType = args.getInt(decodeText(keyBytes[39], keyBytes[39] | 75, keyBytes[11]));
		this.showCancel = args.getBoolean(decodeText(keyBytes[39], keyBytes[39] | 53, keyBytes[39]), true);
		this.addEnabled = args.getBoolean(decodeText(keyBytes[39], keyBytes[39] | 35, -keyBytes[16]), false);
	}

	/**
	 * Titles the host's action bar and sets the empty-state text for the chosen list. The
	 * emptyView kept here is what refreshList toggles, so refreshList must not run before this
	 * method.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_anti_spam_list, container, false);
		emptyView = view.findViewById(R.id.noDataInfoLayout);
		Button addButton = (Button) view.findViewById(R.id.activity_button);
		addButton.setOnClickListener(this);
		// The host activity must implement HostActivity, or this cast throws ClassCastException.
		ActionBar ctrl = ((HostActivity) getActivity()).getSupportActionBar();
		TextView emptyMessage = (TextView) view.findViewById(R.id.noDataInfoText);
		if (listType == 1) {
			ctrl.setTitle(R.string.str_antispam_black_list_title);
			addButton.setText(R.string.str_antispam_black_list_add_button);
			emptyMessage.setText(R.string.str_antispam_black_list_no_items);
		} else {
			// Any listType other than 1 or 2 fails fast here, with the value appended to the
			// decoded message.
			if (listType != 2) throw new IllegalArgumentException(decodeText(keyBytes[5], -keyBytes[72], -keyBytes[10]) + listType);
			ctrl.setTitle(R.string.str_antispam_white_list_title);
			addButton.setText(R.string.str_antispam_black_list_add_button);
			emptyMessage.setText(R.string.str_antispam_white_list_no_items);
		}
		return view;
	}

	/**
	 * Taps and long presses open the same item dialog. With addEnabled set, the picker opens right
	 * away, as if the add button had been pressed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		bindAdapter(new AntiSpamAdapter(getActivity(), listType));
		if (addEnabled) openItemTypePicker();
	}

	/**
	 * Refreshes on every resume so the rows and the empty view reflect storage changes made while
	 * the fragment was not in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.kms_menu_settings, menu);
	}

	/**
	 * The help entry opens the help screen with a fixed raw resource; any other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_help) {
			startActivity(KMSHelpActivity.createIntent(getActivity(), R.raw.kis_71865));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_button) openItemTypePicker();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AntiSpamItem item = (AntiSpamItem) parent.getAdapter().getItem(position);
		showItemDialog(item, position);
	}

	/**
	 * Does the same as a tap. Returning true consumes the event, so no tap callback follows the
	 * long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AntiSpamItem item = (AntiSpamItem) parent.getAdapter().getItem(position);
		showItemDialog(item, position);
		return true;
	}

	public boolean getAddEnabled() {
		return addEnabled;
	}

	/**
	 * The parameter is the row picked in ItemTypeDialog and shadows the field, while the field
	 * still sets the list type. Row 0 gives input mode 2, row 1 gives mode 1 and row 2 gives mode
	 * 3. For example, picking row 0 on the white list opens a new-item dialog with list type 2 and
	 * input mode 2. Any other row throws.
	 */
	public void showItemMenu(int listType) {
		AntiSpamItemDialog.DialogArgs args = new AntiSpamItemDialog.DialogArgs();
		args.setNewItem(true);
		args.setListType(this.listType);
		switch (listType) {
			case 0:
				args.setInputMode(2);
				break;
			case 1:
				args.setInputMode(1);
				break;
			case 2:
				args.setInputMode(3);
				break;
			default:
				throw new IllegalArgumentException(decodeText(keyBytes[5], keyBytes[39], keyBytes[39]) + listType);
		}
		// Shown on this fragment's own fragment manager rather than the child one, so unlike the
		// confirmation dialogs it is not a child of this fragment.
		AntiSpamItemDialog.newInstance(args, showCancel).showDialog(getFragmentManager(), AntiSpamItemDialog.TAG);
	}

	/**
	 * Empties the whole current list and redraws it, then passes null to unblockContact. For the
	 * black list, that null reaches ContactsBlocker.unblock with no item.
	 */
	public void deleteAllItems() {
		AntiSpamStorage storage = AntiSpamStorage.instance();
		storage.deleteAll(listType);
		refreshList();
		unblockContact((AntiSpamItem) null);
	}

	/**
	 * Positions at or beyond the current count are ignored, which covers a confirmation that
	 * arrives after the list has shrunk. The item is read before deletion because afterwards the
	 * position points at another row or at none; it is then handed to unblockContact.
	 */
	public void deleteItem(int position) {
		AntiSpamStorage storage = AntiSpamStorage.instance();
		if (position < storage.getCount(listType)) {
			AntiSpamItem item = storage.getItem(listType, position);
			storage.delete(listType, position);
			refreshList();
			unblockContact(item);
		}
	}

	/**
	 * Opens a confirmation whose message is the list title. The stored position comes back through
	 * ConfirmDeleteDialog.onClick to deleteItem.
	 */
	public void confirmDeleteItem(int position) {
		String title = getString(listType == 1 ? R.string.str_antispam_black_list_title : R.string.str_antispam_white_list_title);
		ConfirmDeleteDialog.newInstance(title, position).showDialog(getChildFragmentManager(), ConfirmDeleteDialog.TAG);
	}

	/**
	 * Shows the empty view only when storage holds zero rows for this list, then notifies the
	 * adapter, which re-reads counts and rows from storage.
	 */
	public void refreshList() {
		AntiSpamStorage storage = AntiSpamStorage.instance();
		boolean empty = storage.getCount(listType) == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	protected int getTitleRes() {
		return -1;
	}

	/**
	 * The picker's title depends on the list. The chosen row returns through
	 * ItemTypeDialog.onClick to showItemMenu.
	 */
	private void openItemTypePicker() {
		String title = getString(listType == 1 ? R.string.str_antispam_select_black_list_item_type_title
				: R.string.str_antispam_select_white_list_item_type_title);
		ItemTypeDialog.newInstance(title).showDialog(getChildFragmentManager(), ItemTypeDialog.TAG);
	}

	/**
	 * Being private, it is reached only from ItemActionDialog. A confirmed choice comes back to
	 * deleteAllItems.
	 */
	private void confirmDeleteAll() {
		String title = getString(listType == 1 ? R.string.str_antispam_black_list_title : R.string.str_antispam_white_list_title);
		ConfirmDeleteAllDialog.newInstance(title).showDialog(getChildFragmentManager(), ConfirmDeleteAllDialog.TAG);
	}

	/**
	 * Only black-list deletions touch ContactsBlocker; white-list deletions stop at storage.
	 */
	private void unblockContact(AntiSpamItem item) {
		if (listType == 1) ContactsBlocker.unblock(getActivity(), item);
	}

	/**
	 * editable is true only when the item's phone mask equals one decoded constant, and
	 * ItemActionDialog then routes clicks to handleParentOption. The action dialog receives the
	 * list title as its text, the row position as its index, listType as mode, and the item's
	 * event types as position.
	 */
	private void showItemDialog(AntiSpamItem item, int position) {
		boolean editable = decodeText(keyBytes[35], keyBytes[35] + 4, keyBytes[7]).equals(item.mPhoneNumberMask);
		String title = getString(listType == 1 ? R.string.str_antispam_black_list_title : R.string.str_antispam_white_list_title);
		ItemActionDialog.newInstance(title, position, editable, listType, item.mCellEventTypes).showDialog(getChildFragmentManager(),
				ItemActionDialog.TAG);
	}

	// Decodes a string from the byte table.
	private static String decodeText(int e, int i, int j) {
		// Builds a string of 19 - j bytes. The first byte is 101 - 4*e, and each later byte is the
		// previous one minus keyBytes at a cursor that starts at 78 - i and advances by one before
		// each read, so the first read is at 79 - i. Each sum is cut to its low 8 bits, and the
		// String(byte[], int) constructor with hibyte 0 maps each byte to a char from 0 to 255.
		// The length must be at least 1, and every read must stay inside the table, or the array
		// access throws.
		byte[] byteArray = keyBytes;
		int outIndex = 0;
		int k = 19 - j;
		int empty = 101 - 4 * e;
		int arrayCursor = 78 - i;
		byte[] stringArray = new byte[k];
		int arrayIndex = k - 1;
		if (byteArray == null) empty = arrayCursor + -arrayIndex;
		while (true) {
			arrayCursor += 1;
			stringArray[outIndex] = (byte) empty;
			// Returns as soon as the last slot is filled, so a string of n bytes reads n - 1 table
			// entries. Interning makes repeated calls return the same instance.
			if (outIndex == arrayIndex) return new String(stringArray, 0).intern();
			byte actual = byteArray[arrayCursor];
			outIndex += 1;
			empty = empty + -actual;
		}
	}

	/**
	 * Asks to confirm deleting one row. The index is stored in the arguments and, on the positive
	 * button, handed to the parent's deleteItem.
	 */
	public static class ConfirmDeleteDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		/**
		 * Each nested dialog has its own table and decoder, so keys built here only need to match
		 * within this class.
		 */
		private static final byte[] optionBytes = {11, 85, 24, 112, 22, -1, 1, -14, 1, 20, 2, 7, -7, 14, -8, 9, 2, 22, -1, 1, -14, 1, 24, -8, 14, -5, -4, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3};
		private static int sentinelCode = 37;
		public static final String TAG = ConfirmDeleteDialog.class.getSimpleName();
		private String message;
		private int itemIndex;

		/**
		 * Both decode calls here must match those in onCreate. Otherwise the message reads back as
		 * null and the index as 0, which would target the first row.
		 */
		public static ConfirmDeleteDialog newInstance(String message, int itemIndex) {
			ConfirmDeleteDialog fragment = new ConfirmDeleteDialog();
			Bundle args = new Bundle();
			args.putString(decodeText(optionBytes[11], optionBytes[41], optionBytes[6] - 1).intern(), message);
			args.putInt(decodeText(-optionBytes[26], -optionBytes[26] | 19, optionBytes[6] - 1).intern(), itemIndex);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args == null) throw new IllegalArgumentException(decodeText(optionBytes[6] - 1, optionBytes[6] - 1, optionBytes[6]).intern());
			this.message = args.getString(decodeText(optionBytes[11], optionBytes[41], optionBytes[6] - 1).intern());
			this.itemIndex = args.getInt(decodeText(-optionBytes[26], -optionBytes[26] | 19, optionBytes[6] - 1).intern());
		}

		/**
		 * The negative button has no listener, so cancelling only dismisses the dialog.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog2.Builder dialog = new AlertDialog2.Builder(getActivity());
			dialog.setMessage(message);
			dialog.setTitle(R.string.str_antispam_delete_item_title);
			dialog.setPositiveButton(R.string.str_antispam_delete_all_button_yes, this);
			dialog.setNegativeButton(R.string.str_antispam_cancel, null);
			return dialog.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 is DialogInterface.BUTTON_POSITIVE. The cast holds because the dialog is shown on
			// the parent's child fragment manager.
			if (which == -1) ((SettingsFragment) getParentFragment()).deleteItem(itemIndex);
		}

		// Decodes a string from the byte table.
		private static String decodeText(int c, int a, int i) {
			// Builds a string of 18 - c bytes starting at 101 - 36*i. Each next byte adds
			// optionBytes at a cursor that starts at 27 - a and is read before it advances, then
			// subtracts 3. The result is not interned here, so callers intern it.
			int empty = 101 - 36 * i;
			int k = 18 - c;
			int arrayCursor = 27 - a;
			int arrayIndex = 0;
			byte[] byteArray = optionBytes;
			byte[] stringArray = new byte[k];
			int j = k - 1;
			if (byteArray == null) {
				empty = j + empty;
				empty = empty - 3;
				arrayCursor = arrayCursor + 1;
			}
			while (true) {
				stringArray[arrayIndex] = (byte) empty;
				if (arrayIndex == j) return new String(stringArray, 0);
				byte actual = byteArray[arrayCursor];
				arrayIndex = arrayIndex + 1;
				arrayCursor = arrayCursor + 1;
				empty = empty + actual;
				empty = empty - 3;
			}
		}
	}

	/**
	 * Confirms clearing the whole current list; the positive button calls the parent's
	 * deleteAllItems.
	 */
	public static class ConfirmDeleteAllDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		private static final byte[] optionBytes = {102, -44, -120, -75, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
		private static int sentinelCode = 226;
		public static final String TAG = ConfirmDeleteAllDialog.class.getSimpleName();
		private String message;

		public static ConfirmDeleteAllDialog newInstance(String message) {
			ConfirmDeleteAllDialog fragment = new ConfirmDeleteAllDialog();
			Bundle args = new Bundle();
			// i and j are read from the table at call time, so the key depends on optionBytes[5].
			// onCreate recomputes the same arguments (value - 1, value, value) to read the message
			// back.
			int i = optionBytes[5] - 1;
			int j = optionBytes[5];
			args.putString(decodeText(i, j, j).intern(), message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args == null) throw new IllegalArgumentException(decodeText(optionBytes[5], optionBytes[5] - 1, optionBytes[5] - 1).intern());
			this.message = args.getString(decodeText(optionBytes[5] - 1, optionBytes[5], optionBytes[5]).intern());
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog2.Builder dialog = new AlertDialog2.Builder(getActivity());
			dialog.setMessage(message);
			dialog.setTitle(R.string.str_antispam_delete_all_items_title);
			dialog.setPositiveButton(R.string.str_antispam_delete_all_button_yes, this);
			dialog.setNegativeButton(R.string.str_antispam_cancel, null);
			return dialog.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == -1) ((SettingsFragment) getParentFragment()).deleteAllItems();
		}

		// Decodes a string from the byte table.
		private static String decodeText(int i, int j, int n) {
			// Builds a string of 11 + 7*i bytes starting at 36*n + 65. The cursor starts at 13 -
			// 10*j and advances before each read, so the first read is at 14 - 10*j. Each next
			// byte is the previous one minus that entry minus 3.
			int arrayCursor = 13 - 10 * j;
			int empty = n * 36 + 65;
			int k = 11 + 7 * i;
			int arrayIndex = 0;
			byte[] byteArray = optionBytes;
			byte[] stringArray = new byte[k];
			int l = k - 1;
			if (byteArray == null) {
				empty = arrayCursor + -l;
				empty = empty - 3;
			}
			while (true) {
				stringArray[arrayIndex] = (byte) empty;
				if (arrayIndex == l) return new String(stringArray, 0);
				arrayCursor = arrayCursor + 1;
				byte actual = byteArray[arrayCursor];
				arrayIndex = arrayIndex + 1;
				empty = empty + -actual;
				empty = empty - 3;
			}
		}
	}

	/**
	 * Lists the item types from an array resource. The tapped row index goes straight to the
	 * parent's showItemMenu, so the array order decides which input mode each row opens.
	 */
	public static class ItemTypeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		private static final byte[] optionBytes = {81, -90, 69, 127, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
		private static int sentinelCode = 88;
		public static final String TAG = ItemTypeDialog.class.getSimpleName();
		private String message;

		public static ItemTypeDialog newInstance(String message) {
			ItemTypeDialog fragment = new ItemTypeDialog();
			Bundle args = new Bundle();
			// newInstance and onCreate both pass (b, b - 1, b), which keeps the message key
			// identical on both sides.
			byte b = optionBytes[5];
			args.putString(decodeText(b, b - 1, optionBytes[5]).intern(), message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args == null) throw new IllegalArgumentException(decodeText(optionBytes[5] - 1, optionBytes[5], optionBytes[5] - 1).intern());
			byte b = optionBytes[5];
			this.message = args.getString(decodeText(b, b - 1, optionBytes[5]).intern());
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog2.Builder dialog = new AlertDialog2.Builder(getActivity());
			dialog.setMessage(message);
			dialog.setItems(R.array.antispam_item_types, this);
			dialog.setNegativeButton(R.string.str_antispam_cancel, null);
			return dialog.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			((SettingsFragment) getParentFragment()).showItemMenu(which);
		}

		// Decodes a string from the byte table.
		private static String decodeText(int i, int j, int n) {
			// Builds a string of 18 - 7*i bytes starting at 36*n + 65. The cursor starts at 10*j +
			// 4 and is read before it advances, and each next byte is the previous one minus the
			// entry minus 3.
			int empty = n * 36 + 65;
			byte[] byteArray = optionBytes;
			int k = 18 - i * 7;
			int arrayCursor = j * 10 + 4;
			int arrayIndex = 0;
			byte[] stringArray = new byte[k];
			int l = k - 1;
			if (byteArray == null) {
				empty = l + -empty;
				empty = empty - 3;
				arrayCursor = arrayCursor + 1;
			}
			while (true) {
				stringArray[arrayIndex] = (byte) empty;
				if (arrayIndex == l) return new String(stringArray, 0);
				arrayIndex = arrayIndex + 1;
				empty = empty + -byteArray[arrayCursor];
				empty = empty - 3;
				arrayCursor = arrayCursor + 1;
			}
		}
	}

	/**
	 * Offers per-row actions. editable picks both the item array and the click handler, and the
	 * stored fields pass on to the edit dialog or back to the parent.
	 */
	public static class ItemActionDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		private static final byte[] encodedData = {87, -100, -83, 28, 21, -2, 0, -15, 0, 23, 7, -7, -9, 21, -2, 0, -15, 0, 19, 1, 6, -8, 13, -9, 8, 1, 21, -2, 0, -15, 0, 12, 12, -18, 11, 3, -3, 2, 3, 11, 21, -2, 0, -15, 0, 23, -9, 13, -6, -5, 51, -9, 14, -81, 69, 0, 15, -69, 79, -82, 68, 5, -67, 80, 9, -7, 2, 21, -2, 0, -15, 0, 8, 19, -15, 11, 8, -19, 23, 7, -7, -9, 27, -1, 5, 3, 10, -7, -76, 82, 1, 6, -8, 13, -9, 8, 1, -50, -24};
		private static int sentinelCode = 75;
		public static final String TAG = ItemActionDialog.class.getSimpleName();
		private String itemText;
		private int itemIndex;
		private boolean editable;
		private int mode;
		private int position;

		/**
		 * Five values go in under five separate decoded keys, and each call here has a twin in
		 * onCreate with the same arguments.
		 */
		public static ItemActionDialog newInstance(String itemText, int itemIndex, boolean editable, int mode, int position) {
			ItemActionDialog fragment = new ItemActionDialog();
			Bundle args = new Bundle();
			args.putString(decodeText(encodedData[64], encodedData[10], 42), itemText);
			args.putInt(decodeText(encodedData[64], encodedData[64] - 5, encodedData[54]), itemIndex);
			args.putBoolean(decodeText(encodedData[64], encodedData[35], 56), editable);
			args.putInt(decodeText(encodedData[64], encodedData[24], encodedData[24] | 70), mode);
			args.putInt(decodeText(encodedData[64], encodedData[37], encodedData[56]), position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args == null) throw new IllegalArgumentException(decodeText(encodedData[6], encodedData[6], encodedData[6] | 32));
			this.itemText = args.getString(decodeText(encodedData[64], encodedData[10], 42));
			this.itemIndex = args.getInt(decodeText(encodedData[64], encodedData[64] - 5, encodedData[54]));
			this.editable = args.getBoolean(decodeText(encodedData[64], encodedData[35], 56));
			this.mode = args.getInt(decodeText(encodedData[64], encodedData[24], encodedData[24] | 70));
			this.position = args.getInt(decodeText(encodedData[64], encodedData[37], encodedData[56]));
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog2.Builder dialog = new AlertDialog2.Builder(getActivity());
			dialog.setMessage(itemText);
			// editable true shows antispam_popup_no_edit, and false shows antispam_popup. The row
			// indices of each array must line up with the switch in the matching handler.
			dialog.setItems(editable ? R.array.antispam_popup_no_edit : R.array.antispam_popup, this);
			dialog.setNegativeButton(R.string.str_antispam_cancel, null);
			return dialog.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (editable) handleParentOption(which);
			else handleOption(which);
		}

		/**
		 * Row 0 opens AntiSpamItemDialog to edit the existing entry, reusing mode as the list
		 * type, position as the input mode and itemIndex as the item id. Rows 1 and 2 ask the
		 * parent to confirm deleting the item or the whole list, and any other row throws with the
		 * index appended.
		 */
		private void handleOption(int which) {
			switch (which) {
				case 0:
					AntiSpamItemDialog.DialogArgs editArgs = new AntiSpamItemDialog.DialogArgs();
					editArgs.setListType(mode);
					editArgs.setInputMode(position);
					editArgs.setItemId(itemIndex);
					// Shown on this dialog's own fragment manager with the cancel flag false.
					AntiSpamItemDialog.newInstance(editArgs, false).showDialog(getFragmentManager(), AntiSpamItemDialog.TAG);
					break;
				case 1:
					((SettingsFragment) getParentFragment()).confirmDeleteItem(itemIndex);
					break;
				case 2:
					((SettingsFragment) getParentFragment()).confirmDeleteAll();
					break;
				default:
					throw new IllegalArgumentException(decodeText(encodedData[61], encodedData[6], encodedData[6]) + which);
			}
		}

		/**
		 * This list has no edit row, so row 0 confirms deleting the item and row 1 confirms
		 * deleting all.
		 */
		private void handleParentOption(int which) {
			switch (which) {
				case 0:
					((SettingsFragment) getParentFragment()).confirmDeleteItem(itemIndex);
					break;
				case 1:
					((SettingsFragment) getParentFragment()).confirmDeleteAll();
					break;
				default:
					throw new IllegalArgumentException(decodeText(encodedData[61], encodedData[6], encodedData[6]) + which);
			}
		}

		// Decodes a string from the byte table.
		private static String decodeText(int k, int l, int i) {
			// Builds a string of 18 - l bytes starting at 4*k + 65. The cursor starts at 82 - i
			// and is read before it advances, and each next byte adds the entry and subtracts 2.
			// The result is interned.
			int arrayCursor = 82 - i;
			byte[] bArr = encodedData;
			int arrayCount = 18 - l;
			int arrayIndex = 0;
			int empty = k * 4 + 65;
			byte[] stringArray = new byte[arrayCount];
			int j = arrayCount - 1;
			if (bArr == null) {
				arrayCursor = arrayCursor + 1;
				empty = empty + j;
				empty = empty - 2;
			}
			while (true) {
				stringArray[arrayIndex] = (byte) empty;
				if (arrayIndex == j) return new String(stringArray, 0).intern();
				byte actual = bArr[arrayCursor];
				arrayIndex = arrayIndex + 1;
				arrayCursor = arrayCursor + 1;
				empty = empty + actual;
				empty = empty - 2;
			}
		}
	}

	/**
	 * Serves rows straight from storage for one list type without caching, so counts and items
	 * match storage whenever the list asks.
	 */
	static class AntiSpamAdapter extends BaseAdapter {
		private static final byte[] optionBytes = {100, -79, -96, -57, 0};
		private static int sentinelCode = 15;
		private Context context;
		private LayoutInflater inflater;
		private int listType;
		private AntiSpamStorage storage;

		/**
		 * Delegates to getItemAt so the click handlers can cast the result to AntiSpamItem.
		 */
		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public AntiSpamAdapter(Context context, int listType) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.listType = listType;
			this.storage = AntiSpamStorage.instance();
		}

		@Override
		public int getCount() {
			return this.storage.getCount(listType);
		}

		public AntiSpamItem getItemAt(int position) {
			return this.storage.getItem(listType, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
			// Recycles convertView when given. Because the switch below has no default, a recycled
			// row keeps its previous icon and SMS visibility when mCellEventTypes is not 1, 2 or
			// 3.
			if (convertView == null) rowView = inflater.inflate(R.layout.contacts_item, parent, false);
			else rowView = convertView;
			AntiSpamItem item = getItemAt(position);
			TextView phoneText = (TextView) rowView.findViewById(R.id.TextView01);
			TextView smsText = (TextView) rowView.findViewById(R.id.TextView02);
			ImageView typeImage = (ImageView) rowView.findViewById(R.id.ImageView01);
			// Type 1 shows the device icon and hides the SMS line; type 2 shows the message icon
			// with the SMS line; type 3 shows the phone-and-message icon and hides the SMS line.
			switch (item.mCellEventTypes) {
				case 1:
					typeImage.setImageResource(R.drawable.device_normal);
					smsText.setVisibility(View.GONE);
					break;
				case 2:
					typeImage.setImageResource(R.drawable.kts_ico_message_30);
					smsText.setVisibility(View.VISIBLE);
					break;
				case 3:
					typeImage.setImageResource(R.drawable.kts_ico_phone_message_30);
					smsText.setVisibility(View.GONE);
					break;
			}
			// mCellValidFields is a bit set: bit 1 means the phone mask applies and bit 2 means
			// the text mask applies. A value of 3 shows both masks, and 0 shows the "any" strings
			// for both. A phone mask equal to one decoded constant is shown as the private-number
			// string.
			if ((item.mCellValidFields & 1) == 1) {
				byte b = optionBytes[4];
				String decodedMask = decodeText(b, b, b).intern();
				if (decodedMask.equals(item.mPhoneNumberMask)) phoneText.setText(context.getString(R.string.str_antispam_private_number));
				else phoneText.setText(item.mPhoneNumberMask);
			} else phoneText.setText(R.string.str_antispam_phone_any);
			// Inserts the text mask into the format string. When bit 2 is clear, the "any" text is
			// set, though the line may still be hidden by the switch above.
			if ((item.mCellValidFields & 2) == 2) smsText.setText(String.format(context.getString(R.string.str_antispam_sms_text), item.mTextMask));
			else smsText.setText(R.string.str_antispam_sms_any);
			return rowView;
		}

		// Decodes a string from the byte table.
		private static String decodeText(int k, int j, int l) {
			byte[] stringArray = optionBytes;
			// Builds a string of 2 + 2*j bytes starting at 45 - 2*l. The cursor starts at 4 + 2*k
			// and is read before it advances, and each next byte subtracts the entry and adds 5.
			// arrayIndex starts at -1 because it advances before each write.
			int arrayEnd = 45 - l * 2;
			int arrayLimit = 2 + j * 2;
			int cursor = 4 + k * 2;
			int arrayIndex = -1;
			byte[] byteArray = new byte[arrayLimit];
			int k1 = arrayLimit - 1;
			if (stringArray == null) {
				arrayEnd = cursor + -arrayEnd;
				arrayEnd = arrayEnd + 5;
				cursor = cursor + 1;
			}
			while (true) {
				arrayIndex = arrayIndex + 1;
				byteArray[arrayIndex] = (byte) arrayEnd;
				if (arrayIndex == k1) return new String(byteArray, 0);
				arrayEnd = arrayEnd + -stringArray[cursor];
				arrayEnd = arrayEnd + 5;
				cursor = cursor + 1;
			}
		}
	}
}
