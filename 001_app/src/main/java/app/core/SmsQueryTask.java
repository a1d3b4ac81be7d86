/*
 * Reads address, body and date columns from the SMS content provider on a background thread. It
 * turns each row with a number into a DeviceKey in the fragment's items, skipping ones already
 * present. It first checks a runtime permission whose name comes from decodeString. If the
 * activity is gone or the permission is denied, it only writes a log line and never posts
 * SmsQueryCallback. Otherwise, after the scan, whether or not the query succeeded, it posts that
 * callback to the UI thread.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

class SmsQueryTask implements Runnable {

   private static final byte[] encodedStrings = { 72, -22, -18, -96, -14, 10, -22, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -37, 12, 3, -4, -28, 11, 5, -7, 2, -20, 14, -34, -6, 83, -70, -10, -2, -7, 13, -2, 71, -81, 10, -14, 4, 3, -11, -1, 9, -7, 0, -6, 68, 13, -52, 5, -7, 50, -72, -12, 2, -7, 4, 79, -74, -11, 82, -83, 12, -13, -5, 11, -10, 12, 0, -3, -7, -4, -1, -15, 12, -15, -1 };
   private static int magicNumber = 224;
   final SmsImportFragment fragment;


   SmsQueryTask(SmsImportFragment smsimportfragment) {
      fragment = smsimportfragment;
   }

   @Override
   public void run() {
      // getActivity returns null once the fragment is detached, and then nothing is queried.
      Activity activity = fragment.getActivity();
      if (activity != null
            && android.support.v4.content.ContextCompat.checkSelfPermission(activity, decodeString(24, -encodedStrings[1], 75)) == 0) {
         ContentResolver contentResolver = activity.getContentResolver();
         Cursor cursor = null;

         try {
            Uri uri = Utils.smsUri;
            String[] projection = new String[3];
            projection[0] = decodeString(encodedStrings[12], -encodedStrings[1], encodedStrings[23]);
            // Columns are read back by position below: 0 as the number, 1 as the text and 2 as a
            // long timestamp, so this order must match those getString and getLong calls.
            int length = -encodedStrings[20];
            projection[1] = decodeString(length, length | 0x16, encodedStrings[68] - 1);
            int length2 = -encodedStrings[20];
            projection[2] = decodeString(length2, length2 | 0x18, encodedStrings[62] - 1);
            // Null selection and sort order request every row in the provider's default order.
            cursor = contentResolver.query(uri, projection, null, null, null);
         } catch (Exception e) {
            // a failed query leaves the list empty
         }

         if (cursor != null) {
            try {
               while (cursor.moveToNext()) {
                  String phone = cursor.getString(0);
                  String text = cursor.getString(1);
                  long timestamp = cursor.getLong(2);
                  // Rows without a number are skipped.
                  if (phone != null) {
                     String displayName = ContactLookup.getDisplayNameByPhone(activity, phone);
                     DeviceKey deviceKey;
                     // Without a contact name, the raw number takes the name's argument slot and
                     // an empty string fills the next one; with a name, the number moves to that
                     // next slot.
                     if (TextUtils.isEmpty(displayName)) {
                        deviceKey = new DeviceKey(2, com.evvania.R.drawable.kts_ico_message_30, com.evvania.R.drawable.kts_ico_message_30, phone, text, "", timestamp);
                     } else {
                        deviceKey = new DeviceKey(2, com.evvania.R.drawable.kts_ico_message_30, com.evvania.R.drawable.kts_ico_message_30, displayName, text, phone, timestamp);
                     }
                     // contains relies on DeviceKey.equals, so that method decides which rows
                     // count as duplicates.
                     if (!fragment.items.contains(deviceKey)) {
                        fragment.items.add(deviceKey);
                     }
                  }
               }
            } finally {
               // The cursor is closed even when reading a row throws.
               cursor.close();
            }
         }
         // The list refresh must run on the UI thread, so it is posted rather than run here.
         activity.runOnUiThread(new SmsQueryCallback(this));
         return;
      }
      byte b1 = encodedStrings[23];
      String key = decodeString(b1, b1, encodedStrings[10]);
      String message = decodeString(42, encodedStrings[18], 46);
      KMSLog.log(key, message);
   }

   // Decodes a string from the encoded byte table
   private static String decodeString(int length, int seed, int offset) {
      // Output size is length+3, so a length of 5 gives 8 bytes; index is incremented before each
      // byte, so the first table entry read is at 82-offset.
      int index = 81 - offset;
      int size = length + 3;
      int pos = 0;
      int value = seed + 75;
      byte[] table = encodedStrings;
      byte[] out = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = index + -last - 1;
      }
      while (true) {
         index++;
         out[pos] = (byte) value;
         if (pos == last) {
            // This decoder interns its own result, so callers here pass the string on without
            // calling intern.
            return new String(out, 0).intern();
         }
         pos++;
         // Each next byte is the previous value minus the current table entry minus one.
         value = value + -table[index] - 1;
      }
   }
}
