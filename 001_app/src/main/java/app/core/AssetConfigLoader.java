/*
 * Reads a properties file from the Android assets and maps its entries onto a new
 * ConnectionConfig. load gets the parsed file from openProperties, then looks up each key, whose
 * name decode rebuilds at run time from TABLE. Password, host, user name and token are copied as
 * they are. Mode, enabled, secure and path are set only when their keys exist, and enabled and
 * secure must hold an accepted value or a PpcsConfigurationException is thrown.
 */
package app.core;

import android.content.res.AssetManager;

import com.evvania.services.ppcs.PpcsConfigurationException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class AssetConfigLoader implements ConfigLoader {

	private static final byte[] TABLE = {11, 85, 24, 112, -29, 10, 9, -10, 44, -33, -16, 12, -12, 22, -18, 12, -5, 2,
			44, -43, 12, 0, 7, -11, 3, -9, 64, -44, -12, 11, -13, 4, 7, 6, -18, 2, -4, -8, 14, 3, -16, 12, -5, 2, 29,
			-18, -8, 10, -17, 35, -28, 7, -29, 10, 9, -10, 2, 15, 26, -3, -4, -21, 8, -32, -31, 14, -15, 84, -66, -11,
			2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -68, -12, 1, 4, -2, 69, 15, -54, -26, 4, 2, 8, 72, -4, -77, 84,
			-85, 22, -10, -8, 17, 70, -72, -4, 79, -69, -2, -2, 8, 70, -4, -77, 70, -18, 2, -4, -8, 14, 3, -16, 12, -5,
			2, 45, -50, -3, 37, -28, 7, -13, -12, 31, -18, 5, -2, -4, -4, 10, -13, 1, 1, 14, -15, -21, 6, -39, 1, 9, -4,
			8, 37, -44, 14, -10, -12, 6, 12, 7, -15, 32, -29, 18, -1, -7, 3, -4, 8, 31, -26, -7, -12, 11, 0, -18, 44,
			-23, -14, 3, 10, 7, 3, 14, -29, 18, -1, -7, 3, -4, 8, 31, 6, -51, 2, 6, 47, -33, -16, 12, -12, 22, -18, 12,
			-5, 2, 27, -36, 10, 12};
	private static int seed = 40;

	private AssetManager assetManager;

	public AssetConfigLoader(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	
	@Override
	public ConnectionConfig load(String fileName) {
		// A missing or unreadable asset makes openProperties return null, and load hands that null
		// on rather than an empty config.
		Properties properties = openProperties(fileName);
		if (properties == null) {
			return null;
		}
		
		ConnectionConfig config = new ConnectionConfig();
		// getProperty returns null for an absent key, so these fields may end up null; the
		// config's isIncomplete is what reports that.
		config.setPassword(properties.getProperty(decode(TABLE[81] - 1, TABLE[22], TABLE[49])));
		config.setHost(properties.getProperty(decode(159, TABLE[22], -TABLE[9])));
		config.setUserName(properties.getProperty(decode(seed | 0x95, TABLE[135], -TABLE[61])));
		
		String modeProperty = decode(-TABLE[193], TABLE[6], seed | 6);
		if (properties.containsKey(modeProperty)) {
			// Integer.valueOf throws NumberFormatException for a non-numeric value, and nothing
			// here catches it.
			Integer mode = Integer.valueOf(properties.getProperty(modeProperty));
			config.setMode(mode);
		}
		
		String enabledProperty = decode(TABLE[21], TABLE[2], TABLE[49] - 1);
		if (properties.containsKey(enabledProperty)) {
			String enabledValue = properties.getProperty(enabledProperty);
			
			String disabledStr = decode(130, TABLE[0], -TABLE[126]);
			String enabledStr = decode(141, TABLE[135], TABLE[196]);
			Boolean isEnabled;
			// The value is compared case-insensitively with two accepted strings; anything else,
			// even an empty value, goes to the exception built from the property name and the file
			// name.
			if (disabledStr.equalsIgnoreCase(enabledValue))	{
				isEnabled = Boolean.FALSE;
			} 
			else if (enabledStr.equalsIgnoreCase(enabledValue)) {
				isEnabled = Boolean.TRUE;
			} 
			else {
				String errorMsg = decode(129, TABLE[6], TABLE[21]);
				String errorText = String.format(errorMsg, new Object[] {enabledProperty, fileName });
				throw new PpcsConfigurationException(errorText);
			}
			config.setEnabled(isEnabled.booleanValue());
		}
		
		String secureProperty = decode(seed | 0x16, TABLE[31], seed);
		if (properties.containsKey(secureProperty)) {
			String secureValue = properties.getProperty(secureProperty);
			Integer secure = Integer.valueOf(secureValue);
			
			Boolean isSecure;
			// Compared by value with the interface constants: 1 gives secure, 0 not secure, and
			// any other number, such as 2, throws.
			if (ConfigLoader.MODE_ENABLED.equals(secure)) {
				isSecure = Boolean.TRUE;
			} 
			else if (ConfigLoader.MODE_DISABLED.equals(secure)) {
				isSecure = Boolean.FALSE;
			} 
			else {
				String errorMsg = decode(129, TABLE[6], TABLE[21]);
				String errorText = String.format(errorMsg, new Object[] {secureProperty, fileName });
				throw new PpcsConfigurationException(errorText);
			}
			config.setSecure(isSecure);
		}
		
		String pathProperty = decode(seed | 6, TABLE[76], TABLE[206]);
		if (properties.containsKey(pathProperty)) {
			config.setPath(properties.getProperty(pathProperty));
		}
		
		config.setToken(properties.getProperty(decode(TABLE[13], TABLE[21], TABLE[44])));
		return config;
	}

	private Properties openProperties(String fileName) {
	    InputStreamReader reader = null;
		try {
	    	String encoding = decode(137, TABLE[31], TABLE[8]);
	    	// An IOException from a missing asset or an unsupported encoding name is caught below
	    	// and becomes null.
	    	reader = new InputStreamReader(assetManager.open(fileName), encoding);
			Properties properties = new Properties();
			properties.load(reader);
			return properties;
		} 
		catch (IOException e) {
			return null;
		} 
		finally {
			IoUtils2.closeQuietly(reader);
		}
    }

	// Decodes an entry of the string table.
	private static String decode(int offset, int start, int length) {
		// Builds 52 - length bytes. The first is 89 - start, and each later byte is the previous
		// one minus TABLE[index] plus 1. index is incremented before each read, so offset 159
		// gives index 33 and takes its first delta from TABLE[34]. The low 8 bits of each byte
		// become one char, and the string is interned.
		int index = 192 - offset;
		int outIndex = 0;
		int value = 89 - start;
		int size = 52 - length;
		byte[] source = TABLE;
		byte[] result = new byte[size];
		if (source == null) {
			value = value + -size + 1;
		}
		while (true) {
			int current = outIndex;
			index++;
			outIndex++;
			result[current] = (byte) value;
			if (outIndex == size) {
				return new String(result, 0).intern();
			}
			value = value + -source[index] + 1;
		}
	}
}
