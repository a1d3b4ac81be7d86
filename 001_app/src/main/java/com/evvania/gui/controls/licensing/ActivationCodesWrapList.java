package com.evvania.gui.controls.licensing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.core.JsonRecord;

/**
 * The licences of the portal account, one line each (its name); a tap on one tells the listener
 * its position.
 */
public class ActivationCodesWrapList extends LinearLayout {

    public interface OnCodeClickListener {
        void onCodeClick(int position);
    }

    private OnCodeClickListener listener;

    public ActivationCodesWrapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.listener = listener;
    }

    /** The codes, then the footer row below them when there is one. */
    public void setCodesList(List<JsonRecord> codes, View footer) {
        setCodesList(codes);
        if (footer != null) {
            addView(footer);
        }
    }

    public void setCodesList(List<JsonRecord> codes) {
        removeAllViews();
        for (int i = 0; i < codes.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(codes.get(i).getName());
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCodeClick(position);
                    }
                }
            });
            addView(item);
        }
    }
}
