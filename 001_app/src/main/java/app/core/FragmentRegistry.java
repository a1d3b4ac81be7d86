package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows a screen's dialogs by id as dialog fragments (so they survive rotation): the dialog itself
 * comes from the screen's DialogProvider. One fragment per id, found again by its tag.
 */
public class FragmentRegistry {
    private static final String TAG_PREFIX = "registry_dialog_";
    private final FragmentActivity activity;
    private final DialogProvider provider;

    public FragmentRegistry(FragmentActivity activity, DialogProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /** Shows the dialog of the id; null when the provider has none for it or it is shown already. */
    public BaseDialogFragment showFragment(int id) {
        if (activity == null || isFragmentAdded(id)) {
            return null;
        }
        Dialog dialog = provider.createDialog(id);
        if (dialog == null) {
            return null;
        }
        ProvidedDialogFragment fragment = new ProvidedDialogFragment();
        fragment.provider = provider;
        fragment.dialog = dialog;
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG_PREFIX + id);
        return fragment;
    }

    public void hideFragment(int id) {
        Fragment fragment = find(id);
        if (fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public boolean isFragmentAdded(int id) {
        Fragment fragment = find(id);
        return fragment != null && fragment.isAdded();
    }

    private Fragment find(int id) {
        if (activity == null) {
            return null;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        return manager.findFragmentByTag(TAG_PREFIX + id);
    }

    /** The dialog fragment of one id. */
    public static class ProvidedDialogFragment extends BaseDialogFragment {
        DialogProvider provider;
        Dialog dialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog != null) {
                return dialog;
            }
            if (provider == null && getActivity() instanceof DialogProvider) {
                provider = (DialogProvider) getActivity();
            }
            Dialog dialog = provider != null ? provider.createDialog(getArguments().getInt("id")) : null;
            return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
        }
    }
}
