package com.evvania.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.Utils;

/**
 * Offers to tell others about the program after one of its successes: the screen shows what was
 * achieved (by the share constant it was opened with: 0 antivirus, 1 anti-spam, 2 privacy
 * protection, other the program itself) and its share button opens the share chooser with the
 * same constant.
 */
public class ShareItActivity extends Activity implements View.OnClickListener {
    private int shareConstant = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_it);
        // Utils.openShareItScreen puts the constant as the intent's only int extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Integer) {
                    shareConstant = extras.getInt(key);
                }
            }
        }
        int title;
        int description;
        switch (shareConstant) {
            case 0:
                title = R.string.str_dialog_share_it_from_av_title_social;
                description = R.string.str_dialog_share_it_from_av_description;
                break;
            case 1:
                title = R.string.str_dialog_share_it_from_as_title_social;
                description = R.string.str_dialog_share_it_from_as_description;
                break;
            case 2:
                title = R.string.str_dialog_share_it_from_pp_title_social;
                description = R.string.str_dialog_share_it_from_pp_description;
                break;
            default:
                title = R.string.kis_share_app_title;
                description = R.string.kis_share_app_text;
                break;
        }
        ((TextView) findViewById(R.id.share_it_title)).setText(title);
        ((TextView) findViewById(R.id.share_it_description)).setText(description);
        findViewById(R.id.share_it_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Utils.showShareDialog(this, shareConstant);
        finish();
    }
}
