/*
 * Describes one black- or white-list rule, matching calls or texts by phone number and/or message
 * text; equals decides whether two rules overlap and are treated as duplicates.
 */
package com.evvania.free.antispam;

import java.io.Serializable;

import app.core.OffsetHash;

public class AntiSpamItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static final int BLACK_ITEM = 1;
	public static final int WHITE_ITEM = 2;

	public static final int VOICE = 1;
	public static final int SMS = 2;
	
	public static final int PHONE_NUMBER_MASK = 1;
	public static final int TEXT_MASK = 2;
	public static final int MAX_TEXT_LENGTH = 140;
	
	public int mItemType;
	public int mCellEventTypes;
	public int mCellValidFields;
	public String mPhoneNumberMask;
	public String mTextMask;
	
	/**
	 * Copies every field; the two mask strings are shared with the sample, not duplicated.
	 */
	public AntiSpamItem (final AntiSpamItem sample)
	{
		mItemType = sample.mItemType;
		mCellEventTypes = sample.mCellEventTypes;
		mCellValidFields = sample.mCellValidFields;
		mPhoneNumberMask = sample.mPhoneNumberMask;
		mTextMask = sample.mTextMask;
	}
	
	public AntiSpamItem()
	{}
	
	public AntiSpamItem(int itemType) 
	{
		mItemType = itemType;
	}



	@Override
	public boolean equals (Object item)
	{
		if (item != null && item instanceof AntiSpamItem)
		{
			AntiSpamItem ani = (AntiSpamItem)item;

			// same...
			if (ani == this)
				return true;

			// Rules that share no event bit are distinct; for example, VOICE|SMS (3) and SMS (2)
			// overlap and go on to be compared.
			if ((mCellEventTypes & ani.mCellEventTypes) == 0)
				return false;

			// Both rules must check the same set of fields.
			if (mCellValidFields != ani.mCellValidFields)
				return false;

			int fieldsProcessed = 0;

			// The phone mask must match exactly, but the text mask ignores case.
			if ((mCellValidFields & PHONE_NUMBER_MASK) != 0 && mPhoneNumberMask.equals(ani.mPhoneNumberMask))
			{
				fieldsProcessed |= PHONE_NUMBER_MASK;
			}

			if ((mCellValidFields & TEXT_MASK) != 0 && mTextMask.equalsIgnoreCase(ani.mTextMask))
			{
				fieldsProcessed |= TEXT_MASK;
			}

			// Equal only when every flagged field matched.
			if (fieldsProcessed == mCellValidFields)
				return true;

			return false;
		}

		return false;
	}

	@Override
	public int hashCode() 
	{
		// Both mask strings are dereferenced here, so they must be non-null.
		int hash = OffsetHash.hashWithOffset(23, mItemType);
		hash = OffsetHash.hashWithOffset(hash, mCellEventTypes);
		hash = OffsetHash.hashWithOffset(hash, mCellValidFields);
		hash = OffsetHash.hashWithOffset(hash, mPhoneNumberMask.hashCode());
		hash = OffsetHash.hashWithOffset(hash, mTextMask.hashCode());
		
		return hash;
	}
}
