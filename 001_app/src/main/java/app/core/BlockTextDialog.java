/*
 * Lets the user edit the message shown on the locked device. createDialog fills an EditText with
 * the current lock message from DeviceLockHelper. The Save button routes to onClick, which writes
 * the edited text into the net options loaded in onCreate, saves them and posts an anti-theft bus
 * event.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.antitheft.AntiTheftBusEventType;

public class BlockTextDialog extends TrackedDialogFragment implements DialogInterface.OnClickListener {

   public static final String TAG = BlockTextDialog.class.getSimpleName();
   private EditText editText;
   private TypedSettings settings;

   public static BlockTextDialog newInstance() {
      return new BlockTextDialog();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must be loaded here because onClick writes through it; onClick would fail if it were still
      // null.
      settings = OptionRegistry.getNetOptions();
   }

   @Override
   public Dialog createDialog(Bundle savedInstanceState) {
      View view = LayoutInflater.from(new ContextThemeWrapper(getActivity(), com.evvania.R.style.KLTheme_Light_DarkActionBar)).inflate(com.evvania.R.layout.layout_antitheft_edittext, null);
      editText = (EditText) view.findViewById(com.evvania.R.id.edittext);
      String lockMessage = DeviceLockHelper.getLockMessage();
      editText.setText(lockMessage);
      AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
      builder.setTitle(com.evvania.R.string.str_block_text_title);
      builder.setView(view);
      builder.setNegativeButton(com.evvania.R.string.str_activation_cancel_button, null);
      builder.setPositiveButton(com.evvania.R.string.str_save_button, this);
      return builder.create();
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // -1 is DialogInterface.BUTTON_POSITIVE; Cancel has a null listener, so only Save reaches
      // this method with effect.
      if (which == -1) {
         String value = editText.getText().toString();
         settings.setLockMessage(value);
         settings.saveAll();
         // The event is posted only after saveAll, so listeners that react to it see the stored
         // message.
         AppRoot.getSettings().post(AntiTheftBusEventType.AntiTheftSimWatchInfoChanged.newEvent());
      }
   }

   @Override
   public String getTrackingPath() {
      return getString(com.evvania.R.string.sn_antitheft_input_block_text);
   }
}
