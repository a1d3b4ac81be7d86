/*
 * Keeps the contacts and standalone phone numbers chosen for privacy protection as one serialized
 * singleton in the app's private storage. getInstance loads it lazily from a file whose name
 * decodeText builds from the byte table, and falls back to an empty store when reading gives null.
 * Methods that change the store call toFile to rewrite the whole object and then
 * fireContactsChangedEvent to post the new item count, except syncContacts, whose changes stay in
 * memory until the next toFile. Contacts are ContactEntry records holding a looked-up name and
 * phone set, while bare numbers live in a separate string set.
 */
package com.evvania.privacyprotection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import app.core.AppRoot;
import app.core.ContactLookup;
import app.core.SerializedFile;
import app.core.ShieldTextHelper;

public class PPItemsStorage implements Serializable {

	private static final long serialVersionUID = 2L;

	private static transient final String FILE_NAME = "ppitems.dat";

	/**
	 * Read only by decodeText and the index arithmetic around its calls, which build the file
	 * name, the log tag and message, and the phone separator.
	 */
	private static int key = 221;
	private static final byte[] encodedBytes = { 81, -90, 69, 127, 30, 13, -71, 77, -84, 83, -18, 21, -17, -69, 0,
			-7, 11, -15, 8, 6, -69, 54, -3, 19, 83, 1, -19, 19, -15, -27, 2, 6 };

	/**
	 * Null until the first getInstance call, which fills it under the class lock.
	 */
	private static PPItemsStorage _instance = null;

	/**
	 * Ordered by ContactEntry.compareTo: by name, then by id, so two contacts of one name are both
	 * kept. A null name fails as soon as it is compared.
	 */
	private TreeSet<ContactEntry> mContacts = new TreeSet<ContactEntry>();
	/**
	 * addPhone, removePhone and updatePhone match exact strings; only containsNumber compares
	 * normalized forms, so two spellings of one number can both be stored.
	 */
	private HashSet<String> mPhones = new HashSet<String>();

	/**
	 * A null result from SerializedFile.readObject gives a new empty store, so the first run and a
	 * missing file behave alike.
	 */
	private static PPItemsStorage load() {
		Context rootContext = KMSApplication.appContext;
		int offset;
		File file = new File(rootContext.getDir("", Context.MODE_PRIVATE),
				decodeText(offset = encodedBytes[16] - 1, offset - 1, encodedBytes[14]));
		PPItemsStorage instance = (PPItemsStorage) SerializedFile
				.readObject(file);
		if (instance == null) {
			instance = new PPItemsStorage();
		}
		return instance;
	}

	/**
	 * Writes the whole object, both sets included; on failure it only logs, and the in-memory
	 * change made by the caller stays in place.
	 */
	public synchronized void toFile() {
		Context rootContext = KMSApplication.appContext;
		int offset;
		File file = new File(rootContext.getDir("", Context.MODE_PRIVATE),
				decodeText(offset = encodedBytes[16] - 1, offset - 1, encodedBytes[14]));
		if (!SerializedFile.writeObject(file, this)) {
			// Tag, message and suffix all come from decodeText, and the class name goes between
			// message and suffix.
			byte tagSeed = encodedBytes[25];
			String tag = decodeText(26, tagSeed, tagSeed | 0x24);
			byte messageOffset = encodedBytes[14];
			int messageSeed = messageOffset | 9;
			String message = decodeText(messageOffset, messageSeed, messageSeed | 0x24);
			String name = getClass().getName();
			int suffixOffset = key & 0x36;
			Log.e(tag, message + name + decodeText(suffixOffset, suffixOffset & 0xf, key & 0x170));
		}
	}

	/**
	 * Synchronized on the class, so two threads calling it first still load the file only once.
	 */
	public synchronized static PPItemsStorage getInstance() {
		if (_instance == null) {
			_instance = load();
		}
		return _instance;
	}

	private PPItemsStorage() {
	}

	/**
	 * Ids come out in the set's name-then-id order, the same order removeContact's index uses.
	 */
	public Vector<Long> getContactsIds() {
		Vector<Long> contactsIds = new Vector<Long>();
		for (ContactEntry entry : mContacts) {
			contactsIds.add(entry.mContactID);
		}
		return contactsIds;
	}

