/*
 * Lets the user add or edit one web-filter exclusion entry and optionally open it in a browser.
 * onCreate reads the launch extras into fields (layout choice, password requirement,
 * open-after-save, edit index, URLs) and fills in the URL box. A Save click, or an OK result for
 * request code 1, calls saveExclusion. That method turns the text into a pattern, adds it to or
 * replaces it in the shared ExclusionList, saves the list and finishes. Extra keys and other
 * literals are rebuilt by decodeString from the static encodedTable, so the table and every call's
 * keys must change together.
 */
package com.dorrarex.kts.webfiltering.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.net.MalformedURLException;
import java.net.URL;

import common.AppConfig;
import common.SettingsEditor;
import common.UrlTextWatcher;

public class WebFilterEditItemActivity extends KMSBaseActivity implements View.OnClickListener {
    private String presetUrl;
    private String urlExtra;
    private Button saveButton;
    /**
     * -1 means a new entry; any other value is the list position that saveExclusion overwrites
     * with set().
     */
    private int editIndex = -1;
    private Button cancelButton;
    private CheckBox onlyCurrentPageCheckBox;
    private EditText urlEditText;
    private EditText passwordEditText;
    private boolean passwordRequired = false;
    private boolean openAfterSave = false;
    private boolean autoLaunch = false;
    private static int unusedCounter = 206;
    /**
     * Read only by decodeString; each call's keys select a run of entries, so editing or
     * reordering bytes changes every string built from that run, including keys computed from
     * entries such as encodedTable[55].
     */
    private static final byte[] encodedTable = {35, -15, -101, 105, -13, 1, 62, -52, -14, 9, -15, 2,
            5, 4, 53, -53, -17, 2, -9, 3, 13, -14, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68,
            -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -70, 10, -8, -9, 23, -8, -4, -4, -9,
            14, -14, 18, -4, -11, -4, 11, -9, 11, -18, 14, -7, 1, 9, -12, 14, -10, 12, -13, 7, 17, 2, -21, 12, 3, -19,
            -13, 1, 62, -52, -14, 9, -15, 2, 5, 4, 53, -53, -17, 2, -9, 3, 13, -14, 67, -21, -49, 2, -9, 3, 13, -14, 48,
            -35, -18, 10, -14, 12, -12, -6, -13, 1, 62, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74,
            17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58, -15, 11, 58, -60, -6, 9, -2, -20, -13, 1, 62, -62, 9,
            -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56, -58,
            -15, 11, 58, -70, -2, 18, -18, -3, 20, -8, -13, 2, 1, 13, -4, -11, -4, 11, -9, 11, -18, 14, -7, 1, -13, 1,
            62, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6,
            56, -58, -15, 11, 58, -66, 0, 1, -14, 25, -5, -19, 2, -1, 12, -10, -7, 20, -18, 14, -7, 1, 2, 5, -14, 9,
            -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -41, 12, 3, -19, -13, 1, 62,
            -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -62, -10, 0, 68, -74, 17, 2, -5, -4, -4, -9, 14, -14, 8, -6, 6, 56,
            -58, -15, 11, 58, -66, -2, 10, -10, 14, -18, 14, -7, 1, 5, -11, -6, 14, -4, -17, 2, -9, 3, 13, -14, 14, -20,
            3, 68, -58, -13, 6, 0, 10, -1};

