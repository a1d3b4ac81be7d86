/*
 * Shows and edits the list of hidden contacts and hidden phone numbers kept in PPItemsStorage.
 * loadItems rebuilds contactItems from storage, with contacts first and then phone numbers, and
 * the list position of each entry is what later taps and removals index by. Choosing an entry
 * opens a popup, dialog 3 for contacts and dialog 4 for phones, and selectedIndex is kept for the
 * edit dialog 6. New contacts arrive through onActivityResult request 100, and every change to
 * storage is followed by reloadItems so contactItems matches storage again.
 */
package com.evvania.privacyprotection.gui;

import app.core.CallSmsBlocker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSCommonContactsActivity;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import android.app.AlertDialog;
import app.core.ActivationHelper;
import app.core.CacheKey;
import app.core.ContactLookup;

public class PPContactsActivity extends KMSCommonContactsActivity {
	/**
	 * Static pass-throughs give code holding an activity reference access to its private members;
	 * callProcessItem and invokeProcessItem do the same thing, as do callReloadItems and
	 * invokeReloadItems.
	 */
	public static void callRemoveAllItems(PPContactsActivity activity) {
		activity.removeAllItems();
	}

	public static void callProcessItem(PPContactsActivity activity, long id) {
		activity.processItem(id);
	}

	public static EditText getAddPhoneInput(PPContactsActivity activity) {
		return activity.addPhoneInput;
	}

	public static void invokeProcessItem(PPContactsActivity activity, long id) {
		activity.processItem(id);
	}

	public static PPItemsStorage getStorage(PPContactsActivity activity) {
		return activity.storage;
	}

	public static void callReloadItems(PPContactsActivity activity) {
		activity.reloadItems();
	}

	public static EditText getEditPhoneInput(PPContactsActivity activity) {
		return activity.editPhoneInput;
	}

	public static int getSelectedIndex(PPContactsActivity activity) {
		return activity.selectedIndex;
	}

	public static Vector getContactItems(PPContactsActivity activity) {
		return activity.contactItems;
	}

	public static void invokeReloadItems(PPContactsActivity activity) {
		activity.reloadItems();
	}

