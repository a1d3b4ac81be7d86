package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a screen's dialogs by id as dialog fragments (so they survive rotation): the dialog itself
 * comes from the screen's DialogProvider. One fragment per id, found again by its tag.
 */
public class FragmentRegistry {
    private static final String TAG_PREFIX = "registry_dialog_";
    /** Each screen's providers, for the dialog fragments Android makes again by class name. */
    private static final Map<FragmentActivity, List<WeakReference<DialogProvider>>> PROVIDERS = new WeakHashMap<>();
    private final FragmentActivity activity;
    private final DialogProvider provider;
    /** Each id's last fragment shown: its tag finds it only once the manager has run the show. */
    private final Map<Integer, Fragment> shown = new HashMap<>();

    public FragmentRegistry(FragmentActivity activity, DialogProvider provider) {
        this.activity = activity;
        this.provider = provider;
        if (activity != null) {
            if (!PROVIDERS.containsKey(activity)) {
                PROVIDERS.put(activity, new ArrayList<WeakReference<DialogProvider>>());
            }
            PROVIDERS.get(activity).add(new WeakReference<>(provider));
        }
    }

    /** Shows the dialog of the id; null when the provider has none for it or it is shown already. */
    public BaseDialogFragment showFragment(int id) {
        if (activity == null || isFragmentAdded(id) || isShowPending(id)) {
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
        shown.put(id, fragment);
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

    /** Whether the id's last fragment is handed to the manager but not added yet. */
    private boolean isShowPending(int id) {
        Fragment last = shown.get(id);
        return last != null && !last.isAdded() && !last.isRemoving() && last.getFragmentManager() != null;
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
            List<WeakReference<DialogProvider>> providers = provider == null ? PROVIDERS.get(getActivity()) : null;
            for (int i = 0; providers != null && dialog == null && i < providers.size(); i++) {
                DialogProvider screenProvider = providers.get(i).get();
                dialog = screenProvider != null ? screenProvider.createDialog(getArguments().getInt("id")) : null;
            }
            return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
        }
    }
}
