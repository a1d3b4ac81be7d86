/*
 * Shows the user's stored secret code with an OK button that returns RESULT_OK and closes the
 * screen. createIntent puts a change-mode flag into the launch intent. onCreate reads that flag
 * and a hint text from the intent on first start, or from the saved Bundle after recreation.
 * onSaveInstanceState writes both back under the same keys. In change mode the code, title and
 * triangle views are shown; otherwise they are hidden. The window is configured before any layout
 * is set, volume keys are consumed, and onResume hands the activity to ScreenLockTimer.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CorrectCodeActivity extends CleanBundleActivity implements ReadyCheck, View.OnClickListener {

   private static final byte[] encodedStrings = {8, -53, 65, -20, -4, 8, -12, 8, 3, 7, -3, -11, 12, 0, 7, -20, 16, -18, 5, 0, 20, -18, 16};
   private static int magicNumber = 59;
   /**
    * Set once per creation, from the intent on first launch or from the saved Bundle after
    * recreation, and saved again in onSaveInstanceState.
    */
   private boolean isChangeMode;
   private TextView titleView;
   private ImageView triangleView;
   private TextView changeCodeText;
   private TextView secretCodeView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate and setContentView, so the window setup is in place before any
      // content is attached.
      ScreenUtils3.configureSecureWindow(this);
      super.onCreate(savedInstanceState);
      setContentView(com.evvania.R.layout.kms_lock_screen_new_correct_code);
      Button unlock = (Button)this.findViewById(com.evvania.R.id.unlock);
      unlock.setOnClickListener(this);
      unlock.setText(com.evvania.R.string.lock_screen_ok);
      secretCodeView = (TextView) findViewById(com.evvania.R.id.secretCode);
      String secretCode = OptionRegistry.getRecordOptions().getSecretCode();
      secretCodeView.setText(secretCode);
      changeCodeText = (TextView) findViewById(com.evvania.R.id.change_code_text);
      titleView = (TextView) findViewById(com.evvania.R.id.correct_recovery_pin_title);
      triangleView = (ImageView) findViewById(com.evvania.R.id.correct_recovery_triangle_view);
      if (savedInstanceState == null) {
         Intent intent = this.getIntent();
         // With magicNumber 59, 59 & 5 = 1, so firstByte is 1; createIntent and
         // onSaveInstanceState compute the key the same way, which keeps writer and reader in
         // step.
         int firstByte = magicNumber & 5;
         byte value = encodedStrings[13];
         String key = decodeString(firstByte, value, value + 1).intern();
         isChangeMode = intent.getBooleanExtra(key, false);
         byte textByte = encodedStrings[13];
         // createIntent never puts this second extra, so on a launch through createIntent
         // getStringExtra returns null here.
         changeCodeText.setText(intent.getStringExtra(decodeString(textByte, textByte + 1, encodedStrings[13]).intern()));
      } else {
         int firstByte = magicNumber & 5;
         byte value = encodedStrings[13];
         String key = decodeString(firstByte, value, value + 1).intern();
         isChangeMode = savedInstanceState.getBoolean(key);
         byte textByte = encodedStrings[13];
         changeCodeText.setText(savedInstanceState.getCharSequence(decodeString(textByte, textByte + 1, encodedStrings[13]).intern()));
      }

      // 8 is View.GONE and 0 is View.VISIBLE.
      int visibility = 8;
      if (this.isChangeMode) {
         visibility = 0;
      }

      // setFieldsVisibility also sets a fixed resource text on changeCodeText, which replaces the
      // text just read from the intent or saved state.
      setFieldsVisibility(visibility);
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case com.evvania.R.id.unlock:
         // -1 is Activity.RESULT_OK.
         this.setResult(-1);
         finish();
         break;
      default:
         break;
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      int firstByte = magicNumber & 5;
      byte value = encodedStrings[13];
      String key = decodeString(firstByte, value, value + 1).intern();
      outState.putBoolean(key, this.isChangeMode);
      byte textByte = encodedStrings[13];
      CharSequence csq = changeCodeText.getText();
      outState.putCharSequence(decodeString(textByte, textByte + 1, encodedStrings[13]).intern(), csq);
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   protected void onResume() {
      ScreenLockTimer.handleState(this);
      super.onResume();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Volume keys are reported as handled, so they never reach the default key handling.
      return ScreenUtils3.isVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
   }

   public static Intent createIntent(Context context, boolean isChangeMode) {
      Intent intent = new Intent(context, CorrectCodeActivity.class);
      int firstByte = magicNumber & 5;
      byte value = encodedStrings[13];
      String key = decodeString(firstByte, value, value + 1).intern();
      intent.putExtra(key, isChangeMode);
      return intent;
   }

   private void setFieldsVisibility(int v) {
      secretCodeView.setVisibility(v);
      titleView.setVisibility(v);
      triangleView.setVisibility(v);
      changeCodeText.setText(com.evvania.R.string.your_pin_code_additional_info);
   }

   // Decodes a string from the encoded byte table
   private static String decodeString(int offset, int length, int seed) {
      int pos = -1;
      // Output size is length*11+5, so a length of 1 gives 16 bytes; table reads start at index
      // offset*15+4, and the first byte is the low eight bits of seed*16+99.
      int size = length * 11 + 5;
      byte[] table = encodedStrings;
      int index = offset * 15 + 4;
      int value = seed * 16 + 99;
      byte[] out = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = value + -last + 1;
         index++;
      }
      while (true) {
         // pos starts at -1 and is incremented before each write, so the first byte lands at index
         // 0 and the loop ends after writing index last.
         pos++;
         out[pos] = (byte) value;
         if (pos == last) {
            return new String(out, 0);
         }
         // Each next byte is the previous value minus the current table entry plus one.
         value = value + -table[index] + 1;
         index++;
      }
   }
}
