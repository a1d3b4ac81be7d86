/*
 * Explains space management in a dialog and closes its host activity once the dialog goes away.
 * The content is inflated with a themed context and has the app name filled in, while the custom
 * title is inflated from the plain activity. Both dismiss and cancel call finish, so the activity
 * ends however the dialog is closed. This includes the close button, which has no listener of its
 * own.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

public class ManageSpaceDialogFragment extends BaseDialogFragment {
    public static final String TAG = ManageSpaceDialogFragment.class.getSimpleName();

    public static ManageSpaceDialogFragment newInstance() {
        return new ManageSpaceDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);
        View messageView = LayoutInflater.from(context).inflate(R.layout.fragment_manage_space, null);
        TextView messageTextView = (TextView) messageView.findViewById(R.id.message);
        String appName = getString(R.string.app_name);
        // The app name fills both format arguments of the info string.
        messageTextView.setText(getString(R.string.str_manage_space_activity_info, appName, appName));
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        View title = LayoutInflater.from(getActivity()).inflate(R.layout.manage_space_title, null);
        builder.setCustomTitle(title);
        builder.setView(messageView);
        builder.setPositiveButton(R.string.str_manage_space_activity_close_btn, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Finishing here ties the host activity's lifetime to this dialog.
        getActivity().finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
