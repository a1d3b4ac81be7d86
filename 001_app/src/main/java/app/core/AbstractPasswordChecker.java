/*
 * Checks a PIN or password against stored settings. Input shorter than four characters is
 * rejected; longer input passes if its hash equals the stored summary or the raw text equals the
 * stored description.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public abstract class AbstractPasswordChecker implements PinPadListener
{
	@Override
	public boolean isPasswordValid(String password)
	{
		if (password.length() < 4)
		{
			return false;
		}

		SettingsStore2 encryptedSettings = OptionRegistry.getRecordOptions();
		return encryptedSettings.getSummary().equals(Utils.getPasswordHash(password)) ||
				encryptedSettings.getDescription().equals(password);
	}

	@Override
	public boolean isSafeInput(String password)
	{
		return Utils.isPasswordSafe(password);
	}
}
