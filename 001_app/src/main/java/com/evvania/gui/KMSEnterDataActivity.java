/*
 * Edits one setting chosen by intent extras. The section and setting ids locate a SettingEntry,
 * the type extra picks the keyboard and the check made on OK, and the message and title extras are
 * string resource ids. onCreate loads the current value into the field; onClick validates it by
 * type and calls saveValue. saveValue writes through the section's editor, using the String or
 * Integer type the entry already holds. Cancel closes without saving.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;
import com.evvania.kmsshared.settings.Settings;

import com.evvania.kmsshared.settings.SettingEntry;
import com.evvania.kmsshared.settings.SettingsGroup;

public class KMSEnterDataActivity extends KMSBaseActivity implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;
    private EditText valueEdit;
    private SettingsGroup settingsSection;

    private int sectionId;
    private int settingId;
    private int valueType;
    private int incorrectMsgId;
    private int emptyMsgId;
    private int titleResId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(R.layout.email, 0);

        ViewGroup.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) attrs);

        // Every extra defaults to 0, so a missing type behaves as email input, and missing
        // resource ids reach setText and Toast as 0.
        sectionId = getIntent().getIntExtra("com.evvania.gui.enterdata.section", 0);
        settingId = getIntent().getIntExtra("com.evvania.gui.enterdata.setting", 0);
        valueType = getIntent().getIntExtra("com.evvania.gui.enterdata.type", 0);
        incorrectMsgId = getIntent().getIntExtra("com.evvania.gui.enterdata.incorrect", 0);
        emptyMsgId = getIntent().getIntExtra("com.evvania.gui.enterdata.empty", 0);
        titleResId = getIntent().getIntExtra("com.evvania.gui.enterdata.title", 0);

        settingsSection = Settings.getInstance().getSettingsGroup(sectionId);

        okButton = (Button) findViewById(R.id.Button01);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.Button02);
        cancelButton.setOnClickListener(this);

        valueEdit = (EditText) findViewById(R.id.email);

        TextView caption = (TextView) findViewById(R.id.title1);
        caption.setText(titleResId);

        // A type other than 0, 1 or 2 keeps the layout's input type and makes the OK button do
        // nothing in onClick.
        switch (valueType) {
        case 0:
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            break;
        case 1:
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            break;
        case 2:
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        SettingEntry setting = settingsSection.getEntry(settingId);

        // A value that is neither String nor Integer leaves the field as the layout set it.
        if (setting.value instanceof String) {
            valueEdit.setText((String) setting.value);
        } else if (setting.value instanceof Integer) {
            valueEdit.setText(String.valueOf((Integer) setting.value));
        }
    }

    /**
     * The entry's current class decides how the text is stored. An Integer entry is parsed with
     * Integer.valueOf, which throws NumberFormatException on non-numeric text. An entry of any
     * other type is not written.
     */
    private void saveValue(String value) {
        SettingEntry setting = settingsSection.getEntry(settingId);

        if (setting.value instanceof String) {
            settingsSection.getEditor().setValue(settingId, value).commit();
        } else if (setting.value instanceof Integer) {
            settingsSection.getEditor().setValue(settingId, Integer.valueOf(value).intValue()).commit();
        }
    }

    public void onClick(View v) {
        if (v == okButton) {
            switch (valueType) {
            case 0:
                String email = valueEdit.getText().toString();
                // An email needs only to be non-empty and contain '@': "a@b" is saved, while "ab"
                // shows the incorrect message and keeps the activity open.
                if (email == null || email.length() == 0) {
                    Toast.makeText(this, emptyMsgId, Toast.LENGTH_LONG).show();
                } else if (email.indexOf('@') < 0) {
                    Toast.makeText(this, incorrectMsgId, Toast.LENGTH_LONG).show();
                } else {
                    saveValue(valueEdit.getText().toString());
                    finish();
                }
                break;
            case 1:
                String value = valueEdit.getText().toString();
                if (value == null || value.length() == 0) {
                    Toast.makeText(this, emptyMsgId, Toast.LENGTH_LONG).show();
                    break;
                }
                // Type 1 text must parse as an integer from 1 to 65535; "0", "70000" and "abc"
                // each show incorrectMsgId without saving.
                int port = 0;
                try {
                    port = Integer.valueOf(value);
                } catch (Exception ignore) {
                    Toast.makeText(this, incorrectMsgId, Toast.LENGTH_LONG).show();
                    break;
                }
                if (port <= 0 || port > 0xFFFF) {
                    Toast.makeText(this, incorrectMsgId, Toast.LENGTH_LONG).show();
                    break;
                }
                saveValue(value);
                finish();
                break;
            case 2:
                // Free text only has to be non-empty before it is saved.
                String text = valueEdit.getText().toString();
                if (text == null || text.length() == 0) {
                    Toast.makeText(this, emptyMsgId, Toast.LENGTH_LONG).show();
                    break;
                }
                saveValue(text);
                finish();
                break;
            }
        } else if (v == cancelButton) {
            finish();
        }
    }

    @Override
    public final int getHelpMode() {
        return 0;
    }
}
