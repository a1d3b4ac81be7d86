/*
 * Base class for the app's screens: onCreate selects the default menu, setupContentView prepares
 * the window and layout, and the options-menu hooks inflate that menu and open KMSHelpActivity for
 * the topic a subclass returns from getHelpTopic. Resume always registers the screen with
 * ActivityTracker. Pause reports it only when isSecurityCheckEnabled is true, so this class never
 * reports a subclass that returns false as paused. decodeString rebuilds the log messages and the
 * help extra key from a byte table.
 */
package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.evvania.R;
import com.evvania.kmsshared.KMSLog;

import common.ActivityTracker;
import common.BaseActivity;
import common.PauseAwareActivity;

public abstract class KMSBaseActivity extends BaseActivity implements PauseAwareActivity {
   /**
    * Byte table read by decodeString; some of its entries also serve as seed arguments at the call
    * sites.
    */
   private static final byte[] ENCODED_STRINGS = {36, -91, -59, 86, -1, -28, 19, 14, 2, -8, -8, -61, 1, -9, 69,
           9, 6, -15, 13, -1, -28, 19, 14, 2, -8, -8, -61, 1, -9, 69, 19, -15, 11, 12, -2, -63, 61, 2, 6, -69, 57, 14,
           -12, -59, 58, -3, 7, 4, -7, -5};
   private static int stringSeed = 203;
   /**
    * Selects the menu in getMenuResId: 1 gives kms_menu, 2 the block menu, 3 the recover menu, and
    * any other value no menu.
    */
   private int menuState = 0;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate, so any menu query made during it already resolves to kms_menu.
      this.menuState = 1;
      super.onCreate(savedInstanceState);
   }

   public void setupContentView(int layoutResourceID, int backgroundResourceID) {
      Window window = this.getWindow();
      // requestFeature must come before setContentView. 1 is FEATURE_NO_TITLE, format 1 is
      // RGBA_8888 and 4096 is FLAG_DITHER.
      window.requestFeature(1);
      window.setFormat(1);
      window.addFlags(4096);

      this.setContentView(layoutResourceID);
      // 0 means no background view. Otherwise the view must exist and have a background, or this
      // line throws NullPointerException.
      if(backgroundResourceID != 0) {
         this.findViewById(backgroundResourceID).getBackground().setDither(true);
      }

      // 134217728 is FLAG_NEEDS_MENU_KEY. It is cleared unless the screen uses the block or
      // recover menu and has a help topic. With menuState 1 from onCreate, the default
      // getMenuResId returns kms_menu, so the flag is cleared.
      if(this.getMenuResId() == 0 || this.getMenuResId() == R.menu.kms_menu || this.getHelpMode() == 0) {
         this.getWindow().clearFlags(134217728);
      }

   }

   @Override
   public void onPause() {
      if(this.isSecurityCheckEnabled()) {
         ActivityTracker.onActivityPaused();
      }

      super.onPause();
   }

   @Override
   public void onResume() {
      // Logs one decoded message before super.onResume and another after it.
      KMSLog.log(decodeString(ENCODED_STRINGS[12] - 1, ENCODED_STRINGS[8], ENCODED_STRINGS[4]).intern());
      ActivityTracker.onActivityResumed(this);

      super.onResume();
      KMSLog.log(decodeString(ENCODED_STRINGS[12] - 1, -ENCODED_STRINGS[45], ENCODED_STRINGS[7]).intern());
   }

   @Override
   public boolean isSecurityCheckEnabled() {
      return true;
   }

   int getMenuResId() {
      switch(this.menuState) {
      case 1:
         return R.menu.kms_menu;
      case 2:
         return R.menu.kms_menu_block;
      case 3:
         return R.menu.kms_menu_recover;
      default:
         return 0;
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      int menuResId = this.getMenuResId();
      // Inflates only when a help topic exists, yet returns true for any non-zero menu id, so a
      // screen without help still reports a menu with nothing inflated into it.
      if(this.getHelpMode() != 0 && menuResId != 0) {
         MenuInflater inflater = this.getMenuInflater();
         inflater.inflate(menuResId, menu);
      }

      return menuResId != 0;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.itemHelp:
         Intent intent = new Intent(this, KMSHelpActivity.class);
         // The decoded key names the extra that carries getHelpMode to KMSHelpActivity.
         byte seed = ENCODED_STRINGS[12];
         intent.putExtra(decodeString(seed, seed - 1, -ENCODED_STRINGS[5]).intern(), this.getHelpMode());
         this.startActivity(intent);
         return true;
      default:
         return false;
      }
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      return super.onCreateDialog(id);
   }

   // Builds a string from the encoded table; each next char is the previous one plus a table delta.
   private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
      // The seeds set the length and the first char: lengthSeed 5 and valueSeed 2 give 13 chars
      // starting at code 87 (111 - 24). lengthSeed must stay at most 17; otherwise the first store
      // or the array allocation throws.
      int length = 18 - lengthSeed;
      int value = 111 - valueSeed * 12;
      int index = indexSeed + 4;
      byte[] data = ENCODED_STRINGS;
      int pos = 0;
      byte[] out = new byte[length];
      if(data == null) {
         value += index;
      }

      while(true) {
         // index is raised before each use, so deltas are read from indexSeed + 5 onward.
         index++;
         // The cast keeps the low 8 bits, and String(byte[], 0) turns each byte into a char with a
         // zero high byte, so chars fall in 0 to 255.
         out[pos++] = (byte)value;
         if(pos == length) {
            return new String(out, 0);
         }
         value += data[index];
      }
   }

   /** The help topic this screen opens (0: no help); the screens give it as getHelpTopic. */
   public int getHelpMode() {
      return getHelpTopic();
   }

   protected int getHelpTopic() {
      return 0;
   }

   /** Hooks the screens override; these are the defaults of a screen that overrides none. */
   protected int getRawResourceId() {
      return 0;
   }

   protected int getHelpResId() {
      return 0;
   }

   protected int getFlags() {
      return 0;
   }

   protected boolean hasHeader() {
      return true;
   }

   /** setupContentView under the name the screens call it by. */
   protected void setContentLayout(int layoutResourceID, int backgroundResourceID) {
      setupContentView(layoutResourceID, backgroundResourceID);
   }
}
