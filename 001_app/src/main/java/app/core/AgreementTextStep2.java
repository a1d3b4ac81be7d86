/*
 * Agreement step whose accept flow depends on the chosen layout. In the web layout, textLoaded
 * tracks whether the KSN text has replaced the EULA in the WebView, so the accept button saves
 * EULA on the first press and KSN on the second. The skip button marks KSN as skipped at any
 * point. In the list layout, one continue press stores both agreements through acceptAgreements.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evvania.R;

import java.util.ArrayList;

/**
 * Uses one of two layouts. If the agreement is already accepted, a WebView shows the EULA and then
 * the KSN text. Otherwise, both texts are shown in an AgreementListView with one continue button.
 */
public class AgreementTextStep2 extends AgreementBaseStep implements View.OnClickListener {
    private static final byte[] lookupTable = new byte[]{(byte) 118, (byte) 22, (byte) 95, (byte) -35, (byte) -9,
            (byte) 25, (byte) 2, (byte) -63, (byte) 63, (byte) 18, (byte) -1, (byte) 5, (byte) 5, (byte) -8, (byte) -51, (byte) 17};
    private static int pageFlag = 37;
    private AgreementListView agreementsView;
    private WebView agreementWebView;
    /**
     * Filled only in the list layout, with the EULA first and then the KSN entry.
     */
    private final ArrayList<AgreementListView.ResponsePayload> agreementItems = new ArrayList<>();
    private View skipAgreementView;
    private boolean textLoaded = false;

    public AgreementTextStep2(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public View createView(int layout) {
        View root;
        if (isAgreementAccepted()) {
            root = this.inflater.inflate(R.layout.wizard_agreement_text, null);

            WebView webView = (WebView) root.findViewById(R.id.agreement_text);
            this.agreementWebView = webView;
            String licenseText = getLicenseText();
            // The two values built here go to loadDataWithBaseURL as the MIME type and the
            // encoding of the license text.
            String mimeType = decodeString(-lookupTable[10], (-lookupTable[10]) - 1, -lookupTable[10]).intern();
            String encoding = decodeString((lookupTable[10] + 1), -lookupTable[10], (-lookupTable[10]) - 1).intern();
            
            webView.loadDataWithBaseURL(null, licenseText, mimeType, encoding, null);
            this.skipAgreementView = root.findViewById(R.id.skip_agreement);
            this.skipAgreementView.setOnClickListener(this);
            root.findViewById(R.id.accept_agreement).setOnClickListener(this);
        } else {
            root = this.inflater.inflate(R.layout.wizard_agreement_kts, null);

            AgreementListView agreementsView = (AgreementListView) root.findViewById(R.id.agreements);
            this.agreementsView = agreementsView;

            Button continueButton = (Button) root.findViewById(R.id.continueBtn);
            continueButton.setOnClickListener(this);


            String eulaContent = getLicenseText();
            // Both entries are built with the same two flags.
            this.agreementItems.add(new AgreementListView.ResponsePayload(this.context.getString(R.string.str_eula_title), eulaContent, false, true));

            String ksnContent = getKsnLicenseText();
            this.agreementItems.add(new AgreementListView.ResponsePayload(this.context.getString(R.string.str_ksn_title), ksnContent, false, true));

            this.agreementsView.setAgreements(this.agreementItems);

            continueButton.setEnabled(true);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_agreement:
                onAcceptAgreement();
                return;
            case R.id.continueBtn:
                // Disabled before saving so that a second tap cannot store the agreements and
                // proceed twice.
                view.setEnabled(false);
                acceptAgreements();
                return;
            case R.id.skip_agreement:
                onSkipAgreement();
                return;
            default:
                return;
        }
    }

    private void onSkipAgreement() {
        markKsnSkipped();
        proceed();
    }

    private void onAcceptAgreement() {
        // The second press stores only KSN acceptance, because the first press already saved the
        // EULA state.
        if (this.textLoaded) {
            saveKsnAcceptance();
            proceed();
            return;
        }
        saveEulaState();
        // The skip option is made visible only here, after the EULA has been accepted.
        this.skipAgreementView.setVisibility(View.VISIBLE);

        WebView webView = this.agreementWebView;
        String ksnLicenseText = getKsnLicenseText();
        String mimeType = decodeString(-lookupTable[10], (-lookupTable[10]) - 1, -lookupTable[10]).intern();
        String encoding = decodeString((lookupTable[10] + 1), -lookupTable[10], (-lookupTable[10]) - 1).intern();
        
        webView.loadDataWithBaseURL(null, ksnLicenseText, mimeType, encoding, null);
        // Set last, after the KSN text has been handed to the WebView.
        this.textLoaded = true;
    }
    
    // Decodes an obfuscated string constant from lookupTable.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
		// Fills length bytes: the first from valueSeed, and each later one as the previous value
		// plus the current table byte minus 6.
		byte[] bytes = lookupTable;
		int index = 12 - indexSeed * 8;
		int value = valueSeed + 116;
		int position = 0;
		int length = lengthSeed * 4 + 5;
		byte[] tempBytes = new byte[length];
		if (bytes == null) {
			value = index + length - 6;
			index++;
		}
		while (true) {
			tempBytes[position++] = (byte) value;
			if (position == length) {
				return new String(tempBytes, 0);
			}
			value = value + bytes[index] - 6;
			index++;
		}
	}
}
