/*
 * A parcelable value object that carries the resource ids, tracking values and free-mode flag for
 * one premium feature page. Callers fill it through chained setters. It crosses fragment arguments
 * as a Parcel, written by writeToParcel and rebuilt by the Parcel constructor through
 * FeatureInfoCreator.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureInfo implements Parcelable {

	/**
	 * Android finds this static field by name when it unparcels the class, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureInfoCreator();

	private int imageResId;
	private int titleResId;
	private int messageResId;
	private int trackingId;
	private int extraFlags;
	private int colorResId;
	private int featureLabel;
	private int messageTextResId;
	private int trackingLabel;
	private boolean freeMode;
	private int premiumLabel;

	public FeatureInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A field added or moved in
	 * one method must be changed the same way in the other, or every later value shifts into the
	 * wrong field.
	 */
	protected FeatureInfo(Parcel in) {
		imageResId = in.readInt();
		titleResId = in.readInt();
		messageResId = in.readInt();
		trackingId = in.readInt();
		extraFlags = in.readInt();
		colorResId = in.readInt();
		featureLabel = in.readInt();
		messageTextResId = in.readInt();
		trackingLabel = in.readInt();
		// The boolean travels as one byte, and any nonzero byte reads back as true.
		freeMode = in.readByte() != 0;
		premiumLabel = in.readInt();
	}

	public int getImageResId() {
		return imageResId;
	}

	/**
	 * Each setter except setPremiumLabel returns this, so a FeatureInfo can be built in one
	 * chained expression.
	 */
	public FeatureInfo setImageResId(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public FeatureInfo setTitleResId(int titleResId) {
		this.titleResId = titleResId;
		return this;
	}

	public int getMessageResId() {
		return messageResId;
	}

	public FeatureInfo setMessageResId(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}

	public int getTrackingId() {
		return trackingId;
	}

	public FeatureInfo setTrackingId(int trackingId) {
		this.trackingId = trackingId;
		return this;
	}

	public int getExtraFlags() {
		return extraFlags;
	}

	public FeatureInfo setExtraFlags(int extraFlags) {
		this.extraFlags = extraFlags;
		return this;
	}

	public int getColorResId() {
		return colorResId;
	}

	public FeatureInfo setColorResId(int colorResId) {
		this.colorResId = colorResId;
		return this;
	}

	public int getFeatureLabel() {
		return featureLabel;
	}

	public FeatureInfo setFeatureLabel(int featureLabel) {
		this.featureLabel = featureLabel;
		return this;
	}

	public int getMessageTextResId() {
		return messageTextResId;
	}

	public FeatureInfo setMessageTextResId(int messageTextResId) {
		this.messageTextResId = messageTextResId;
		return this;
	}

	public int getTrackingLabel() {
		return trackingLabel;
	}

	public FeatureInfo setTrackingLabel(int trackingLabel) {
		this.trackingLabel = trackingLabel;
		return this;
	}

	public boolean isFreeMode() {
		return freeMode;
	}

	public FeatureInfo setFreeMode(boolean freeMode) {
		this.freeMode = freeMode;
		return this;
	}

	public int getPremiumLabel() {
		return premiumLabel;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit in the middle of a setter chain.
	 */
	public void setPremiumLabel(int premiumLabel) {
		this.premiumLabel = premiumLabel;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imageResId);
		dest.writeInt(titleResId);
		dest.writeInt(messageResId);
		dest.writeInt(trackingId);
		dest.writeInt(extraFlags);
		dest.writeInt(colorResId);
		dest.writeInt(featureLabel);
		dest.writeInt(messageTextResId);
		dest.writeInt(trackingLabel);
		// Writes 1 or 0, which the Parcel constructor maps back with a != 0 test.
		dest.writeByte(freeMode ? (byte) 1 : 0);
		dest.writeInt(premiumLabel);
	}
}
