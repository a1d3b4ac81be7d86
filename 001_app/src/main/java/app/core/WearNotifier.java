/*
 * Static helpers that wrap a code, level, value and optional Data in a WearableEvent, serialize it
 * into a Bundle under one key, and hand it to DeferredRequestSender on a fixed path. Common
 * helpers end in notifyLevelData, notification helpers in notifyEventData, and cancelNotification
 * sends a CancelNotification; all of these pass through dispatch, which sends only while record
 * options are enabled. notifyLocale and notifyInfo call send directly and skip that check. When a
 * helper omits the level, Common events use Info, and an omitted value defaults to 0.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import com.evvania.model.Data;
import com.evvania.model.LocaleData;
import com.evvania.wear.WearableEvent;

import java.util.Locale;

public final class WearNotifier
{
  private static final byte[] keyBytes = { 125, 122, -110, -21, 6, -28, -2, -5, 43, 6, -28, -2, -5, 3, -15, 6, -28, -10, -1, -18, -43, 38, -28, -2, -5 };
  private static int seed = 128;
  
  /**
   * Sends code 2014 with the current default Locale as Data.
   */
  public static void notifyLocale() { send(WearableEvent.EventType.Common, 2014, WearableEvent.Level.Info, 0, new LocaleData(Locale.getDefault())); }
  

  /**
   * Code 2015 carries the caller's code as the event value.
   */
  public static void notifyInfo(int code)
  {
    send(WearableEvent.EventType.Common, 
      2015, 
      WearableEvent.Level.Info, 
      code, 
      null);
  }
  
  public static void notifyCode(int code)
  {
    notifyCodeWithValue(code, 0);
  }
  
  public static void notifyData(int code, Data data)
  {
    notifyLevelData(code, WearableEvent.Level.Info, 0, data);
  }
  
  public static void notifyCodeWithValue(int code, int value)
  {
    notifyLevel(code, WearableEvent.Level.Info, value);
  }
  
  public static void notifyLevel(int code, WearableEvent.Level level, int value)
  {
    notifyLevelData(code, level, value, null);
  }
  
  public static void notifyLevelData(int code, WearableEvent.Level level, int value, Data data)
  {
    dispatch(WearableEvent.EventType.Common, code, level, value, data);
  }
  
  public static void notifyWithLevel(int code, WearableEvent.Level level)
  {
    notifyEvent(code, level, 0);
  }
  
  public static void notifyWithLevelData(int code, WearableEvent.Level level, Data data)
  {
    notifyEventData(code, level, 0, data);
  }
  
  public static void notifyEvent(int code, WearableEvent.Level level, int value)
  {
    notifyEventData(code, level, value, null);
  }
  
  public static void notifyEventData(int code, WearableEvent.Level level, int value, Data data)
  {
    dispatch(WearableEvent.EventType.Notification, code, level, value, data);
  }
  
  /**
   * Sends a null level and no data, so the code alone names the notice to withdraw.
   */
  public static void cancelNotification(int code)
  {
    dispatch(WearableEvent.EventType.CancelNotification, code, null, 0, null);
  }
  
  /**
   * With record options disabled, the event is dropped without any error.
   */
  private static void dispatch(WearableEvent.EventType type, int code, WearableEvent.Level level, int value, Data data)
  {
    if (OptionRegistry.getRecordOptions().isEnabled()) {
      send(
      
        type, 
        code, 
        level, 
        value, 
        data);
    }
  }
  
  /**
   * Builds a fresh Bundle for each event; the serialized WearableEvent is its only entry.
   */
  private static void send(WearableEvent.EventType type, int code, WearableEvent.Level level, int value, Data data)
  {
    Bundle bundle = new Bundle();
    byte b = keyBytes[18];
    int i = b + 1;
    bundle.putByteArray(
      decodeString(b, i, i | 0x1B).intern(), 
      
      ObjectSerializer.serialize(
      
        new WearableEvent(type, 
        code, 
        level, 
        value, 
        data)));
    
    deliver(bundle);
  }
  
  /**
   * Any exception from getting the sender or sending, such as the IllegalStateException
   * RequestSender throws when the API is missing, is logged with Log.wtf and not rethrown, so
   * notification callers do not fail.
   */
  private static void deliver(Bundle bundle)
  {
    try {
      DeferredRequestSender requestSender = DeferredRequestSender.getInstance();
      byte i = keyBytes[13];
      int j = -keyBytes[18];
      String str = decodeString(i, j, j - 1).intern();
      requestSender.send(str, bundle);
    }
    catch (Exception e) {
      Log.wtf(decodeString(8, 8, 20).intern(), e.getMessage(), e);
    }
  }
  
  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
    // Builds 5 + lengthSeed bytes. The first byte is 47 + 2*valueSeed, and each following byte
    // adds key[index] + 11, starting at index 5 + indexSeed.
    int value = 47 + valueSeed * 2;
    int pos = -1;
    int index = 4 + indexSeed;
    int length = 5 + lengthSeed;
    byte[] key = keyBytes;
    byte[] bytes = new byte[length];
    int last = bytes.length - 1;
    if (key == null) {
      value = 11 + index + last;
    }
    pos++;
    index += 1;
    bytes[pos] = (byte) value;
    while (pos != last) {
      value = value + key[index] + 11;
      pos++;
      index += 1;
      bytes[pos] = (byte) value;
    }
    return new String(bytes, 0);
  }
}
