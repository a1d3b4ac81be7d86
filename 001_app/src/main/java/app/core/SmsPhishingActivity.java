/*
 * Blocking dialog activity that warns about a suspicious SMS, showing its sender number and body.
 * It reads the SMS event and a malware flag from the intent extras before calling super.onCreate,
 * and fails fast if either the extras or the event is missing. The buttons depend on
 * ConfigChecker: if supported, only action 1 is offered; otherwise action 1 plus a red action 0.
 * Action 0 blocks the message only when the checked permission is granted, and any action then
 * closes the activity.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.cellmon.SMSEvent;

public class SmsPhishingActivity extends KMSCommonUserActionActivity implements KMSCommonUserActionActivity.OnUserActionListener
{

	private boolean isMalware;
	private SMSEvent smsEvent;


	private static final byte[] encodedData = {36, -97, 91, 81, 16, -7, 17, 0, -3, -2, -51, 69, -8, 16, -2, -1, 13, 3, -7, 9, 2, -61, 39, -10, -1, 6, 30, -9, -3, 9, 43, 6, 7, 8, -86, 86, -3, 9, -80, 76, 8, -5, 12, 43, 6, 7, 8, -86, 69, 22, -4, -7, 11, -4, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3, 9, -11, 20, -14, 12, 9, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3, 9, -11, 20, -14, 12, 9, -67, 66, -9, 14, 14, -19, 20, -10, -3, 16, 0, 8, 0, 36, 8, -81, 72, 12, 4, 9, -11, 4, -69, 83, -8, 16, -2, -1, 13, 3, -7, 9, 2, 8, -66, -11, 54, -3, 9, -48, 74, 14, 0, 9, -2, -77, 76, 13, -80, 85, -10, 15, 7, -9, 12, -10, 2, 5, 9};
	private static int unusedSeed = 184;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Extras must be unpacked before super.onCreate, so smsEvent and isMalware are set when
		// the base class starts.
		Bundle args = getIntent().getExtras();
		if (args == null)
		{
			byte b = encodedData[22];
			// The decode arguments are taken from entries of the byte table itself, and the masked
			// value sets the length.
			throw new RuntimeException(decode(b, b & 0xf9, encodedData[7]));
		}
		smsEvent = (SMSEvent) args.getSerializable(decode(50, 18, encodedData[26]));
		// A missing flag defaults to false, which selects the phishing link text instead of the
		// malware one.
		isMalware = args.getBoolean(decode(encodedData[39], encodedData[58], encodedData[26]), false);

		if (smsEvent == null)
		{
			throw new RuntimeException(decode(26, 31, encodedData[7]));
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView(View dialogView)
	{
		((TextView)dialogView.findViewById(R.id.sms_antiphishing_phone_number)).setText(smsEvent.mPhoneNumber);
		((TextView)dialogView.findViewById(R.id.sms_anti_phishing_message)).setText(smsEvent.mSMSBody);
	}


	@Override
	protected DialogConfig createDialogConfig()
	{
		DialogConfigBuilder builder = new DialogConfigBuilder()
			.setStyle(UserActionDialogStyle.Error)
			.setMessage(getLinkText())
			.setLayout(R.layout.alert_dialog_user_action_sms_phishing_info);

		addActions(builder);
		return builder.build();
	}

	private String getLinkText()
	{
		return getString(isMalware ? R.string.str_sms_aniphishing_malware_link : R.string.str_sms_aniphishing_phishing_link);
	}

	private void addActions(DialogConfigBuilder builder)
	{
		// When supported, the single button uses the "ok" caption; otherwise the caption is "skip"
		// and a delete button is added.
		boolean isActivated = ConfigChecker.isSupported();

		int actionsCaptionsId = isActivated ? R.string.str_array_antiphishing_actions_ok : R.string.str_array_antiphishing_actions_skip;

		// Index 1 has no case in onActionClicked, so it only finishes the activity.
		builder.setFirstButton(new ActionButton(this, 1, actionsCaptionsId));

		if (!isActivated)
		{
			builder.setSecondButton(new ActionButton(this, 0, R.string.str_array_antiphishing_actions_delete, R.color.kis_dialog_text_states_red));
		}
	}

	@Override
	public void onActionClicked(int actionIndex, View dialogView)
	{
		switch (actionIndex)
		{
			case 0:
				// The block runs only with the permission granted; otherwise a log line is written
				// and the SMS is left as is.
				if (ContextCompat.checkSelfPermission(SmsPhishingActivity.this, decode(encodedData[7], encodedData[7] | 0x12, 28)) == PackageManager.PERMISSION_GRANTED)
				{
					smsEvent.block(true);
				}
				else
				{
					KMSLog.log(decode(159, encodedData[30] - 1, encodedData[25]), decode(115, encodedData[7], encodedData[19]));
				}
				break;
		}

		// Runs for every index, so every button closes the dialog.
		finish();
	}

	@Override
	public boolean isDismissible()
	{
		// With isDismissible false, closing happens through finish() in onActionClicked.
		return false;
	}

	@Override
	protected int getDialogFlags()
	{
		return 0;
	}



	// Decodes an obfuscated string stored in encodedData
	private static String decode(int start, int lengthKey, int base) {
        // Length is 45-lengthKey and the first byte is base+69. Each later byte is the previous
        // one plus data[index] minus 3, reading from start+4 upward. The result is interned.
        int pos = 0;
        byte[] data = encodedData;
        int index = start + 4;
        int length = 45 - lengthKey;
        int value = base + 69;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + index++ - 3;
        }
        while (true) {
            result[pos++] = (byte) value;
            if (pos == length) {
                return new String(result, 0).intern();
            }
            byte b = data[index];
            index++;
            value = value + b - 3;
        }
    }


}