	public boolean isEmpty() {
		return mContacts.isEmpty() && mPhones.isEmpty();
	}

	public int phonesInStorage() {
		return mPhones.size();
	}

	public int contactsInStorage() {
		return mContacts.size();
	}

	public int itemsInStorage() {
		return phonesInStorage() + contactsInStorage();
	}

	/**
	 * Returns a copy of the entry's set, so changes by the caller never reach the store; null when
	 * no entry has that id.
	 */
	public Set<String> getContactPhones(long contactID) {
		Set<String> stored = null;
		for (ContactEntry entry : mContacts) {
			if (contactID == entry.mContactID) {
				stored = (Set<String>) entry.mContactPhones.clone();
				break;
			}
		}

		return stored;
	}

	/**
	 * Keyed by name, so when two contacts share a name the one later in sort order overwrites the
	 * earlier. A contact with no phones maps to an empty string.
	 */
	public Map<String, String> getContactNamesAndPhones() {
		Map<String, String> contactsNamesAndPhones = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();

		for (ContactEntry entry : mContacts) {
			// One buffer is reused for every entry and cleared first, so phones from the previous
			// contact never leak in.
			buffer.delete(0, buffer.length());
			Iterator<String> phonesIterator = entry.mContactPhones.iterator();
			if (phonesIterator.hasNext()) {
				buffer.append(phonesIterator.next());
				while (phonesIterator.hasNext()) {
					// The same decodeText arguments as joinPhones, so both produce the same
					// separator.
					int offset = key & 0x3b;
					byte seed = encodedBytes[14];
					buffer.append(decodeText(offset, seed, seed | 0x35) + phonesIterator.next());
				}
			}

			contactsNamesAndPhones.put(entry.mName, buffer.toString());
		}

		return contactsNamesAndPhones;
	}

	/**
	 * The Long argument is unboxed for the comparison, so a null id throws. The result always has
	 * two elements, both null when no entry matches. Phones are joined as getContactNamesAndPhones
	 * joins them.
	 */
	public Vector<String> getContactNameAndPhonesForId(Long id) {
		String name = null;
		String phones = null;
		for (ContactEntry entry : mContacts) {
			if (entry.mContactID == id) {
				name = entry.mName;
				phones = joinPhones(entry.mContactPhones);
				break;
			}
		}

		Vector<String> result = new Vector<String>();
		result.add(name);
		result.add(phones);

		return result;
	}

	/** A contact's phones as one text, with the separator getContactNamesAndPhones puts between them. */
	public static String joinPhones(Set<String> phones) {
		return TextUtils.join(decodeText(key & 0x3b, encodedBytes[14], encodedBytes[14] | 0x35), phones);
	}

	public Set<String> getPhones() {
		return (Set<String>) mPhones.clone();
	}

	/**
	 * Pairs the lists by position: oldIds[k] is replaced by newIds[k], and each pair that matches
	 * saves and fires on its own.
	 */
	public void updateContacts(Vector<Long> newIds, Vector<Long> oldIds) {
		for (int k = 0; k < newIds.size(); k++) {
			long oldId = oldIds.elementAt(k);
			long newId = newIds.elementAt(k);
			updateContact(oldId, newId);
		}
	}

	/**
	 * Does nothing when oldNumber is absent; if newNumber is already stored, the set keeps a
	 * single copy.
	 */
	public void updatePhone(String oldNumber, String newNumber) {
		if (mPhones.remove(oldNumber)) {
			mPhones.add(newNumber);
			toFile();
			fireContactsChangedEvent();
		}
	}

	/**
	 * A contact already present is skipped, so duplicates by id never enter the set. The cast
	 * needs ContactLookup to return a HashSet, else a ClassCastException is thrown before anything
	 * is stored.
	 */
	public void addContact(long contactID) {
		if (contactInList(contactID)) {
			return;
		}
		Context context = KMSApplication.appContext;
		String name = ContactLookup.getContactDisplayName(context, contactID);
		Set<String> phones = ContactLookup.getPhoneNumbers(context, contactID);

		ContactEntry entry = new ContactEntry(contactID, name,
				(HashSet<String>) phones);
		mContacts.add(entry);
		toFile();

		fireContactsChangedEvent();
	}

