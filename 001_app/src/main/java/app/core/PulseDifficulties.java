/*
 * Holds a set of integer codes and text values, each readable through its own getter, plus a
 * public string constant taken from the ads library; the class is final and has no setters, so
 * callers can only read these values.
 */
package app.core;

public final class PulseDifficulties {
	/**
	 * Holds the same value as the ads library's zzaa.DEVICE_ID_EMULATOR.
	 */
	public static final String label = com.google.android.gms.ads.internal.client.zzaa.DEVICE_ID_EMULATOR;

	/**
	 * Until assigned, each int field holds 0 and each String field holds null, and the getters
	 * return whatever value is stored.
	 */
	private int firstCode;
	private int secondCode;
	private int thirdCode;
	private String fourthText;
	private String fifthText;
	private int sixthCode;
	private int cunkouMeridianCount;
	private int abnormalPulseCode;
	private int chiCunEssentials;

	private int originalFlag;

	private int pulseWeight;

	public int getCunkouMeridianCount() {
		return cunkouMeridianCount;
	}
	public int getAbnormalPulseCode() {
		return abnormalPulseCode;
	}
	public int getChiCunEssentials() {
		return chiCunEssentials;
	}

	public int getPulseWeight() {
		return pulseWeight;
	}
	private int meaningVolume;
	private String yinYangVacuity;
	private int yinYangMethod;
	public int getMeaningVolume() {
		return meaningVolume;
	}
	/**
	 * Because Java strings are immutable, returning the stored reference lets callers read this
	 * text without changing the field.
	 */
	public String getYinYangVacuity() {
		return yinYangVacuity;
	}
	public int getYinYangMethod() {
		return yinYangMethod;
	}
	public String getFourthText() {
		return fourthText;
	}
	public int getSecondCode() {
		return secondCode;
	}
	public int getThirdCode() {
		return thirdCode;
	}
	public int getSixthCode() {
		return sixthCode;
	}
	public String getFifthText() {
		return fifthText;
	}
	public int getOriginalFlag() {
		return originalFlag;
	}
	public int getFirstCode() {
		return firstCode;
	}

}
