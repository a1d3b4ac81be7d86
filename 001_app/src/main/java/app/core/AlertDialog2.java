/*
 * Provides a themed alert dialog whose layout, buttons and key handling are handed to an
 * AlertController bound to the dialog's window. The nested Builder gathers title, message,
 * buttons, list items and views into the controller's AlertParams, using a context wrapped in the
 * resolved dialog theme. create() then builds the dialog, copies those params into its controller
 * and sets the cancel, dismiss and key listeners. The controller inflates its content in onCreate,
 * so the params must be applied before the dialog is first shown, and create() does this. Theme
 * ids below 0x01000000 are replaced by the theme that the klAlertDialogTheme attribute points at.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import com.evvania.gui.dialog.AlertController;

import com.dorrarex.kit.R;

public class AlertDialog2 extends Dialog implements DialogInterface {

    /**
     * Holds the dialog's layout state. It is created once per dialog with that dialog's window and
     * is filled by Builder.create() through AlertParams.apply.
     */
    private final AlertController controller;

    protected AlertDialog2(Context context) {
        // Passes 0, which resolveThemeId maps to the attribute's theme. The three-argument
        // constructor resolves the id again, but an already resolved id of at least 0x01000000
        // comes back unchanged.
        this(context, resolveThemeId(context, 0), true);
    }

    protected AlertDialog2(Context context, int theme) {
        this(context, theme, true);
    }

    AlertDialog2(Context context, int theme, boolean createContextThemeWrapper) {
        // The theme is resolved before Dialog's constructor runs, so the window is built with it.
        // getWindow() is only usable after super returns, which is why the controller is created
        // on the next line.
        super(context, resolveThemeId(context, theme));

        controller = new AlertController(this, getWindow());
    }

    /**
     * Treats any id of at least 0x01000000 as a real resource id, because Android resource ids
     * carry a nonzero package byte in their top eight bits. Smaller values, such as 0 or any
     * negative number, fall back to the current theme's klAlertDialogTheme attribute. For example,
     * 0 resolves the attribute, while a style id like 0x7f0c0001 is returned as is.
     */
    static int resolveThemeId(final Context context, int id) {
        if (id >= 0x01000000) {
            return id;
        }

        TypedValue outValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so resourceId ends up holding the
        // final style id rather than an intermediate reference.
        context.getTheme().resolveAttribute(R.attr.klAlertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Sets the window title through Dialog and also the title shown in the controller's own
        // layout, so the two never disagree.
        controller.setTitle(title);
    }

    public void setCustomView(View view) {
        controller.setCustomView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the view hierarchy from the controller's current state. Dialog calls onCreate
        // once, before the first show, so anything set through the Builder must already be in the
        // controller by then.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees the key first. Dialog's default handling runs only when the
        // controller returns false.
        return controller.onKeyDown(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same order on key release, which is where Dialog turns the back key into a cancel when
        // the dialog is cancelable.
        return controller.onKeyUp(event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Builder для диалога {@link AlertDialog2}.
     */
    public static class Builder {
        /**
         * Collects every setting until create(). Its context is the theme wrapper built in the
         * constructor, and string and array resources are read through it.
         */
        private final AlertController.AlertParams params;
        /**
         * Kept exactly as passed, not resolved. create() hands it to the dialog constructor, which
         * resolves it again.
         */
        private final int theme;

        /**
         * Создаёт {@link Builder} используя тему по умолчанию и переданный контекст.
         *
         * @param context Контекст для создания диалога
         */
        public Builder(Context context) {
            this(context, resolveThemeId(context, 0));
        }

        /**
         * Создаёт {@link Builder} используя переданную тему и контекст.
         *
         * @param context Контекст для создания диалога
         * @param theme   ID ресурса темы, используемой для создаваемого диалога
         */
        public Builder(Context context, int theme) {
            // Because the caller's context is wrapped in the resolved theme, views inflated
            // through getContext() take on the dialog styling.
            params = new AlertController.AlertParams(
                    new ContextThemeWrapper(context, resolveThemeId(context, theme)));
            this.theme = theme;
        }

        public Builder setMessage(int messageId) {
            // The string is looked up immediately through the themed context, and only the
            // resulting text is kept, not the id.
            params.message = params.context.getText(messageId);
            return this;
        }

        public Context getContext() {
            return params.context;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            params.customTitleView = customTitleView;
            return this;
        }

        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setReverseButtons(boolean reverseButtons) {
            params.reverseButtons = reverseButtons;
            return this;
        }

        public Builder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        /**
         * Each button setter replaces both text and listener, so a second call for the same button
         * drops the first listener. The int variants look up the text at call time.
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * setItems, setAdapter and the single-choice setters all write itemsListener, so whichever
         * is called last decides the listener passed to the controller.
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemsListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            return this;
        }

        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            params.adapter = adapter;
            params.itemsListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.multiChoiceListener = listener;
            // Stores the caller's array reference itself, so the array is shared with the caller
            // rather than copied.
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            // Sets isSingleChoice but leaves isMultiChoice as it was, and the multi-choice setter
            // does the reverse. checkedItem is stored as given, with no range check.
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            params.adapter = adapter;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                int viewSpacingBottom) {
            params.view = view;
            // Marks the spacing as specified so the four padding values apply. setView(View)
            // clears this flag but leaves the old values stored.
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            params.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Создаёт {@link AlertDialog2} используя установленные параметры.
         *
         * @return {@link AlertDialog2} готовый к использованию диалог
         */
        public AlertDialog2 create() {
            // Uses the raw theme, which the constructor resolves. params.apply must come after
            // construction because it needs the dialog's controller, and before show, when
            // onCreate installs the content.
            final AlertDialog2 dialog = new AlertDialog2(params.context, theme);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // The cancel and dismiss listeners are copied whatever their value. The key listener
            // is set only when present, so otherwise the dialog's existing key listener stays in
            // place.
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        /**
         * Создаёт {@link AlertDialog2} используя установленные параметры и
         * немедленно отображает диалог.
         *
         * @return {@link AlertDialog2} уже созданный и отображаемый диалог
         */
        public AlertDialog2 show() {
            final AlertDialog2 dialog = create();
            // Returns the dialog so the caller can dismiss it or reach its buttons later.
            dialog.show();
            return dialog;
        }
    }
}
