/*
 * Wizard step that shows one agreement text in a WebView, with accept and skip buttons chosen by
 * mode. mode comes from the hosting WizardStepFragment's current index or from the constructor
 * argument, and otherwise stays -1. Modes 0 and 2 show the licence text and modes 1 and 3 the KSN
 * text. Only mode 2 shows accept alone, and only mode 3 shows both accept and skip. Clicks save
 * the matching state and call proceed, and back leaves the wizard in modes 0 and 1.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

public class AgreementTextStep extends AgreementBaseStep implements View.OnClickListener
{
	/**
	 * Byte table read by decodeString to build the two strings passed to loadDataWithBaseURL as
	 * MIME type and encoding.
	 */
	private static final byte[] encodedBytes = new byte[] { 
	48, 34, 9, -48, 9, -25, -2, 63, -63, -18, 1, -5, -5, 8, 51, -17 };	private static int seed = 181;
	private int mode = -1;

	/**
	 * Builds 9 - 4 * lengthSeed bytes starting from valueSeed + 116. Each later byte subtracts the
	 * next table entry plus 6. With lengthSeed 0 that is 9 bytes, and with lengthSeed 1 it is 5.
	 * The null-data branch cannot run because the table is a constant.
	 */
	private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
	    int value = valueSeed + 116;
	    int pos = 0;
	    int offset = offsetSeed + 4;
	    int length = 9 - lengthSeed * 4;
	    byte step = 6;
	    byte[] data = AgreementTextStep.encodedBytes;
	    byte[] result = new byte[length];
	    if(data == null) {
	        value = value + -offset - step;
	    }

	    while(true) {
	        int next = pos + 1;
	        result[pos] = ((byte)value);
	        ++offset;
	        if(next == length) {
	            break;
	        }

	        value = value + -data[offset] - step;
	        pos = next;
	    }

	    return new String(result, 0);
	}

	public AgreementTextStep( LayoutInflater inflater, Fragment targetFragment )
	{
		super(inflater, targetFragment);
		if(targetFragment instanceof WizardStepFragment)
			mode = ((WizardStepFragment)targetFragment).getCurrentIndex();
	}

	public AgreementTextStep(LayoutInflater inflater, Fragment fragment, int i)
	{
		super(inflater, fragment);
		mode = i;
	}

	@Override
	protected View createView(int i)
	{
		View rootView = inflater.inflate(com.evvania.R.layout.wizard_agreement_text, null);
		View skipButton = rootView.findViewById(com.evvania.R.id.skip_agreement);
		WebView webView = (WebView)rootView.findViewById(com.evvania.R.id.agreement_text);
		skipButton.setOnClickListener(this);
		View acceptButton = rootView.findViewById(com.evvania.R.id.accept_agreement);
		acceptButton.setOnClickListener(this);
		// 8 and 0 are View.GONE and View.VISIBLE, so both buttons start hidden and only the cases
		// below reveal them.
		int skipVisibility = 8;
		int acceptVisibility = 8;
		String text;
		switch(mode)
		{
		case 0:
			text = getLicenseText();
			break;

		case 1:
			text = getKsnLicenseText();
			break;

		// Unknown modes, including the initial -1, get empty text and no buttons.
		default:
			text = "";
			break;

		case 3:
			text = getKsnLicenseText();
			skipVisibility = 0;
			acceptVisibility = 0;
			break;

		case 2:
			text = getLicenseText();
			acceptVisibility = 0;
			break;
		}
		int lengthSeed = encodedBytes[10] - 1;
		int offsetSeed = -encodedBytes[10];
		String mimeType = decodeString(lengthSeed, offsetSeed, offsetSeed + 1).intern();
		String encoding = decodeString(encodedBytes[10], encodedBytes[10] | 6, encodedBytes[10]).intern();
		// The text is loaded as inline data rather than fetched from a URL.
		webView.loadDataWithBaseURL( null, text, mimeType, encoding, null );
		skipButton.setVisibility(skipVisibility);
		acceptButton.setVisibility(acceptVisibility);
		return rootView;
	}

	@Override
	public void onClick(View view)
	{
		int i = view.getId();
		switch(i)
		{
		case com.evvania.R.id.skip_agreement:
			onSkipClicked();
			break;

		case com.evvania.R.id.accept_agreement:
			onAcceptClicked();
			break;
		}
	}

	/**
	 * Mode 2 saves the EULA state before moving on. Mode 3 saves consent and
	 * advances. Other modes do nothing, and the button is hidden for them.
	 */
	private void onAcceptClicked()
	{
		switch(mode)
		{
		case 2:
			saveEulaState();
			proceed();
			break;

		default:
			break;

		case 3:
			saveKsnAcceptance();
			proceed();
			break;
		}
	}

	private void onSkipClicked()
	{
		if(mode == 3)
		{
			markKsnSkipped();
			proceed();
		}
	}

	@Override
	public boolean handleBackPressed()
	{
		// Other modes defer to the base class's back handling.
		if(mode == 0 || mode == 1)
		{
			exitWizard();
			return true;
		} else{
			return super.handleBackPressed();
		}
	}
}
