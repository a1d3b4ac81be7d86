/*
 * Shows a full-width notice from the license_expired_info layout and swaps in the
 * component-disabled caption and text when the intent's reason bits call for it. The one button
 * finishes the activity.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import app.core.FinishActivityClickListener;

public class ComponentDisabledActivity extends KMSBaseActivity {

    @Override
    public final int getHelpMode() {
        return 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.license_expired_info, 0);

        // Stretches the window attributes to the parent's full width before they are applied
        // again.
        ViewGroup.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) attrs);

        // The reason defaults to 1, which keeps the layout's own text; the disabled strings appear
        // only when the 2 bit is set and the 1 bit is clear, so reason 2 swaps them and reason 3
        // does not.
        int reason = getIntent().getIntExtra("com.evvania.gui.ComponentDisabledActivity.reason", 1);

        if ((reason & 2) != 0 && (reason & 1) == 0) {
            TextView caption = (TextView) findViewById(R.id.title1);
            caption.setText(R.string.str_component_disabled_caption);
            TextView text = (TextView) findViewById(R.id.TextView02);
            text.setText(R.string.str_component_disabled_text_header);
            text = (TextView) findViewById(R.id.TextView03);
            text.setText(R.string.str_component_disabled_text_body);
        }

        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new FinishActivityClickListener(this));
    }
}
