package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Set;
import java.util.Vector;

/**
 * Screen listing hidden contacts and hidden phone numbers kept in PPItemsStorage. Every dialog
 * below is a child fragment that casts getParentFragment() to this class, so they must only be
 * shown through showDialog, which uses the child fragment manager.
 */
public class HiddenContactsFragment extends BaseListFragment {
	/**
	 * Shared table read by decodeString. Each call reads a fixed run of bytes from an offset
	 * derived from its arguments, and several arguments are themselves taken from this table, so
	 * entries must not be reordered, inserted or removed.
	 */
	private static final byte[] encodedBytes = { 59, -50, -116, -99, -21, 2, 0, 15, 0, -9, -5, -11, -3,
			-3, 19, -15, 9, -22, 5, 9, -7, -51, 9, -14, 81, -69, 0, -15, 69, -79, 82, -68, -5, 67, -80, -9, 7, -2, -27,
			1, -5, -3, -10, 7, 76, -82, -1, -6, 8, -13, 9, -8, -1, 50, 24, -27, 1, -5, -3, -10, 7, 76, -70, -7, 6, -13,
			-5, 6, 69, -75, 3, 40, 24 };
	private static int stringSeed = 14;
	/**
	 * Argument key shared by newInstance, onCreate and onSaveInstanceState. All three must use
	 * this same constant for the flag to survive recreation.
	 */
	private final static String READ_ONLY_KEY = decodeString(
			encodedBytes[39], encodedBytes[70], encodedBytes[16]).intern();
	private static final int REQUEST_PHONE_NUMBER_PICKER = 100;
	private static final int DIALOG_ITEM_TYPE = 1;
	private static final int DIALOG_EDIT_PHONE = 2;
	private static final int DIALOG_CONTACT_ACTIONS = 3;
	private static final int DIALOG_PHONE_ACTIONS = 4;
	private static final int DIALOG_DELETE_ALL = 5;
	private static final int DIALOG_EDIT_EXISTING_PHONE = 6;
	private static final int DIALOG_CONFLICT_WARNING = 7;
	private static final int DIALOG_DELETE_CONTACT = 8;
	private static final int DIALOG_DELETE_PHONE = 9;
	private static final int DIALOG_CONTACT_IN_LIST = 10;
	private static final int DIALOG_PHONE_IN_LIST = 11;
	private boolean readOnly;
	private PPItemsStorage phoneStorage;
	private Vector<CacheKey> items;
	private int selectedIndex;
	/**
	 * -1 means no contact is waiting to be added. Any other value is a contact id returned by the
	 * picker and not yet processed.
	 */
	private long pendingContactId = -1;