    public static Button getSaveButton(WebFilterEditItemActivity activity) {
        return activity.saveButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String string = decodeString(encodedTable[12], 214, encodedTable[55]-1);
        // The layout is chosen before super.onCreate; when the boolean extra is missing, the
        // default true picks the block-item layout.
        int layout = intent.getBooleanExtra(string, true) ? R.layout.kts_wf_exclusion_list_block_item_edit : R.layout.kts_wf_exclusion_list_item_edit;

        super.onCreate(savedInstanceState);
        setContentLayout(layout, 0);
        ViewGroup.LayoutParams attr = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // The dialog width is the shorter screen side minus 10 pixels, e.g. a 1080x1920 display
        // gives 1070.
        attr.width = Math.min(display.getWidth(), display.getHeight()) - 10;
        getWindow().setAttributes((WindowManager.LayoutParams) attr);
        saveButton = (Button) findViewById(R.id.ButtonSave);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.ButtonCancel);
        cancelButton.setOnClickListener(this);
        urlEditText = (EditText) findViewById(R.id.entered_url);
        onlyCurrentPageCheckBox = (CheckBox) findViewById(R.id.only_current_page_checkbox);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are read only when a bundle exists; without one, passwordRequired,
            // openAfterSave and autoLaunch stay false and editIndex stays -1, even though the
            // getBoolean defaults here are true.
            byte byte2 = encodedTable[5];
            string = decodeString(byte2, byte2 | 0x9e, encodedTable[55]-1);
            passwordRequired = bundle.getBoolean(string, true);
            openAfterSave = bundle.getBoolean(decodeString(encodedTable[11], 292, encodedTable[55]-1), true);
            byte byte6 = encodedTable[37];
            byte byte7 = encodedTable[40];
            autoLaunch = bundle.getBoolean(decodeString(byte6, byte7, byte7|40), true);
            editIndex = bundle.getInt(decodeString(encodedTable[40], 120, encodedTable[55]-1), -1);
        }
        urlExtra = intent.getStringExtra(decodeString(encodedTable[14]+1, 265, encodedTable[34]+1));
        string = decodeString(-encodedTable[111], encodedTable[34]-1, encodedTable[34]-1);
        presetUrl = intent.getStringExtra(string);
        // presetUrl wins over urlExtra; when both are null or empty, Save starts disabled.
        if (presetUrl != null && !presetUrl.isEmpty()) {
            urlEditText.setText(presetUrl);
        } else if (urlExtra != null && !urlExtra.isEmpty()) {
            // Because endsWith has just matched, lastIndexOf finds the trailing copy of the
            // suffix, so only that ending is cut.
            if (urlExtra.endsWith(decodeString(50, 80, 77))) {
                urlExtra = urlExtra.substring(0, urlExtra.lastIndexOf(decodeString(50, 80, 77)));
            }
            urlEditText.setText(urlExtra);
        } else {
            saveButton.setEnabled(false);
        }
        // New entries start unchecked (whole-site pattern); an edited entry starts checked only
        // when urlExtra is present and lacks the decoded ending.
        if (editIndex == -1) {
            onlyCurrentPageCheckBox.setChecked(false);
        } else {
            onlyCurrentPageCheckBox.setChecked((urlExtra != null && !urlExtra.endsWith(decodeString(encodedTable[51], encodedTable[40], encodedTable[37]))));
        }
        urlEditText.addTextChangedListener(new UrlTextWatcher(WebFilterEditItemActivity.this));
        SettingsEditor settings = AppConfig.getSettings();
        // The password row is shown, and passwordEditText assigned, only under this condition;
        // onClick reads the field only under the same test.
        if (passwordRequired && !settings.getPasswordHash().isEmpty()) {
            findViewById(R.id.LinearLayout07).setVisibility(0);
            passwordEditText = (EditText) findViewById(R.id.enter_password);
        }
    }

    @Override // com.evvania.gui.KMSBaseActivity
    public boolean isSecurityCheckEnabled() {
        // The base-class security check is enabled only when this dialog does not ask for the
        // password itself.
        return !passwordRequired;
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // -1 is RESULT_OK; any other result leaves the list untouched, and super is still
                // called in every case.
                if (resultCode == -1) {
                    saveExclusion();
                    break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == saveButton) {
            String passwd = AppConfig.getSettings().getPasswordHash();
            if (passwordRequired && !passwd.isEmpty()) {
                String s = passwordEditText.getText().toString();
                boolean ok = true;
                // Empty input is rejected before hashing; otherwise the Utils.computeSignature
                // value of the typed text must equal the stored hash. On failure a toast is shown,
                // the field is cleared and the activity stays open.
                if (s.isEmpty() || !passwd.equals(Utils.computeSignature(s))) {
                    ok = false;
                }
                if (ok) {
                    saveExclusion();
                } else {
                    Toast.makeText(WebFilterEditItemActivity.this, R.string.str_webfilter_invalid_password, 0).show();
                    passwordEditText.setText("");
                }
            } else {
                saveExclusion();
            }
        } else if (v == cancelButton) {
            finish();
        }
    }

    void saveExclusion() {
        String url = urlEditText.getText().toString();
        // Empty text does nothing and leaves the activity open.
        if (url.length() > 0) {
            StringBuffer sb = new StringBuffer(url);
            // For a whole-site entry the text is rebuilt as protocol, decoded separator and host,
            // dropping port, path and query; if parsing fails, sb still holds the raw text.
            if (!onlyCurrentPageCheckBox.isChecked()) {
                try {
                    URL url2 = new URL(url);
                    sb.delete(0, sb.length());
                    sb.append(url2.getProtocol());
                    sb.append(decodeString(encodedTable[14]+1, 354, encodedTable[40]-1));
                    sb.append(url2.getHost());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            String sb2 = sb.toString();
            if (!onlyCurrentPageCheckBox.isChecked()) {
                if (sb2.charAt(sb2.length() - 1) != '/') {
                    sb2 = sb2 + "/";
                }
                sb2 = sb2 + "*";
            }
            if (editIndex == -1) {
                // When add() returns false, a dialog is shown and the method returns before saving
                // or finishing, so the user can change the text.
                if (!ExclusionList.getInstance(KMSApplication.appContext).add(sb2)) {
                    new AlertDialog.Builder(this).setTitle(R.string.str_webfilter_exclusion_list_error_already_exists).show();
                    return;
                }
                ExclusionList.getInstance(KMSApplication.appContext).save();
            } else {
                // Replaces the entry in place; unlike add(), no duplicate result is checked on
                // this path.
                ExclusionList.getInstance(KMSApplication.appContext).set(editIndex, sb2);
                ExclusionList.getInstance(KMSApplication.appContext).save();
            }
            if (openAfterSave) {
                openInBrowser(Uri.parse(sb.toString()));
            }
            finish();
        }
    }

    @Override // com.evvania.gui.KMSBaseActivity
    protected int getFlags() {
        return 0;
    }

    private void openInBrowser(Uri uri) {
        // The flags are FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS; action, class name and type all come from
        // decodeString.
        Intent intent = new Intent();
        intent.setAction(decodeString(31, 267, encodedTable[51]-1));
        intent.addFlags(268435456);
        intent.addFlags(67108864);
        intent.addFlags(8388608);
        byte b = encodedTable[261];
        String string = decodeString(38, b, b&57);
        int b2 = encodedTable[60] - 1;
        intent.setClassName(string, decodeString(b2, b2|64, encodedTable[55]-1));
        // With a null uri nothing starts. The first attempt targets the explicit class; on any
        // exception the component is cleared and the intent retried so the system picks a handler,
        // and a second failure is ignored.
        if (uri != null) {
            String string2 = decodeString(encodedTable[117], 346, encodedTable[34]);
            intent.setDataAndType(uri, string2);
            try {
                startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e2) {
                }
            }
        }
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int key1, int key2, int length) {
        byte[] table = WebFilterEditItemActivity.encodedTable;
        int k1 = key2+4;
        int k2 = length+42;
        // Output length is 57-key1 bytes, and key1 must be below 57 because byte 0 is written
        // before the end test. The first byte is length+42, and each later byte is the previous
        // one minus (table[k1]+1), with k1 running up from key2+5. For example, decodeString(50,
        // 80, 77) builds 7 bytes from table[85] through table[90].
        byte[] decodedBuffer = new byte[57-key1];
        int bufferSize = decodedBuffer.length-1;
        if (table == null) {
            k2 = bufferSize + -k2 - 1;
        }
        for (int i = 0; ; i++) {
            decodedBuffer[i] = (byte) k2;
            if (i == bufferSize) {
                // Each byte becomes one char in 0-255 (high byte 0), and intern() returns the
                // shared instance for equal strings.
                final String result = new String(decodedBuffer, 0);
                return result.intern();
            }
            k1++;
            k2 += -table[k1] - 1;
        }
    }
}
