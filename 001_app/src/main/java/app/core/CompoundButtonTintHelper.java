/*
 * Gives static access to a CompoundButton's button drawable and its tint. getButtonDrawable looks
 * up the field once and caches both the Field and an initialized flag in static state shared by
 * every caller. It then reads that field on each call. The field name and the log texts are built
 * at run time by decodeText from a byte table. The two tint setters touch none of this state and
 * only forward to buttons that support tinting.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.support.v4.widget.TintableCompoundButton;
import android.widget.CompoundButton;

import java.lang.reflect.Field;

/**
 * Reads a CompoundButton's drawable through a reflected declared field, and passes tint settings
 * only to buttons that implement TintableCompoundButton.
 */
class CompoundButtonTintHelper {
   /**
    * Stays null after a failed lookup. It is also reset to null after a read throws
    * IllegalAccessException. From then on getButtonDrawable returns null without trying again.
    */
   private static Field buttonDrawableField;
   /**
    * Set after the first lookup attempt whether or not it succeeded, so later calls skip the
    * lookup.
    */
   private static boolean initialized = false;
   private static int magicCode = 180;
   private static final byte[] encodedBytes = new byte[]{(byte)1, (byte)124, (byte)80, (byte)99, (byte)26, (byte)7, (byte)2, (byte)-8, (byte)-2, (byte)-69, (byte)83, (byte)-6, (byte)-80, (byte)70, (byte)-3, (byte)14, (byte)-85, (byte)65, (byte)18, (byte)-2, (byte)-1, (byte)-6, (byte)-2, (byte)-79, (byte)67, (byte)13, (byte)-18, (byte)21, (byte)-23, (byte)0, (byte)9, (byte)-8, (byte)-70, (byte)85, (byte)-14, (byte)-9, (byte)-66, (byte)81, (byte)-14, (byte)0, (byte)5, (byte)-8, (byte)-3, (byte)16, (byte)-12, (byte)5, (byte)-2, (byte)-44, (byte)50, (byte)-2, (byte)-1, (byte)-6, (byte)-2, (byte)-43, (byte)45, (byte)-18, (byte)21, (byte)-23, (byte)0, (byte)9, (byte)-8, (byte)26, (byte)7, (byte)2, (byte)-8, (byte)-2, (byte)-69, (byte)83, (byte)-6, (byte)-80, (byte)81, (byte)-14, (byte)14, (byte)-3, (byte)-10, (byte)-5, (byte)16, (byte)-18, (byte)-70, (byte)76, (byte)-44, (byte)50, (byte)-2, (byte)-1, (byte)-6, (byte)-2, (byte)-43, (byte)45, (byte)-18, (byte)21, (byte)-23, (byte)0, (byte)9, (byte)-8, (byte)-70, (byte)69, (byte)2, (byte)-5, (byte)6, (byte)-9, (byte)43, (byte)-3, (byte)2, (byte)-2, (byte)5, (byte)-8, (byte)-11, (byte)-35, (byte)50, (byte)-2, (byte)-1, (byte)-6, (byte)-2, (byte)-44, (byte)43, (byte)-3, (byte)2, (byte)-16, (byte)18, (byte)-49, (byte)42, (byte)-2, (byte)6, (byte)-2};

   // Rebuilds an obfuscated string from the running deltas in encodedBytes
   private static String decodeText(int start, int base, int lengthOffset) {
      // Produces 44 - lengthOffset bytes. The first byte is 109 - 3*base. Each later byte adds the
      // next table entry plus one, reading from index start + 5. For example, with base 0 and
      // entries 2 and -1, the bytes run 109, 112, 112. Each byte becomes one char with a zero high
      // byte.
      int index = start + 4;
      int length = 44 - lengthOffset;
      int written = 0;
      int value = 109 - base * 3;
      byte[] source = encodedBytes;
      byte[] result = new byte[length];
      if(source == null) {
         value = value + length + 1;
      }

      // lengthOffset must be below 44, because the first byte is written before the length check.
      while(true) {
         ++index;
         result[written++] = (byte)value;
         if(written == length) {
            return new String(result, 0);
         }

         value = value + source[index] + 1;
      }
   }

   static Drawable getButtonDrawable(CompoundButton button) {
      if(!initialized) {
         try {
            Class<CompoundButton> buttonClass = CompoundButton.class;
            // The arguments for decodeText come from fixed table entries, so the table and these
            // indices must change together.
            byte start = encodedBytes[120];
            byte base = encodedBytes[29];
            // getDeclaredField finds only fields declared on CompoundButton itself, not inherited
            // ones. setAccessible allows a private field to be read.
            buttonDrawableField = buttonClass.getDeclaredField(decodeText(start, base, base | 29).intern());
            buttonDrawableField.setAccessible(true);
         } catch (NoSuchFieldException e) {
            byte tagBase = encodedBytes[15];
            String tag = decodeText(95, tagBase, tagBase + 5).intern();
            byte messageBase = encodedBytes[25];
            Log.i(tag, decodeText(56, messageBase, messageBase & 22).intern(), e);
         }

         initialized = true;
      }

      if(buttonDrawableField != null) {
         try {
            // The field value is cast to Drawable. A ClassCastException is not caught here.
            Drawable drawable = (Drawable)buttonDrawableField.get(button);
            return drawable;
         } catch (IllegalAccessException e) {
            byte tagBase = encodedBytes[15];
            String tag = decodeText(95, tagBase, tagBase + 5);
            String message = decodeText(encodedBytes[20], encodedBytes[25], encodedBytes[29]);
            Log.i(tag.intern(), message.intern(), e);
            // Clearing the cache makes every later call return null instead of retrying the read.
            buttonDrawableField = null;
         }
      }

      return null;
   }

   static void setButtonTintList(CompoundButton button, ColorStateList tintList) {
      // Buttons without TintableCompoundButton are left unchanged.
      if(button instanceof TintableCompoundButton) {
         ((TintableCompoundButton)button).setSupportButtonTintList(tintList);
      }

   }

   static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
      if(button instanceof TintableCompoundButton) {
         ((TintableCompoundButton)button).setSupportButtonTintMode(tintMode);
      }

   }
}
