/*
 * Drives a dialog list row whose switch shows whether privacy protection is on, holding an
 * immutable State of two flags: enabled and fromUser. The factory sets enabled from the pulse
 * options' compact flag and sets fromUser from a static check of storage and options. Events
 * replace the State with a changed copy, and binding copies enabled onto the switch. A click
 * either posts a mode-change event to the settings or, when fromUser is false, shows a toast
 * saying why nothing can be hidden.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

final class PrivacyProtectionItem extends CheckableItem<PrivacyProtectionItem.State> implements PrivacyItem {
    private static final String TAG = PrivacyProtectionItem.class.getSimpleName();

    private PrivacyProtectionItem(boolean checked) {
        super(TAG, new State(checked, getSelectedTextColorRes()), R.layout.kis_dialog_li_switch);
    }

    /**
     * Builds the row; the initial enabled value comes from isCompact, while fromUser comes from
     * the check in getSelectedTextColorRes.
     */
    static PrivacyProtectionItem getSelectedBackgroundColorRes() {
        return new PrivacyProtectionItem(OptionRegistry.getPulseOptions().isCompact());
    }

    @Override
    public ItemHandler getItemHandler() {
        return new ClickAction(this);
    }

    @Override
    public ItemHandler getHandler() {
        return null;
    }

    @Override
    protected String getSummary(State value) {
        return "";
    }

    @Override
    protected CharSequence getSubtitle(State value, Context context) {
        return "";
    }

    @Override
    protected void bindView(State state, Context context, TaggedViewHolder holder) {
        ((TextView) holder.findView(R.id.title)).setText(R.string.kis_privacyprotection);

        ToggleSwitch switchView = (ToggleSwitch) holder.findView(R.id.dialog_li_switch);
        // Cleared first, so showing the state does not run the listener of an earlier bind.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(state.enabled);
        switchView.setOnCheckedChangeListener(new SwitchListener(this));
    }

    @Override
    public void onEvent(PrivacyProtectionEvent event) {
        // Each case swaps in a new State and keeps the other flag as it was; event values not
        // listed leave the State unchanged. ContactsChanged recomputes fromUser, because the check
        // reads the storage contents.
        switch (event.getValue()) {
            case ContactsChanged:
                if (getSelectedTextColorRes()) {
                    setValue(((State)getValue()).withFromUserTrue());
                    break;
                } else {
                    setValue(((State)getValue()).withFromUserFalse());
                    break;
                }
            case Enabled:
                setValue(((State)getValue()).withEnabledTrue());
                break;
            case Disabled:
                setValue(((State)getValue()).withEnabledFalse());
                break;
        }
    }

    /**
     * With fromUser set, posts ChangePrivacyProtectionMode and returns; otherwise only the toast
     * below appears.
     */
    final void getNotSelectedTextColorRes() {
        if (((State)getValue()).fromUser) {
            AppRoot.getSettings().post(UiEventType.ChangePrivacyProtectionMode.newEvent());
            return;
        }

        // Nothing can be hidden: tell the user why
        Context context = KMSApplication.appContext;
        // Empty storage picks the nothing-to-hide message; storage with entries while fromUser is
        // false picks the nothing-selected-in-settings message.
        Toast.makeText(context, context.getString(PPItemsStorage.getInstance().isEmpty() ? R.string.str_main_menu_pp_data_nothing_to_hide : R.string.str_main_menu_pp_data_nothing_is_selected_in_settings), Toast.LENGTH_LONG)
             .show();
    }

    private static boolean getSelectedTextColorRes() {
        // && binds tighter than ||, so this reads as (storage non-empty and any flag set) or
        // compact. For example, empty storage with compact true gives true, while non-empty
        // storage with no flags and compact false gives false.
        return !PPItemsStorage.getInstance().isEmpty() && OptionRegistry.getPulseOptions().hasAnyFlag() || OptionRegistry.getPulseOptions().isCompact();
    }

    /**
     * Immutable: each with method returns a new instance, so a State already handed out never
     * changes.
     */
    public static final class State {
        private final boolean enabled;
        private final boolean fromUser;

        public State(boolean enabled, boolean fromUser) {
            this.enabled = enabled;
            this.fromUser = fromUser;
        }

        private State withFromUserTrue() {
            return new State(enabled, true);
        }

        private State withFromUserFalse() {
            return new State(enabled, false);
        }

        private State withEnabledTrue() {
            return new State(true, fromUser);
        }

        private State withEnabledFalse() {
            return new State(false, fromUser);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            State state = (State) o;
            if (enabled != state.enabled) return false;
            return fromUser == state.fromUser;

        }

        @Override
        public int hashCode() {
            // Combines the flags as 31 times enabled plus fromUser, so the four possible states
            // hash to 0, 1, 31 and 32.
            int result = enabled ? 1 : 0;
            result = 31 * result + (fromUser ? 1 : 0);
            return result;
        }
    }
}
