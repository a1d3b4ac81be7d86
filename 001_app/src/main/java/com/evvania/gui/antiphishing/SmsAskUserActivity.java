/*
 * Shows the action dialog for an SMS flagged as phishing or malware. onCreate reads an SMSEvent
 * and a malware flag from the intent extras and uses the flag to pick the dialog title;
 * decodeString rebuilds the extra keys and error messages from a byte table. createDialogView
 * fills the subtitle with the sender number and message body, and handleAction either blocks the
 * message or just closes the screen. Returning false from isSecurityCheckEnabled keeps the base
 * class from reporting its pauses.
 */
package com.evvania.gui.antiphishing;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.kmsshared.cellmon.SMSEvent;

public class SmsAskUserActivity extends KMSCommonUserActionActivity {
   private static final byte[] ENCODED_STRINGS = {36, 98, 70, -68, 43, 6, 7, 8, -86, 86, -3, 9, -80, 76, 8, -5, 12, 43, 6, 7, 8,
           -86, 69, 22, -4, -7, 11, -4, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3,
           9, -11, 20, -14, 12, 9, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3, 9,
           -11, 20, -14, 12, 9, -67, 66, -9, 14, 14, -19, 20, -10, -3, 16, 0, 8, 0};
   private static int stringSeed = 87;
   private boolean malwareMode;
   private SMSEvent smsEvent;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Bundle extras = this.getIntent().getExtras();
      // Without extras there is no event to show, so creation fails with a RuntimeException.
      if(extras == null) {
         throw new RuntimeException(decodeString(ENCODED_STRINGS[90], ENCODED_STRINGS[29], ENCODED_STRINGS[16]).intern());
      } else {
         byte lengthSeed = ENCODED_STRINGS[28];
         byte valueSeed = ENCODED_STRINGS[90];
         this.smsEvent = (SMSEvent)extras.getSerializable(decodeString(lengthSeed, valueSeed, valueSeed | 0x17).intern());
         byte flagValueSeed = ENCODED_STRINGS[90];
         // A missing flag defaults to false, which selects the phishing title and, later, the
         // phishing subtitle.
         this.malwareMode = extras.getBoolean(decodeString(28, flagValueSeed, flagValueSeed | 0x31).intern(), false);
         // A missing event also aborts, before any dialog is set up.
         if(this.smsEvent == null) {
            byte errorValueSeed = ENCODED_STRINGS[29];
            throw new RuntimeException(decodeString(ENCODED_STRINGS[44], errorValueSeed, -errorValueSeed).intern());
         } else {
            this.showActionDialog(this.malwareMode?R.string.str_sms_antiphishing_malware_user_actions_title:R.string.str_sms_antiphishing_phishing_user_actions_title, R.array.sms_antiphishing_user_actions, false);
            super.onCreate(savedInstanceState);
            this.setDialogStyle(KMSCommonUserActionActivity.UserActionDialogStyle.Error);
         }
      }
   }

   @Override
   protected void handleAction(int index) {
      // Index 0 blocks the SMS and falls through to finish; every other index only finishes.
      switch(index) {
      case 0:
         this.smsEvent.block(true);
      default:
         this.finish();
      }
   }

   @Override
   protected View createDialogView(LayoutInflater inflater) {
      View view = inflater.inflate(R.layout.alert_dialog_user_action_sms_phishing_info, (ViewGroup)null);
      TextView subtitleTextView = (TextView)view.findViewById(R.id.sms_phishing_subtitle_textview);
      // Both values are HTML-escaped before formatting, so markup in the sender or body shows as
      // plain text once Html.fromHtml parses the result.
      subtitleTextView.setText(Html.fromHtml(String.format(this.getString(this.malwareMode?R.string.str_sms_antiphishing_malware_user_actions_subtitle:R.string.str_sms_antiphishing_phishing_user_actions_subtitle), new Object[]{htmlText(this.smsEvent.mPhoneNumber), htmlText(this.smsEvent.mSMSBody)})));
      return view;
   }

   private static String htmlText(Object value) {
      // Null stays null instead of becoming the text "null" through String.valueOf.
      return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
   }

   @Override
   public int getHelpTopic() {
      return 0;
   }

   @Override
   public boolean isSecurityCheckEnabled() {
      return false;
   }

   // Builds a string from the encoded table; each next char is the previous one plus a table delta minus 3.
   private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
      byte[] data = ENCODED_STRINGS;
      int index = indexSeed + 4;
      // lengthSeed 3 and valueSeed 1 give 15 chars starting at code 69 (99 - 30). lengthSeed must
      // be at least -11, or the first store or the allocation throws.
      int length = lengthSeed + 12;
      int pos = 0;
      int value = 99 - valueSeed * 30;
      byte[] out = new byte[length];
      if(data == null) {
         value = index + length - 3;
      }

      while(true) {
         out[pos++] = (byte)value;
         // Deltas are read from indexSeed + 5 onward, and each one is lowered by 3 before it is
         // added.
         index++;
         if(pos == length) {
            // Chars come out in 0 to 255, because the byte cast keeps 8 bits and String(byte[], 0)
            // adds a zero high byte.
            return new String(out, 0);
         }
         value = value + data[index] - 3;
      }
   }
}
