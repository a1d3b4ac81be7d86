/*
 * Dialog click listener that finishes the fragment's activity for any button; the fragment must
 * still be attached, since getActivity is dereferenced directly.
 */
package app.core;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ExternalMemoryDialogFragment fragment;

    FinishOnClickListener(ExternalMemoryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.getActivity().finish();
    }
}