	public static HiddenContactsFragment newInstance(boolean readOnly) {
		HiddenContactsFragment fragment = new HiddenContactsFragment();
		Bundle data = new Bundle();
		data.putBoolean(READ_ONLY_KEY, readOnly);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// The fragment must be created through newInstance. Without arguments the read-only flag
		// cannot be read, so creation fails right away.
		if (arguments == null) {
			throw new IllegalStateException(decodeString(encodedBytes[39],
					encodedBytes[5], encodedBytes[6]).intern());
		}
		boolean value = arguments.getBoolean(READ_ONLY_KEY, false);
		readOnly = value;
		selectedIndex = arguments.getInt("selectedIndex");
		phoneStorage = PPItemsStorage.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.noDataInfoText))
				.setText(R.string.str_pp_hidden_contacts_no_contacts);
		TextView lockText = (TextView) view.findViewById(R.id.lockText);
		View lock = view.findViewById(R.id.lock);
		ImageView lockIcon = (ImageView) view.findViewById(R.id.lockIcon);
		// Only lockText is checked for null. Any layout that has lockText must also provide lock,
		// with a level-aware background, and lockIcon.
		if (lockText != null) {
			if (isItemEnabled()) {
				// Background level 0 is the unlocked look and level 1 the locked look. The level
				// must agree with the text and icon chosen next to it.
				lock.getBackground().setLevel(0);
				lockText.setText(R.string.str_pp_unlocked);
				lockIcon.setImageResource(R.drawable.info);
			} else {
				lock.getBackground().setLevel(1);
				lockText.setText(R.string.str_pp_locked);
				lockIcon.setImageResource(R.drawable.ico_warning_25);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is loaded before the button and the picker, so items is filled before any
		// dialog can index into it.
		reloadItems();
		updateActivityButton(null);
		if (readOnly) {
			// onButtonClick clears readOnly. Combined with onSaveInstanceState, this makes
			// the picker open automatically only once, not again after a rotation.
			onButtonClick();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHONE_NUMBER_PICKER
				&& resultCode == Activity.RESULT_OK) {
			// Only the id is stored here. The duplicate check, the conflict check and any dialog
			// they raise run later, in onResume.
			Uri uri = data.getData();
			pendingContactId = ContactLookup.getContactIdFromUri(getActivity(),
					uri);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingContactId != -1) {
			addPendingContact();
			// The marker is reset after handling so that later resumes do not add the same contact
			// again.
			pendingContactId = -1;
		}
	}

	/**
	 * Blank input is ignored. An edit replaces the entry at selectedIndex, so items must not have
	 * been reloaded since that entry was selected. A new number is checked for a conflict first,
	 * then for a duplicate, and only then stored.
	 */
	public void savePhone(String phone, boolean editExisting) {
		if (ShieldTextHelper.isBlank(phone)) {
			return;
		}
		if (editExisting) {
			String oldPhone = items.elementAt(selectedIndex).name;
			phoneStorage.updatePhone(oldPhone, phone);
			reloadItems();
		} else {
			if (isBlockedNumber(phone)) {
				showDialog(DIALOG_CONFLICT_WARNING);
			} else {
				if (phoneStorage.containsNumber(phone)) {
					showDialog(DIALOG_PHONE_IN_LIST);
				} else {
					phoneStorage.addPhone(phone);
					GA.論脈之陰陽虛實(false);
					reloadItems();
				}
			}
		}
	}

	@Override
	protected boolean isItemEnabled() {
		// Editing needs both the base permission and the base-mode option switched off. In base
		// mode the list is view-only.
		return super.isItemEnabled()
				&& !OptionRegistry.getPulseOptions().isCompact();
	}

	protected void updateActivityButton(LicenseDetails licenseDetails) {
		// When the license context rejects feature 21, the button is disabled. Nothing in this
		// class enables it again.
		if (!((KMSApplication) KMSApplication.appContext).getLicenseController()
				.getLicense().hasFlag(21)) {
			View activityButton = getView().findViewById(R.id.activity_button);
			activityButton.setEnabled(false);
		}
	}

	@Override
	protected ButtonSpec getButtonSpec() {
		return new ButtonSpec(R.string.str_pp_hidden_contacts_add,
				R.drawable.add_white_normal, R.drawable.add_white_disabled);
	}

	@Override
	protected void onButtonClick() {
		readOnly = false;
		showDialog(DIALOG_ITEM_TYPE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag and the chosen row are written into the arguments rather than into outState,
		// because onCreate reads them only from the arguments.
		getArguments().putBoolean(READ_ONLY_KEY, readOnly);
		getArguments().putInt("selectedIndex", selectedIndex);
	}

	protected boolean isSelectable() {
		return false;
	}

	@Override
	protected boolean onItemLongClick(int position) {
		// The list is not selectable, so a long press opens the same action dialog as a tap.
		onItemClick(position);
		return true;
	}

	@Override
	protected Vector<CacheKey> getItems() {
		// The vector is kept for index lookups. Positions passed to onItemClick and
		// selectedIndex refer to it and are valid only until the next reload.
		items = buildItemList();
		return items;
	}

	@Override
	protected void onItemClick(int position) {
		CacheKey item = items.elementAt(position);
		selectedIndex = position;
		// Type 2 marks contact rows and type 1 marks phone rows, matching the values set in the
		// entry builders below.
		showDialog(item.first == 2 ? DIALOG_CONTACT_ACTIONS
				: DIALOG_PHONE_ACTIONS);
	}

	protected int getItemKind() {
		return 11;
	}

	private void addPendingContact() {
		// A contact already in the list is reported before any conflict check. Nothing is stored
		// in either warning case.
		if (phoneStorage.contactInList(pendingContactId)) {
			showDialog(DIALOG_CONTACT_IN_LIST);
		} else {
			boolean blocked = hasBlockedNumber(pendingContactId);
			if (!blocked) {
				phoneStorage.addContact(pendingContactId);
				GA.論脈之陰陽虛實(true);
				reloadItems();
			} else {
				showDialog(DIALOG_CONFLICT_WARNING);
			}
		}
	}

	/**
	 * One conflicting number is enough to reject the whole contact. A contact with no numbers
	 * never conflicts.
	 */
	private boolean hasBlockedNumber(long contactId) {
		for (String number : ContactLookup.getPhoneNumbers(getActivity(),
				contactId)) {
			if (isBlockedNumber(number)) {
				return true;
			}
		}
		return false;
	}

	private boolean isBlockedNumber(String number) {
		KMSApplication application = (KMSApplication) getActivity()
				.getApplication();
		ContactStore contactStore = application.getBlockedNumberChecker();
		// When there is no contact store, every number is treated as free of conflict.
		if (contactStore == null) {
			return false;
		}
		return contactStore.isWhitelisted(number);
	}

	/**
	 * Contact rows always come before phone rows, in the storage's order. In base mode contacts
	 * come from the stored names and phones. Otherwise each id is resolved from device contacts
	 * when possible, falling back to the stored name and phones.
	 */
	private Vector<CacheKey> buildItemList() {
		Vector<CacheKey> result = new Vector<>();
		boolean isBaseModeEnabled = OptionRegistry
				.getPulseOptions().isCompact();
		if (isBaseModeEnabled) {
			result.addAll(buildContactEntries());
		} else {
			for (Long id : phoneStorage.getContactsIds()) {
				CacheKey entry;
				if (ContactLookup.hasContactData(getActivity(), id)) {
					entry = ContactLookup.buildContactEntry(getActivity(), id);
				} else {
					entry = buildContactEntry(id);
				}
				result.add(entry);
			}
		}
		result.addAll(buildPhoneEntries(phoneStorage.getPhones()));
		return result;
	}

	private Vector<CacheKey> buildContactEntries() {
		Vector<CacheKey> result = new Vector<>();
		for (Long id : phoneStorage.getContactsIds()) {
			result.add(buildContactEntry(id));
		}
		return result;
	}

	private Vector<CacheKey> buildPhoneEntries(Set<String> phones) {
		Vector<CacheKey> result = new Vector<>();
		for (String phone : phones) {
			CacheKey entry = new CacheKey(
					1, R.drawable.device_normal,
					R.drawable.device_disabled, phone, "");
			result.add(entry);
		}
		return result;
	}

	/**
	 * The storage must return at least two elements for the id: the name at index 0 and the phones
	 * text at index 1. Fewer elements throw.
	 */
	private CacheKey buildContactEntry(Long id) {
		Vector<String> namePhone = phoneStorage
				.getContactNameAndPhonesForId(id);
		CacheKey entry = new CacheKey(2,
				R.drawable.ico_contact_30, R.drawable.ico_contact_30_disabled,
				namePhone.elementAt(0), namePhone.elementAt(1));
		return entry;
	}

	private void onAddOptionChosen(int which) {
		// Indices follow the order of R.array.item_types: 0 opens the contact picker, 1 opens
		// manual number entry. Any other index throws.
		if (which == 0) {
			ContactLookup
					.startContactPicker(this, REQUEST_PHONE_NUMBER_PICKER);
		} else if (which == 1) {
			showDialog(DIALOG_EDIT_PHONE);
		} else {
			throw new IllegalArgumentException(decodeString(encodedBytes[39],
					encodedBytes[39], encodedBytes[18]).intern() + which);
		}
	}

	private void onContactActionChosen(int which) {
		// Indices follow R.array.pp_contact_popup: 0 deletes this contact, 1 deletes everything.
		if (which == 1) {
			showDialog(DIALOG_DELETE_ALL);
		} else if (which == 0) {
			showDialog(DIALOG_DELETE_CONTACT);
		} else {
			throw new IllegalArgumentException(decodeString(encodedBytes[39],
					encodedBytes[39], encodedBytes[18]).intern() + which);
		}
	}

	private void onPhoneActionChosen(int which) {
		// Indices follow R.array.pp_phone_popup: 0 edits, 1 deletes this number, 2 deletes
		// everything.
		switch (which) {
		case 0:
			showDialog(DIALOG_EDIT_EXISTING_PHONE);
			break;
		case 1:
			showDialog(DIALOG_DELETE_PHONE);
			break;
		case 2:
			showDialog(DIALOG_DELETE_ALL);
			break;
		default:
			throw new IllegalArgumentException(decodeString(encodedBytes[39],
					encodedBytes[39], encodedBytes[18]).intern() + which);
		}
	}

	private void removeAllItems() {
		// Storage is cleared first and the list is then rebuilt from it, so items matches storage
		// afterwards.
		phoneStorage.removeAll();
		reloadItems();
	}

	private void removeContactItem() {
		phoneStorage.removeContact(selectedIndex);
		reloadItems();
	}

	private void removePhoneItem() {
		String removed = items.elementAt(selectedIndex).name;
		phoneStorage.removePhone(removed);
		reloadItems();
	}

	private void pickContact() {
		ContactLookup
				.startContactPicker(this, REQUEST_PHONE_NUMBER_PICKER);
	}

	private void showEditPhoneDialog() {
		showDialog(DIALOG_EDIT_PHONE);
	}

	/**
	 * Each dialog code maps to one dialog class and its tag. New and existing phone edits share
	 * the EditPhoneDialog tag, so only the factory call tells them apart.
	 */
	private void showDialog(int which) {
		String tag;
		BaseDialogFragment dialog;
		switch (which) {
		case DIALOG_ITEM_TYPE:
			tag = ItemTypeDialog.TAG;
			dialog = ItemTypeDialog.newInstance();
			break;
		case DIALOG_EDIT_PHONE:
			tag = EditPhoneDialog.TAG;
			dialog = EditPhoneDialog.newInstance();
			break;
		case DIALOG_CONTACT_ACTIONS:
			tag = ContactActionsDialog.TAG;
			dialog = ContactActionsDialog.newInstance();
			break;
		case DIALOG_PHONE_ACTIONS:
			tag = PhoneActionsDialog.TAG;
			dialog = PhoneActionsDialog.newInstance();
			break;
		case DIALOG_DELETE_ALL:
			tag = DeleteAllDialog.TAG;
			dialog = DeleteAllDialog.newInstance();
			break;
		case DIALOG_EDIT_EXISTING_PHONE:
			tag = EditPhoneDialog.TAG;
			// Passing the current number makes the dialog an edit: a non-empty initial number
			// selects the edit title and sets editExisting on save.
			dialog = EditPhoneDialog.newInstance(items
					.elementAt(selectedIndex).name);
			break;
		case DIALOG_CONFLICT_WARNING:
			tag = ConflictWarningDialog.TAG;
			dialog = ConflictWarningDialog.newInstance();
			break;
		case DIALOG_DELETE_CONTACT:
			tag = DeleteContactDialog.TAG;
			dialog = DeleteContactDialog.newInstance();
			break;
		case DIALOG_DELETE_PHONE:
			tag = DeletePhoneDialog.TAG;
			dialog = DeletePhoneDialog.newInstance();
			break;
		case DIALOG_CONTACT_IN_LIST:
			tag = ContactInListDialog.TAG;
			dialog = ContactInListDialog.newInstance();
			break;
		case DIALOG_PHONE_IN_LIST:
			tag = PhoneInListDialog.TAG;
			dialog = PhoneInListDialog.newInstance();
			break;
		default:
			throw new IllegalArgumentException(decodeString(encodedBytes[6],
					encodedBytes[6], encodedBytes[18]).intern() + which);
		}
		// Showing through the child manager is what makes getParentFragment() return this fragment
		// inside the dialogs.
		dialog.show(getChildFragmentManager(), tag);
	}

	public static class ItemTypeDialog extends BaseDialogFragment implements
			DialogInterface.OnClickListener {
		public final static String TAG = ItemTypeDialog.class.getSimpleName();

		public static ItemTypeDialog newInstance() {
			ItemTypeDialog fragment = new ItemTypeDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog2.Builder builder = new AlertDialog2.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.KLTheme_Light_DarkActionBar));
			builder.setTitle(R.string.str_pp_item_type_title);
			builder.setItems(R.array.item_types, this);
			builder.setNegativeButton(R.string.str_pp_item_type_cancel, null);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
			parentFragment.onAddOptionChosen(which);
		}
	}

	public static class EditPhoneDialog extends BaseDialogFragment implements
			DialogInterface.OnClickListener {
		public final static String TAG = EditPhoneDialog.class.getSimpleName();
		private static final byte[] encodedBytes = { (byte) 81, (byte) -54,
				(byte) 87, (byte) 110, (byte) -18, (byte) 5, (byte) 3,
				(byte) 18, (byte) 3, (byte) -16, (byte) 9, (byte) -6,
				(byte) 2, (byte) 10 };
		private static int maxLength = 98;
		private EditText phoneInput;
		private String initialPhone;

		public static EditPhoneDialog newInstance() {
			EditPhoneDialog fragment = new EditPhoneDialog();
			return fragment;
		}

		public static EditPhoneDialog newInstance(String phone) {
			EditPhoneDialog fragment = new EditPhoneDialog();
			Bundle data = new Bundle();
			// The key comes from the same decodeString(0, 0, 0) call used in onCreate, so writer
			// and reader always match.
			data.putString(decodeString(0, 0, 0).intern(), phone);
			fragment.setArguments(data);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle arguments = getArguments();
			if (arguments != null) {
				initialPhone = arguments.getString(decodeString(0, 0, 0)
						.intern());
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			LayoutInflater layoutInflater = LayoutInflater.from(wrapper);
			View dialogView = layoutInflater.inflate(R.layout.phone_edit_view,
					null);
			phoneInput = (EditText) dialogView.findViewById(R.id.phone);
			// Without arguments initialPhone is null, and the field starts empty.
			phoneInput.setText(initialPhone);
			wrapper = new ContextThemeWrapper(getActivity(),
					R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			// A null or empty initial number shows the "enter" title. Any other value shows the
			// "edit" title.
			int titleResId = TextUtils.isEmpty(initialPhone) ? R.string.str_pp_enter_phone_title
					: R.string.str_pp_edit_phone_title;
			builder.setTitle(titleResId);
			builder.setView(dialogView);
			builder.setPositiveButton(R.string.str_pp_enter_phone_save, this);
			builder.setNegativeButton(R.string.str_pp_enter_phone_cancel, null);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String newPhone = phoneInput.getText().toString();
				// The edit-versus-add choice comes from how the dialog was created, not from what
				// the user typed. An edit cleared to blank is dropped by savePhone.
				boolean editExisting = !TextUtils.isEmpty(initialPhone);
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.savePhone(newPhone, editExisting);
			}
		}

		// Rebuilds a string from the byte table, one running delta per character
		private static String decodeString(int key1, int key2, int key3) {
			// The length shrinks by 3 for each unit of key2, and the read offset moves back 4 for
			// each unit of key1. Arguments (0, 0, 0) give 11 bytes, with deltas read from indices
			// 4 through 13, the end of this 14-byte table.
			int length = 11 - key2 * 3;
			int value = key3 * 3 + 101;
			byte[] table = encodedBytes;
			int index = 0;
			int position = 4 - key1 * 4;
			byte[] result = new byte[length];
			int last = length - 1;
			if (table == null) {
				int start = position;
				position++;
				value = start + -last + 1;
			}
			while (true) {
				// The cast keeps only the low 8 bits of the running value, so it may wrap freely
				// between characters.
				result[index] = (byte) value;
				if (index++ == last) {
					// With a high byte of 0, each byte b becomes the char (b & 0xFF), limiting
					// results to U+0000 through U+00FF.
					return new String(result, 0);
				}
				byte delta = table[position];
				position++;
				value = value + -delta + 1;
			}
		}
	}

	public static class DeleteAllDialog extends BaseDialogFragment implements
			DialogInterface.OnClickListener {
		public final static String TAG = DeleteAllDialog.class.getSimpleName();

		public static DeleteAllDialog newInstance() {
			DeleteAllDialog fragment = new DeleteAllDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_items_popup_title);
			builder.setMessage(R.string.str_pp_delete_all_items_title);
			builder.setPositiveButton(R.string.str_pp_delete_all_button_yes,
					this);
			builder.setNegativeButton(R.string.str_pp_delete_all_button_no,
					null);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.removeAllItems();
			}
		}
	}

	public static class ContactActionsDialog extends BaseDialogFragment
			implements DialogInterface.OnClickListener {
		public final static String TAG = ContactActionsDialog.class
				.getSimpleName();

		public static ContactActionsDialog newInstance() {
			ContactActionsDialog fragment = new ContactActionsDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_items_popup_title);
			builder.setItems(R.array.pp_contact_popup, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
			parentFragment.onContactActionChosen(which);
		}
	}

	public static class PhoneActionsDialog extends BaseDialogFragment
			implements DialogInterface.OnClickListener {
		public final static String TAG = PhoneActionsDialog.class
				.getSimpleName();

		public static PhoneActionsDialog newInstance() {
			PhoneActionsDialog fragment = new PhoneActionsDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_items_popup_title);
			builder.setItems(R.array.pp_phone_popup, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
			parentFragment.onPhoneActionChosen(which);
		}
	}

	public static class ConflictWarningDialog extends BaseDialogFragment {
		public final static String TAG = ConflictWarningDialog.class
				.getSimpleName();

		public static ConflictWarningDialog newInstance() {
			ConflictWarningDialog fragment = new ConflictWarningDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_conflict_warning_title);
			builder.setMessage(R.string.str_pp_contact_in_list_message);
			return builder.create();
		}
	}

	public static class DeleteContactDialog extends BaseDialogFragment
			implements DialogInterface.OnClickListener {
		public final static String TAG = DeleteContactDialog.class
				.getSimpleName();

		public static DeleteContactDialog newInstance() {
			DeleteContactDialog fragment = new DeleteContactDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_items_popup_title);
			builder.setMessage(R.string.str_pp_delete_contact_title);
			builder.setPositiveButton(R.string.str_pp_delete_all_button_yes,
					this);
			builder.setNegativeButton(R.string.str_pp_delete_all_button_no,
					null);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.removeContactItem();
			}
		}
	}

	public static class DeletePhoneDialog extends BaseDialogFragment implements
			DialogInterface.OnClickListener {
		public final static String TAG = DeletePhoneDialog.class.getSimpleName();

		public static DeletePhoneDialog newInstance() {
			DeletePhoneDialog fragment = new DeletePhoneDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setTitle(R.string.str_pp_items_popup_title);
			builder.setMessage(R.string.str_pp_delete_number_title);
			builder.setPositiveButton(R.string.str_pp_delete_all_button_yes,
					this);
			builder.setNegativeButton(R.string.str_pp_delete_all_button_no,
					null);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.removePhoneItem();
			}
		}
	}

	public static class ContactInListDialog extends BaseDialogFragment
			implements DialogInterface.OnClickListener {
		public final static String TAG = ContactInListDialog.class
				.getSimpleName();

		public static ContactInListDialog newInstance() {
			ContactInListDialog fragment = new ContactInListDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setMessage(R.string.str_pp_contact_in_list_message);
			builder.setPositiveButton(android.R.string.ok, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming this notice reopens the contact picker so another contact can be chosen.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.pickContact();
			}
		}
	}

	public static class PhoneInListDialog extends BaseDialogFragment implements
			DialogInterface.OnClickListener {
		public final static String TAG = PhoneInListDialog.class
				.getSimpleName();

		public static PhoneInListDialog newInstance() {
			PhoneInListDialog fragment = new PhoneInListDialog();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					getActivity(), R.style.KLTheme_Light_DarkActionBar);
			AlertDialog2.Builder builder = new AlertDialog2.Builder(wrapper);
			builder.setMessage(R.string.str_pp_contact_in_list_message);
			builder.setPositiveButton(android.R.string.ok, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming this notice reopens empty number entry, not an edit of the existing
			// number.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				HiddenContactsFragment parentFragment = (HiddenContactsFragment) getParentFragment();
				parentFragment.showEditPhoneDialog();
			}
		}
	}

	// Rebuilds a string from the byte table, one running delta per character
	private static String decodeString(int key1, int key2, int key3) {
		// The length is 19 minus key1, and the offset steps back 17 for each unit of key2. For
		// example, keys (1, 2, k) give 18 bytes, reading deltas from indices 21 through 37. Offset
		// plus length minus 1 must stay within the 73-byte table, or the loop throws
		// ArrayIndexOutOfBoundsException.
		int length = 19 - key1;
		int value = key3 * 4 + 65;
		int index = 0;
		int position = 55 - key2 * 17;
		byte[] table = encodedBytes;
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + -position++ - 2;
		}
		while (true) {
			// Only the low 8 bits are kept. The running value is never range-checked.
			result[index] = (byte) value;
			if (index == last) {
				// The last byte is written before this check, so exactly length-1 deltas are read
				// and the final table read stays inside the bound above.
				return new String(result, 0);
			}
			index++;
			byte delta = table[position];
			position++;
			value = value + -delta - 2;
		}
	}
}
