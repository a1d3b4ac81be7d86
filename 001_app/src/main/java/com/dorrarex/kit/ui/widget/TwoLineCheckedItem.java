package com.dorrarex.kit.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.TwoLineCheckedItemCreator;

/**
 * A list row of the kit: a title, a subtitle under it and, where the row has one, a counter at
 * the end; it keeps a checked state (saved with the view state).
 */
public class TwoLineCheckedItem extends LinearLayout implements Checkable {
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView counterView;
    private boolean checked;

    public TwoLineCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        lines.addView(titleView);
        lines.addView(subtitleView);
        addView(lines, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        counterView = new TextView(context);
        addView(counterView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    public View getCounterView() {
        return counterView;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.checked = checked;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setChecked(saved.checked);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new TwoLineCheckedItemCreator();
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            checked = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }
    }
}
