/*
 * Shows a cancelable dialog with the current activation code, the days left on the license and a
 * plural details line. onCreateDialog builds an AlertDialog2 whose only button closes it and whose
 * body comes from createContentView. show() adds the dialog to the given FragmentManager, using
 * the class's simple name as the tag.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

public class ActivationCodeInfoDialog extends BaseDialogFragment {
 private static final String TAG = ActivationCodeInfoDialog.class.getSimpleName();
    
 @Override
 public Dialog onCreateDialog(Bundle savedInstanceState) {
  AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
  builder.setCancelable(true);
  builder.setMessage(R.string.str_activation_code_info_dialog_title);
  builder.setNegativeButton(R.string.kis_close, null /* OnClickListener */);
    
  builder.setView(createContentView(), 0, 0, 0, 0);
    
  return builder.create();
 }    

 private View createContentView() {
  // Inflating through a ContextThemeWrapper styles the layout with KLTheme_Light_DarkActionBar on
  // top of the activity's theme.
  Context context = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);
  LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_activation_code_info, null);
        
  TextView tvCode = (TextView)view.findViewById(R.id.current_code);
  TextView tvDays = (TextView)view.findViewById(R.id.days_left);
  TextView tvDetails = (TextView)view.findViewById(R.id.code_details);
  tvCode.setText(OptionRegistry.getLayoutOptions().getPayload());
  int daysLeft = AppRoot.getLicenseController().getState().getDaysLeft();
  tvDays.setText(String.valueOf(daysLeft));
  // daysLeft is passed twice, once to pick the plural form and once as the format argument, so 1
  // gives the singular text with 1 filled in.
  tvDetails.setText(getResources().getQuantityString(R.plurals.str_activation_code_info_details_code, daysLeft, daysLeft));
        
  return view;
 }
    
 public static void show(FragmentManager fragmentManager) {
  new ActivationCodeInfoDialog().show(fragmentManager, TAG);
 }
}
