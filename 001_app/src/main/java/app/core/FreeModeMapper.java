/*
 * Static lookups that map a free-mode feature index to analytics action and label enums and to an
 * A/B activation source. Indexes 0 to 3 cover four features. Index 4 covers an all-features entry
 * in every mapping except freeModeAction. An unknown index logs a warning with the index appended.
 * The analytics mappers then return null while activationSource returns UNDEFINED, so callers of
 * the first three must handle null.
 */
package app.core;

import com.evvania.abtesting.AbTester;
import com.evvania.kmsshared.KMSLog;

public final class FreeModeMapper
{
	/**
	 * Class simple name used as the log tag; it is set in the static block at the end of the
	 * class.
	 */
	private static final String TAG;
	/**
	 * Byte table read only by decodeString to build the warning text.
	 */
	private static final byte[] encodedStrings = new byte[] {
			55, 29, 116, 114, -37, 11, -12, -3, 0, 13,
			2, -17, 84, -84, -5, 9, 11, 43, -5, 9, 11,
			36, -34, -17, 11, -13, 21, -19, 11, -6, 1,
			27, -28, -6, 3, 15, -2, 69, -85, 7, -5, -2,
			5, 0, 1, -3, -2, 15, 1, 68, -84, -5, 9, 11, 43
	};
	private static int seed = 70;

	private FreeModeMapper()
	{}

	/**
	 * Index 4 is not handled here, so unlike the other mappers it logs and returns null.
	 */
	public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions freeModeAction(int i)
	{
		switch(i)
		{
			case 0:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeAutoScan;
			case 1:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeBrowser;
			case 2:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeSMSAntiphishing;
			case 3:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModePrivacyProtection;
			default:
				KMSLog.warn(TAG, decodeString(encodedStrings[8], encodedStrings[30], encodedStrings[8]).intern() + i);
				return null;
		}
	}

	public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels freeModeLabel(int i)
	{
		switch(i)
		{
			case 0:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoAutoScan;
			case 1:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoBrowser;
			case 2:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoSMSanti;
			case 3:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoPP;
			case 4:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoAllFeatures;
			default:
				KMSLog.warn(TAG, decodeString(encodedStrings[8], encodedStrings[30], encodedStrings[8]).intern() + i);
				return null;
		}
	}

	public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels buyFromLabel(int i)
	{
		switch(i)
		{
			case 0:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromAutoScScreen;
			case 1:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromBrowserScreen;
			case 2:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromSMSanti;
			case 3:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromPPScreen;
			case 4:
				return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromAllFeaturesScreen;
			default:
				KMSLog.warn(TAG, decodeString(encodedStrings[8], encodedStrings[30], encodedStrings[8]).intern() + i);
				return null;
		}
	}

	public static AbTester.ActivationSource activationSource(int i)
	{
		switch(i){
		case 0:
			return AbTester.ActivationSource.WIZARD_AUTO_SCAN;
		case 1:
			return AbTester.ActivationSource.WIZARD_SAFE_BROWSER;
		case 2:
			return AbTester.ActivationSource.WIZARD_ANTIPHISHING;
		case 3:
			return AbTester.ActivationSource.WIZARD_PRIVACY_PROTECTION;
		case 4:
			return AbTester.ActivationSource.WIZARD_ALL_FEATURES;
		default:
			// Arguments are in a different order from the other three warnings, so decodeString
			// builds this message from different seeds.
			KMSLog.warn(TAG, decodeString(encodedStrings[30], encodedStrings[8], encodedStrings[30]).intern() + i);
			break;
		}

		// Reached only from the default branch, since every known index returns earlier.
		return AbTester.ActivationSource.UNDEFINED;
				
	}

	/**
	 * Length is 15 + 23 * lengthSeed, the first byte is 73 + 43 * valueSeed, and reading starts at
	 * 18 - 14 * offsetSeed. Each later byte subtracts the next table entry. For example,
	 * lengthSeed 0 gives 15 bytes, and lengthSeed 1 with offsetSeed 1 gives 38 bytes read from
	 * index 4 up to 40, inside the 55-entry table. The data == null branch cannot run.
	 */
	private static String decodeString( int lengthSeed, int offsetSeed, int valueSeed )
	{
		int pos = -1;
		int offset = 18 - offsetSeed * 14;
		int value = 73 + valueSeed * 43;
		int length = 15 + lengthSeed * 23;
		byte[] data = encodedStrings;
		byte[] result = new byte[length];
		int last = length - 1;
		if(data == null)
		{
			value = last + -value;
			offset++;
		}
		do
		{
			result[++pos] = (byte)value;
			if(pos == last)
				break;
			value += -data[offset];
			offset++;
		} while(true);
		return new String(result, 0);
	}

	/**
	 * Runs at class load, before any mapper can log with TAG.
	 */
	static 
    {
        TAG = FreeModeMapper.class.getSimpleName();
    }
}
