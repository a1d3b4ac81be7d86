/*
 * Reacts to incoming phone events by matching each one, by phone number, against events held in a
 * CallSmsGuard store. On a match it launches AntiSpamUserActionActivity with the event's details
 * as intent extras, then removes the stored entry. setEventStore must be called before the first
 * event, because onEvent reads the store without checking it. Only SMS events of type 1 and voice
 * events of type 3 whose call-log type is not 2 are handled. The extra keys are built at run time
 * by decodeString.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.Iterator;

public class AntiSpamEventHandler implements CellPhoneEventListener {
  public AntiSpamEventHandler(Context context) {

    this.context = context;
  }

  public void setEventStore(CallSmsGuard eventStore) {

    this.eventStore = eventStore;
  }

  @Override
  public void onEvent(CellPhoneEvent event) {

    if (event instanceof SMSEvent) {
      SMSEvent smsEvent = (SMSEvent)event;

      // Other SMS event types fall through with no action.
      if ((smsEvent.mEventType) == 1) {
        Iterator<SMSEvent> smsEvents = this.eventStore.iterateSmsEvents();

        while (smsEvents.hasNext()) {
          SMSEvent storedEvent = smsEvents.next();

          // Numbers are compared by exact string equality, with no formatting normalisation.
          if (storedEvent.mPhoneNumber.equals(smsEvent.mPhoneNumber)) {

            Intent smsIntent = new Intent(this.context, AntiSpamUserActionActivity.class);
            smsIntent.putExtra(decodeString(keyBytes[109], keyBytes[109] | 60, keyBytes[63]), decodeString(keyBytes[146], 81, keyBytes[63]));
            smsIntent.putExtra(decodeString(keyBytes[63], keyBytes[63] | 108, keyBytes[63]), smsEvent.mPhoneNumber);
            smsIntent.putExtra(decodeString(keyBytes[47], keyBytes[8], keyBytes[63]), smsEvent.mSMSBody);
            smsIntent.putExtra(decodeString(keyBytes[9], 44, keyBytes[63]), smsEvent.mRecordId);
            smsIntent.putExtra(decodeString(keyBytes[47], 94, keyBytes[63]), smsEvent.mDate);
            smsIntent.putExtra(decodeString(-keyBytes[5], 28, keyBytes[63]), smsEvent.getId());
            // NEW_TASK lets a context that is not an activity start the screen, MULTIPLE_TASK
            // allows several prompts at once, and EXCLUDE_FROM_RECENTS keeps them out of the
            // recents list.
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.context.startActivity(smsIntent);
            // Removing the matched entry and breaking at once means one incoming event launches at
            // most one screen and consumes only the first stored match.
            this.eventStore.removeSmsEvent(storedEvent);
            break;
          }
        }
      }
    } else if (event instanceof VoiceEvent) {
      VoiceEvent voiceEvent = (VoiceEvent)event;

      // The voice intent carries only the kind, the number and the event id, fewer extras than the
      // SMS one.
      if ((voiceEvent.mEventType == 3)
          && (voiceEvent.mCallLogType != 2)) {
        Iterator<VoiceEvent> voiceEvents = this.eventStore.iterateVoiceEvents();

        while (voiceEvents.hasNext()) {
          VoiceEvent storedEvent = voiceEvents.next();

          if (storedEvent.mPhoneNumber.equals(voiceEvent.mPhoneNumber)) {
            Intent voiceIntent = new Intent(this.context, AntiSpamUserActionActivity.class);
            voiceIntent.putExtra(decodeString(keyBytes[109], keyBytes[109] | 60, keyBytes[63]), decodeString(keyBytes[80], keyBytes[78] - 1, keyBytes[63]));
            voiceIntent.putExtra(decodeString(keyBytes[63], keyBytes[63] | 108, keyBytes[63]), voiceEvent.mPhoneNumber);
            voiceIntent.putExtra(decodeString(keyBytes[109], idBase + 1, keyBytes[63]), voiceEvent.mId);
            voiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            voiceIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            voiceIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.context.startActivity(voiceIntent);
            this.eventStore.removeVoiceEvent(storedEvent);
            break;
          }
        }
      }
    }
  }

  private Context context;
  private CallSmsGuard eventStore;
  /**
   * Table read by decodeString, which builds each string from a start value plus running sums of
   * the entries after a start position; callers also pass single entries as arguments.
   */
  private static final byte[] keyBytes = {69,76,106,-92,9,-5,-17,9,-1,3,-23,-1,15,-23,18,-18,16,-7,9,-5,-17,9,-1,3,-23,-1,15,-23,20,-10,-9,-9,-1,9,-5,-17,9,-1,3,-23,-1,15,-23,17,-9,3,-23,7,-8,9,-5,-17,9,-1,3,-23,-1,15,-23,16,-16,-5,9,0,-17,-30,24,9,-5,-17,9,-1,3,-23,-1,15,-23,3,14,-20,6,3,-35,34,-12,-14,9,-5,-17,9,-1,3,-23,-1,15,-23,17,-9,3,9,-5,-17,9,-1,3,-23,-1,15,-23,2,-6,16,-18,9,-5,-17,9,-1,3,-23,-1,15,-23,14,-11,4,-4,-12,-26,36,-11,-14,0,10,9,-5,-17,9,-1,3,-23,-1,15,-23,1,-5,8,-3,-3,0,-11,-1,-8};
  /**
   * The voice branch adds 1 to this value to choose the start index of one extra key.
   */
  private static int idBase = 0x0080;

  // Decodes an obfuscated string from keyBytes
  private static String decodeString(int lengthSeed, int startIndex, int valueSeed) {
    // The first byte is 99 minus three times valueSeed, the length is 22 minus lengthSeed, and
    // reading starts past startIndex; for example, lengthSeed 2 gives a 20-byte string.
    int val = 99 - valueSeed * 3;
    byte[] key = keyBytes;
    int len = 22 - lengthSeed;
    int index = 0;
    int pos = startIndex + 4;
    byte[] valBuffer = new byte[len];
    int last = len - 1;
    if (key == null) {
      val = last + pos + 3;
    }

    // pos is advanced before each store, so byte i+1 equals byte i plus key[startIndex+5+i] plus
    // 3.
    while (true) {
      pos += 1;
      valBuffer[index] = ((byte)val);
      if (index == last) {
        // String(byte[], 0) maps each byte to a char in 0x00 to 0xFF, and intern lets repeated
        // calls share one instance.
        return new String(valBuffer, 0).intern();
      }
      else {
        index += 1;
        val = val + key[pos] + 3;
      }
    }
  }
}
