/*
 * Shows a full-width notice whose caption, optional header and body are string resource ids from
 * intent extras, falling back to the component-disabled strings. The button finishes the activity.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.R;

import app.core.FinishActivityClickListener;

public class KMSMessageBox extends KMSBaseActivity {

    @Override
    public final int getHelpMode() {
        return 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.license_expired_info, 0);

        ViewGroup.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) attrs);

        TextView caption = (TextView) findViewById(R.id.title1);
        // The extras are read as int resource ids; a missing caption or body extra uses the
        // matching component-disabled default.
        caption.setText(getIntent().getIntExtra("com.evvania.gui.KMSMessageBox.caption", R.string.str_component_disabled_caption));
        // The header appears only when its extra is present; otherwise its view is set to GONE, so
        // it takes no space and no default text is shown.
        if (getIntent().hasExtra("com.evvania.gui.KMSMessageBox.header")) {
            TextView text = (TextView) findViewById(R.id.TextView02);
            text.setText(getIntent().getIntExtra("com.evvania.gui.KMSMessageBox.header", R.string.str_component_disabled_text_header));
        } else {
            findViewById(R.id.TextView02).setVisibility(View.GONE);
        }
        TextView text = (TextView) findViewById(R.id.TextView03);
        text.setText(getIntent().getIntExtra("com.evvania.gui.KMSMessageBox.body", R.string.str_component_disabled_text_body));

        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new FinishActivityClickListener(this));
    }
}