	@Override
	public void onCreate(Bundle p_Savedinstansestate) {
		// storage is assigned before anything else because buildItems and every removal path read
		// it.
		storage = PPItemsStorage.getInstance();
		setCaptionAndButton(R.string.str_pp_hidden_contacts_title, R.string.str_pp_hidden_contacts_add,
							R.drawable.ico_plus_20, R.drawable.ico_plus_20_disabled);
		super.onCreate(p_Savedinstansestate);
		TextView text = ((TextView) findViewById(R.id.noDataInfoText));
		text.setText(R.string.str_pp_hidden_contacts_no_contacts);
		reloadItems();
		updateAddButton();
		TextView statusText = (TextView) findViewById(R.id.lockText);
		if (statusText != null) {
			// The lock text follows isActionEnabled, so it reads as locked whenever CallSmsBlocker
			// reports the data as hidden.
			if (isActionEnabled()) {
				statusText.setText(R.string.str_pp_unlocked);
				statusText
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_info2_30, 0, 0, 0);
			}
			else {
				statusText.setText(R.string.str_pp_locked);
				statusText
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_warning_25, 0, 0, 0);
			}
		}
	}

	private void updateAddButton() {
		// The add button only starts enabled; it is disabled here when feature 20 is not available
		// and is never re-enabled in this class.
		if (!ActivationHelper.isFeatureAvailable(20)) {
			findViewById(R.id.Button01).setEnabled(false);
		}
	}

	/**
	 * Entries are CacheKey objects whose first value is 2 for a contact and 1 for a phone number;
	 * this is replaced on each loadItems.
	 */
	private Vector contactItems;
	private int selectedIndex;

	private Vector buildItems() {
		Vector kol = new Vector();
		// While data is hidden, contacts are built only from the name and phones saved in storage,
		// without reading the system contacts.
		if (CallSmsBlocker.isDataHidden(this)) {
			kol.addAll(buildContactEntries());
		}
		else {
			Vector computers = storage.getContactsIds();
			for (Iterator i = computers.iterator(); i.hasNext();) {
				Long cid = (Long) i.next();
				// Uses live contact data when the contact still exists and falls back to the copy
				// saved in storage when it does not.
				if (ContactLookup.hasContactData(getApplicationContext(), cid)) {
					kol.add(ContactLookup.buildContactEntry(getApplicationContext(), cid));
				}
				else
					kol.add(contactEntryForId(cid));
			}
		}
		// Phone entries are appended after all contacts, which processItem relies on when it
		// treats a contact's list position as its storage index.
		kol.addAll(phoneEntries(storage.getPhones()));
		return kol;
	}

	private CacheKey contactEntryForId(Long cid) {
		// Element 0 is used as the entry name and element 1 as its second text, so the vector must
		// hold at least two strings.
		Vector nap = storage.getContactNameAndPhonesForId(cid);
		return new CacheKey(2,
								R.drawable.ico_contact_30,
								R.drawable.ico_contact_30_disabled,
								(String) nap.elementAt(0),
								(String) nap.elementAt(1));
	}

	private Vector buildContactEntries() {
		Vector kol = new Vector();
		for (Iterator i = storage.getContactsIds().iterator(); i.hasNext();) {
			kol.add(contactEntryForId((Long) i.next()));
		}
		return kol;
	}

	private static Vector phoneEntries(Set phones) {
		Vector kol = new Vector();
		for (Iterator i = phones.iterator(); i.hasNext();) {
			String phone = (String) i.next();
			// A phone entry carries the number as its name and an empty second text; removePhone
			// and the edit dialog both read the number from name.
			kol.add(new CacheKey(1,
									 R.drawable.ico_phone_30,
									 R.drawable.ico_phone_30_disabled,
									 phone,
									 ""));
		}
		return kol;
	}

	@Override
	protected final void applyLayoutTheme() {
		showDialog(1);
	}

	@Override
	protected final boolean isSelectableAt(int index) {
		// Opens the popup as a side effect of the selectability check and always reports the
		// position as selectable.
		onItemChosen(index);
		return true;
	}

	@Override
	protected final void onItemChosen(int index) {
		CacheKey q = (CacheKey) contactItems.elementAt(index);
		// Remembered so that dialog 6 can fill in this entry's number.
		selectedIndex = index;
		if (q.first == 2)
			showDialog(3);
		else
			showDialog(4);
	}

	@Override
	protected final boolean isLicensed() {
		return ActivationHelper.isFeatureAvailable(29);
	}

	@Override
	protected final int getHelpTopic() {
		return R.raw.ppaddcontact;
	}

	// dialogs staff
	private EditText editPhoneInput = null;
	private EditText addPhoneInput = null;
	private PPItemsStorage storage = null;

	private void setDialogWidth(TextView view) {
		Display display = getWindowManager().getDefaultDisplay();
		// Taking the smaller side gives the same width in portrait and landscape. Example: a
		// 480x800 px screen at density 1.5 gives a cap of 540 px and 480 - 60 = 420 px, so the
		// minimum width becomes 420.
		int w_w = Math.min(display.getWidth(), display.getHeight());
		float dipWidth = 360;
		int maxDialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
															 dipWidth,
															 getResources().getDisplayMetrics());
		int margins = 60;
		int dw = w_w - margins;
		if (dw < maxDialogWidth)
			view.setMinWidth(dw);
		else
			view.setMinWidth(maxDialogWidth);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		// 20 dip of padding around the phone field in dialogs 2 and 6.
		float sc = 20;
		int pad = 0;
		switch (id) {
			case 1:
				ItemTypeListener itemTypeListener = new ItemTypeListener(this);
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_item_type_title)
						.setItems(R.array.item_types, itemTypeListener)
						.setNegativeButton(R.string.str_pp_item_type_cancel, itemTypeListener)
						.create();
				break;
			case 3:
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_items_popup_title)
						.setItems(R.array.pp_contact_popup, new ContactPopupListener(this)).create();
				break;
			case 4:
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_items_popup_title)
						.setItems(R.array.pp_phone_popup, new PhonePopupListener(this)).create();
				break;
			case 5:
				DeleteAllYesListener deleteAllYesListener = new DeleteAllYesListener(this);
				DeleteAllNoListener deleteAllNoListener = new DeleteAllNoListener(this);
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_items_popup_title)
						.setMessage(R.string.str_pp_delete_all_items_title)
						.setPositiveButton(R.string.str_pp_delete_all_button_yes, deleteAllYesListener)
						.setNegativeButton(R.string.str_pp_delete_all_button_no, deleteAllNoListener).create();
				break;
			case 2:
				EnterPhoneListener enterPhoneListener = new EnterPhoneListener(this);
				// The EditText is created once and reused if the dialog is built again; it is
				// detached from its inflated parent because a View with a parent cannot be set as
				// a dialog's content.
				if (addPhoneInput == null) {
					LayoutInflater inlater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inlater.inflate(R.layout.phone_edit_view, null);
					addPhoneInput = (EditText) view.findViewById(R.id.PhoneTextView);
					((ViewGroup) view).removeView(addPhoneInput);
					setDialogWidth(addPhoneInput);
				}
				pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
													  sc,
													  getResources().getDisplayMetrics());
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_enter_phone_title)
						.setView(addPhoneInput, pad, pad, pad, pad)
						.setPositiveButton(R.string.str_pp_enter_phone_save, enterPhoneListener)
						.setNegativeButton(R.string.str_pp_enter_phone_cancel, enterPhoneListener)
						.create();
				break;
			case 6:
				EditPhoneListener editPhoneListener = new EditPhoneListener(this);
				if (editPhoneInput == null) {
					LayoutInflater inlater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inlater.inflate(R.layout.phone_edit_view, null);
					editPhoneInput = (EditText) view.findViewById(R.id.PhoneTextView);
					((ViewGroup) view).removeView(editPhoneInput);
					setDialogWidth(editPhoneInput);
				}
				pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
													  sc,
													  getResources().getDisplayMetrics());
				result = new AlertDialog.Builder(this)
						.setTitle(R.string.str_pp_edit_phone_title)
						.setView(editPhoneInput, pad, pad, pad, pad)
						.setPositiveButton(R.string.str_pp_enter_phone_save, editPhoneListener)
						.setNegativeButton(R.string.str_pp_enter_phone_cancel, editPhoneListener)
						.create();
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 2:
				// Dialog 2 is cached by the platform, so the field is cleared before each showing
				// to drop text from the previous entry.
				addPhoneInput.setText("");
				break;
			case 6:
				// Fills the field with the name of the entry chosen last in onItemChosen, which
				// for a phone entry is the number itself.
				editPhoneInput.setText(((CacheKey) contactItems.elementAt(selectedIndex)).name);
				break;
			default:
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Removes the entry at list position id: contacts come first, in the storage's order, then the
	 * phone numbers.
	 */
	private void processItem(long id) {
		// id is a position in contactItems as built by the last loadItems, so it must be used
		// before the list is rebuilt.
		CacheKey q = (CacheKey) contactItems.elementAt((int) id);
		if (q.first == 2)
			storage.removeContact((int) id);
		else
			storage.removePhone(q.name);
		// Rebuilding right after the change keeps contactItems positions in line with storage for
		// the next removal.
		reloadItems();
	}

	private void removeAllItems() {
		storage.removeAll();
		reloadItems();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent pickedObject) {
		super.onActivityResult(requestCode, resultCode, pickedObject);
		switch (requestCode) {
			// Request 100 returns a contact picked by the user. The contact is not added when the
			// result is not OK, when ContactLookup.getContactIdFromUri returns -1, or when the
			// contact is already stored.
			case 100:
				if (resultCode == RESULT_OK) {
					Uri pickedUri = pickedObject.getData();
					long contactId = ContactLookup.getContactIdFromUri(getApplicationContext(),
																				   pickedUri);
					if ((contactId != -1) && (!storage.contactInList(contactId))) {
						storage.addContact(contactId);
						reloadItems();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected final Vector loadItems() {
		// Cached so that onItemChosen, onPrepareDialog and processItem can index the same list the
		// screen shows.
		contactItems = buildItems();
		return contactItems;
	}

	@Override
	protected final boolean isActionEnabled() {
		return !CallSmsBlocker.isDataHidden(this);
	}
}