	private void fireContactsChangedEvent() {
		// Equals itemsInStorage().
		int count = mContacts.size() + mPhones.size();

		AppRoot.getSettings().post(PrivacyProtectionEventType.ContactsChanged
				.newEvent(count));
	}

	public void removePhone(String number) {
		if (mPhones.remove(number)) {
			toFile();
			fireContactsChangedEvent();
		}
	}

	public void removeAll() {
		mContacts.clear();
		mPhones.clear();
		toFile();

		fireContactsChangedEvent();
	}

	/**
	 * The index counts in sorted order; an index out of range throws
	 * ArrayIndexOutOfBoundsException before the file is touched.
	 */
	public void removeContact(int index) {
		Object[] array = mContacts.toArray();
		mContacts.remove(array[index]);
		toFile();
		fireContactsChangedEvent();
	}

	public boolean contactInList(long contactID) {
		for (ContactEntry entry : mContacts) {
			if (entry.mContactID == contactID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Normalizes the query once and every stored number on each call, a linear scan over mPhones.
	 */
	public boolean containsNumber(String cmpNumber) {
		boolean found = false;
		String number = Utils.normalizePhoneNumber(cmpNumber);

		for (String testNumber : mPhones) {
			testNumber = Utils.normalizePhoneNumber(testNumber);
			if (number.equals(testNumber)) {
				found = true;
				break;
			}
		}

		return found;
	}

	public void addPhone(String number) {
		if (!mPhones.contains(number)) {
			mPhones.add(number);
			toFile();
			fireContactsChangedEvent();
		}
	}

	/**
	 * Reloads every entry's name and phones from the contact store and drops an entry only when it
	 * now has no phones and a blank name.
	 */
	public void syncContacts() {
		Context context = KMSApplication.appContext;
		for (Iterator<ContactEntry> iterator = mContacts.iterator(); iterator
				.hasNext();) {
			ContactEntry entry = iterator.next();

			entry.mName = ContactLookup.getContactDisplayName(context,
					entry.mContactID);
			entry.mContactPhones.clear();
			entry.mContactPhones.addAll(ContactLookup
					.getPhoneNumbers(context, entry.mContactID));

			if (entry.mContactPhones.isEmpty()
					&& ShieldTextHelper.isBlank(entry.mName)) {
				iterator.remove();
			}

		}
	}

	/**
	 * Changes only the first entry whose id matches; with no match nothing is saved or posted.
	 */
	private void updateContact(long oldId, long newId) {
		boolean isChanged = false;
		for (ContactEntry entry : mContacts) {
			if (entry.mContactID == oldId) {
				entry.mContactID = newId;
				isChanged = true;
				break;
			}
		}

		if (isChanged) {
			toFile();
			fireContactsChangedEvent();
		}
	}

	// Decodes a string from the encoded byte table.
	private static String decodeText(int offset, int seed, int shift) {
		int length = seed + 2;
		int i = -1;
		int stateSeed = 112 - shift;
		int index = offset + 4;
		byte[] byteArray = encodedBytes;
		byte[] result = new byte[length];
		int last = length - 1;
		if (byteArray == null) {
			index++;
			stateSeed += last;
		}
		while (true) {
			i++;
			result[i] = (byte) stateSeed;
			if (i == last) {
				return new String(result, 0).intern();
			}
			byte b = byteArray[index];
			index++;
			stateSeed += b;
		}
	}

	/**
	 * Serialized together with the store; compareTo orders entries by name, then by id.
	 */
	static class ContactEntry implements Serializable,
			Comparable<ContactEntry> {
		private static final long serialVersionUID = 1L;

		public long mContactID;
		public String mName;
		public HashSet<String> mContactPhones;

		ContactEntry(long id, String name, HashSet<String> phones) {
			mContactID = id;
			mName = name;
			mContactPhones = phones;
		}

		@Override
		public int compareTo(ContactEntry entry) {
			int byName = mName.compareTo(entry.mName);
			// Entries compare equal only when both name and id match, so the TreeSet keeps
			// distinct ids that share a name.
			return byName != 0 ? byName : (mContactID < entry.mContactID ? -1 : (mContactID == entry.mContactID ? 0 : 1));
		}
	};

}
