package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.core.JsonRecord;

/**
 * The activation codes of the user's account as a list that takes the height of its rows (one
 * row a code, by its name, then the footer if any); a tap on a row tells its position.
 */
public class ActivationCodesWrapList extends LinearLayout {

    public interface OnCodeClickListener {
        void onCodeClick(int position);
    }

    private OnCodeClickListener codeClickListener;

    public ActivationCodesWrapList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCodesList(List<JsonRecord> codes, View footer) {
        removeAllViews();
        for (int i = 0; i < codes.size(); i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(codes.get(i).getName());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (codeClickListener != null) {
                        codeClickListener.onCodeClick(position);
                    }
                }
            });
            addView(row);
        }
        if (footer != null) {
            addView(footer);
        }
    }

    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.codeClickListener = listener;
    }
}
