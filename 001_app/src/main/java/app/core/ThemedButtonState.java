/*
 * A text style for ThemedButton that reads its text, text color, text size and background from
 * ThemedButton's static Apptimize variables on every call, so remote changes show up the next time
 * it is queried.
 */
package app.core;

import android.graphics.drawable.Drawable;

import com.evvania.kmsshared.KMSApplication;

class ThemedButtonState extends TextStyle {
    final ThemedButton owner;

    ThemedButtonState(ThemedButton button) {
        super();
        this.owner = button;
    }

    @Override
    protected CharSequence getText() {
        return this.getBody();
    }

    protected String getBody() {
        return (String) ThemedButton.bodyVar.value();
    }

    @Override
    protected int getTextColor() {
        return parseColor((String) ThemedButton.labelVar.value());
    }

    @Override
    protected int getTextSize() {
        // Returns Integer.MIN_VALUE, the variable's default, when no value has been delivered.
        return ((Integer) ThemedButton.countVar.value()).intValue();
    }

    @Override
    protected Drawable getBackground() {
        // Passes through the same JSON color parsing as the button background, so it is null for
        // unset or invalid input.
        return ButtonDrawables.createFromJson(KMSApplication.appContext, (String) ThemedButton.hintVar.value());
    }
}
