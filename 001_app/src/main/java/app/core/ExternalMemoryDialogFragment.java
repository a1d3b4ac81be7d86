/*
 * One-button dialog about installation to external memory, titled with the app name; its OK button
 * finishes the host activity through FinishOnClickListener. show adds a new instance under the
 * class's simple name as tag.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

public class ExternalMemoryDialogFragment extends BaseDialogFragment {
    private static final String TAG = ExternalMemoryDialogFragment.class.getSimpleName();

    public static void show(FragmentManager fragmentManager2) {
        new ExternalMemoryDialogFragment().show(fragmentManager2, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AlertDialog2.Builder(getActivity()).setTitle(com.evvania.R.string.app_name).setMessage(com.evvania.R.string.str_external_memory_istallation_dialog_text).setPositiveButton(com.evvania.R.string.str_external_memory_istallation_dialog_ok, new FinishOnClickListener(this)).create();
    }
}
