/*
 * Base for issues identified by a string key. Each issue holds its type, a title resource and a
 * silenced flag that is persisted in JsonPreferenceStore under a decoded prefix plus the key. hide
 * and getOriginal leave the issue they are called on unchanged: they return a clone with the flag
 * flipped and save the new value, and later instances built with the same key read it back in
 * their constructor. Equality and hash code use only the key and the concrete class.
 */
package com.evvania.issues;

import java.util.Date;

import app.core.AppRoot;
import app.core.Issue;
import app.core.IssueItemView;
import app.core.IssueListItem;
import app.core.JsonPreferenceStore;

public abstract class AbstractIssue implements Issue, Cloneable {
	private static final byte[] ENCODED_STRINGS = new byte[]{36, 98, 70, -68, -13, -3, -5, 13, 3, -13, -1, -10, -4, -6, 10, 3};
	private static int stringSeed = 82;
	private final IssueType type;
	private final String key;
	private final Date createdDate;
	/**
	 * The shown subclasses that pass -1 here override getTitle, since the base getTitle would look
	 * up this id.
	 */
	private final int textResId;
	private final int subId;

	private boolean silenced;

	@Override
	protected Object clone() {
		return cloneIssue();
	}

	public AbstractIssue(String key, IssueType type) {
		// The silenced flag is read from the store at construction, so an issue hidden earlier
		// stays hidden when it is rebuilt.
		this(key, type, readSilenced(key), -1, -1);
	}

	public AbstractIssue(String key, IssueType type, int textId, int subId) {
		this(key, type, readSilenced(key), textId, subId);
	}

	public AbstractIssue(String key, IssueType type, boolean silenced, int textId, int subId) {
		this.key = key;
		this.type = type;
		this.silenced = silenced;
		this.textResId = textId;
		this.subId = subId;
		// Set at construction; clones share this Date reference, because clone copies fields.
		this.createdDate = new Date();
	}

	@Override
	public IssueType getType() {
		return type;
	}

	@Override
	public boolean isPremium() {
		// Returns the silenced flag, which hide and getOriginal test before flipping it.
		return silenced;
	}

	@Override
	public CharSequence getDescription() {
		return null;
	}

	@Override
	public final Date getDate() {
		return createdDate;
	}

	@Override
	public boolean isSilent() {
		return false;
	}

	@Override
	public CharSequence getTitle() {
		return AppRoot.getApplication().getText(textResId);
	}

	public int getTextResId() {
		return textResId;
	}

	@Override
	public IssueListItem getPresenter() {
		return new IssueItemView(this);
	}

	protected AbstractIssue cloneIssue() {
		try {
			// Makes a shallow copy: the final fields are shared, and callers change only silenced
			// afterwards.
			return (AbstractIssue) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean isHideable() {
		// Delegates to the IssueType; AntiThiefNotConfiguredIssue overrides this.
		return type.canBeIgnored();
	}

	@Override
	public Issue hide() {
		// An already silenced issue is returned as is, and nothing is saved.
		if (!isPremium()) {
			AbstractIssue clone = cloneIssue();
			clone.silenced = true;
			storeSilenced(getSummary(), true);
			return clone;
		}
		return this;

	}

	@Override
	public Issue getOriginal() {
		if (isPremium()) {
			AbstractIssue clone = cloneIssue();
			clone.silenced = false;
			storeSilenced(getSummary(), false);
			return clone;
		}
		return this;
	}

	@Override
	public final String getSummary() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing classes keeps instances of two different subclasses unequal even if their keys
		// match.
		if (o == null || getClass() != o.getClass()) return false;

		AbstractIssue that = (AbstractIssue) o;
		return key.equals(that.key);

	}

	@Override
	public boolean isDismissable() {
		return false;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public boolean isTracked() {
		return true;
	}

	private static void storeSilenced(String key, boolean value) {
		JsonPreferenceStore store = JsonPreferenceStore.getInstance();
		// storeSilenced and readSilenced decode the prefix with the same seed, so the saved key
		// and the read key match.
		int seed = ENCODED_STRINGS[10] + 1;
		String decodeKey = decodeString(seed, seed, seed).intern();
		// save follows each put, so the flag persists at once.
		store.putBoolean(decodeKey + key, Boolean.valueOf(value));
		store.save();
	}

	private static boolean readSilenced(String key) {
		JsonPreferenceStore store = JsonPreferenceStore.getInstance();
		int seed = ENCODED_STRINGS[10] + 1;
		String decodeKey = decodeString(seed, seed, seed).intern();
		return store.getBoolean(decodeKey + key, Boolean.valueOf(false));
	}

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
		int index = 0;
		// Each later output value subtracts the next table byte and then 3 from the previous
		// value.
		int pos = 4 - offsetKey * 3;
		int length = 13 - lengthKey * 2;
		byte[] table = ENCODED_STRINGS;
		int value = 105 - valueKey * 3;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			pos++;
			value = last + -value - 3;
		}
		while (true) {
			out[index] = (byte) value;
			if (index == last) {
				return new String(out, 0);
			}
			byte step = table[pos];
			index++;
			pos++;
			value = value + -step - 3;
		}
	}
}
