/*
 * Reads HintItem's shared remote variables to supply the label, text color, size and a fallback
 * background for a HintItem.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.evvania.kmsshared.KMSApplication;

class HintItemPresenter extends TextStyle {
    final HintItem owner;

    HintItemPresenter(HintItem hintItem) {
        super();
        owner = hintItem;
    }

    @Override
    protected CharSequence getText() {
        return getTitle();
    }

    protected String getTitle() {
        return (String)HintItem.titleValue.value();
    }

    @Override
    protected int getTextColor() {
        return parseColor((String)HintItem.textValue.value());
    }

    @Override
    protected int getTextSize() {
        // Unboxing throws NullPointerException if value() yields null; the declared default is
        // Integer.MIN_VALUE.
        return ((Integer)HintItem.countValue.value()).intValue();
    }

    @Override
    protected Drawable getBackground() {
        return ButtonDrawables.createFromJson(KMSApplication.appContext, (String)HintItem.fallbackIconName.value());
    }
}
