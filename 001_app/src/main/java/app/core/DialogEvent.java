/*
 * Passes a String, a DialogEventType and any object straight to the KeyedSetting constructor,
 * adding nothing else.
 */
package app.core;

import com.evvania.gui.dialog.DialogEventType;

public final class DialogEvent extends KeyedSetting<String, DialogEventType> {
   public DialogEvent(String str, DialogEventType dialogEventType, Object obj) {
      super(str, dialogEventType, obj);
   }
}
