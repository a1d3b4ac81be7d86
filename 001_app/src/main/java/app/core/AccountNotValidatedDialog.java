/*
 * Shows a cancelable alert telling the user the account is not validated, with one OK button. The
 * static show method creates the fragment and passes it to DialogFragmentHelper with a tag built
 * by decodeString from the byte table. When the framework later asks for the dialog,
 * onCreateDialog builds it from string resources.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Dialog;
import android.os.Bundle;

public class AccountNotValidatedDialog extends BaseDialogFragment {

   private static final byte[] encodedStrings = { 70, -24, -107, -97, -1, 1, -11, -5, 8, -5, 72, -64, 0, -4, 72, -72, 22, -10, 4, 6, 4, -18, 16, 2, 56, -54, -4, 9, -10, -2, 9 };
   private static int magicNumber = 112;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog2.Builder alertDialog2Builder = new AlertDialog2.Builder(getActivity());
      alertDialog2Builder.setCancelable(true);
      alertDialog2Builder.setTitle(com.evvania.R.string.kis_dialogs_account_not_validated_title);
      alertDialog2Builder.setMessage(com.evvania.R.string.kis_dialogs_account_not_validated_body);
      // The OK button gets a null listener, so pressing it only closes the dialog and runs no
      // further code.
      alertDialog2Builder.setPositiveButton(com.evvania.R.string.kis_dialogs_account_not_validated_ok_button, null);
      return alertDialog2Builder.create();
   }

   public static void show(FragmentManager fragmentManager) {
      AccountNotValidatedDialog accountnotvalidateddialog = new AccountNotValidatedDialog();
      byte encoded_byte = encodedStrings[12];
      // The tag passed to showFragment comes from a fixed table entry, so every call uses the same
      // tag.
      String key = decodeString(encoded_byte, encoded_byte, encoded_byte).intern();
      DialogFragmentHelper.showFragment(accountnotvalidateddialog, key, fragmentManager);
   }

   // Decodes a string from the encoded byte table
   private static String decodeString(int length, int seed, int offset) {
      byte[] table = encodedStrings;
      // Output length is length*4+28, so a length of 2 would give 36 bytes; table reads start at
      // index offset*2+4.
      int size = length * 4 + 28;
      int pos = 0;
      int index = offset * 2 + 4;
      // Only the low eight bits of value survive the cast when stored, so a negative seed*4 still
      // yields a valid first byte.
      int value = 97 - seed * 4;
      byte[] out = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = last + -index + 1;
         index++;
      }
      while (true) {
         out[pos] = (byte) value;
         if (pos++ == last) {
            // new String(bytes, 0) makes each char from one byte with a zero high byte, so output
            // chars stay in 0 to 255 and no charset is involved.
            return new String(out, 0);
         }
         // Each next byte is the previous value minus the current table entry plus one.
         value = value + -table[index] + 1;
         index++;
      }
   }
}
