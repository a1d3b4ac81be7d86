/*
 * A broadcast receiver that logs each incoming action. When the action matches one decoded name,
 * it starts AnalyticsService with that same action. If that service is also enabled, it holds a
 * static wake lock for at most one second. Log texts, the matched action and the wake-lock tag are
 * rebuilt at run time by decode from the encodedData table. zzOM is created only when first needed
 * and is only touched while holding zzqy.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.internal.zzaf;
import com.google.android.gms.analytics.internal.zzf;
import com.google.android.gms.internal.zzrp;
import com.google.android.gms.analytics.internal.zzam;
import app.core.Preconditions;

public final class AnalyticsReceiver extends BroadcastReceiver {
   /**
    * Created on first use in onReceive and reused by later broadcasts.
    */
   static zzrp zzOM;
   /**
    * Null until zzY first runs; after that it holds the result, so zzam.zza is consulted only once
    * per process.
    */
   static Boolean cachedEnabled;
   private static final byte[] encodedData = new byte[]{83, 110, -93, 75, 43, -15, 9, 11, -7, -13, -8, 14, -85, 53, 8, 8, -8, -27, 33, -14, 6, 31, 15, -15, -8, 0, -71, 31, 43, -15, 9, 11, -7, -13, -8, 14, -35, 17, -4, 0, 2, 11, -19, 11, -84, 69, 6, 3, 43, -15, 9, 11, -7, -13, -8, 14, -85, 81, -16, 11, 2, -15, -8, 0, -71, 63, 17, -86, 80, -11, 8, -10, -77, 77, -11, -72, 76, -1, 3, -86, 81, -1, -21, 15, 0, -13, 3, -9, -59, -16, 36, 39, 1, -84, 75, 0, 1, -15, -71, 80, -15, 5, -5, -10, -1, 8, -9, -71, 63, 11, -15, 9, 11, -7, -13, -8, 14, -73, -14, 63, 1, -2, -70, 82, -14, -5, -71, 53, -24, 8, -8, 24, -21, 1, -14, 6, -45, 78, -13, 11, -7, -6, 8, -2, -12, 4, -3, -80, 82, -7, -81, 87, -12, 4, -5, -84, 75, -14, 11, -7, -5, -3, 12, -1, -72, -16, 49, 16, -2, -71, 70, 10, -2, -6, -56, -13, -2, 54, 6, -2, -67, 55, 3, -63, 7, 24, 16, -51, 68, -17, -76, 68, 7, 1, -84, 71, 3, 3, -1, -4, 1, -20, 15, -13, 4, -3, 3, -71, 10, -4, -65, 55, 6, -2, -10, 3, -9, -57, 49, 11, -12, 12, -5, -8, -7, -56, 55, 4, 4, -71, 49, 11, -15, 9, 11, -7, -13, -8, 14, -71, 17, 11, -15, 9, 11, -7, -13, -8, 14, 10, -29, 3, 8, -5, -17, 17, -19, 3, 33, -14, -4, 9, -78, 31, 43, -15, 9, 11, -7, -13, -8, 14, -35, 17, -4, 0, 2, 11, -19, 11, -84, 69, 6, 3};
   private static int seed = 184;
   static Object zzqy = new Object();

   // Decodes a string from encodedData.
   private static String decode(int start, int lengthKey, int offsetKey) {
      // Output length and the starting read position come from subtracting the keys from fixed
      // constants; for example, lengthKey 133 gives 161 - 133 = 28 bytes.
      int length = 161 - lengthKey;
      byte[] data = encodedData;
      int position = 257 - offsetKey;
      int value = start + 65;
      int index = 0;
      byte[] out = new byte[length];
      if(data == null) {
         value = value + length + 2;
      }

      // Each output byte is the previous value plus the next table entry plus 2. Position is
      // advanced before it is read, so the first table byte used is at 258 - offsetKey.
      while(true) {
         position++;
         out[index] = (byte)value;
         if(++index == length) {
            // The hibyte constructor with 0 maps each byte to the char of its unsigned value, and
            // intern makes repeated decodes share one instance.
            return (new String(out, 0)).intern();
         }

         value = value + data[position] + 2;
      }
   }

   /**
    * Returns whether zzam.zza reports this receiver enabled, computing it once and then answering
    * from cachedEnabled.
    */
   public static boolean zzY(Context context) {
      Preconditions.requireContext(context);
      if(cachedEnabled != null) {
         return cachedEnabled.booleanValue();
      } else {
         boolean enabled = zzam.zza(context, AnalyticsReceiver.class, false);
         cachedEnabled = Boolean.valueOf(enabled);
         return enabled;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      zzf component = zzf.zzaa(context);
      zzaf logger = component.zzjm();
      String action = intent.getAction();
      // The log text depends on zzjn().zzkr(), but both branches log the received action.
      if(component.zzjn().zzkr()) {
         logger.zza(decode(encodedData[47], 133, 237), action);
      } else {
         logger.zza(decode(encodedData[7], 134, encodedData[25]), action);
      }

      // Only this one decoded action leads to starting the service; any other action is just
      // logged.
      if(decode(encodedData[18] + 1, encodedData[1], encodedData[166] + 1).equals(action)) {
         boolean serviceEnabled = AnalyticsService.zzZ(context);
         Intent serviceIntent = new Intent(context, AnalyticsService.class);
         serviceIntent.setAction(decode(encodedData[18] + 1, encodedData[1], encodedData[166] + 1));
         // Starting the service and creating and acquiring the wake lock happen under zzqy, so
         // they never interleave with other code holding that lock.
         synchronized(zzqy) {
            context.startService(serviceIntent);
            // If AnalyticsService is reported disabled, the service is still started but no wake
            // lock is taken.
            if(!serviceEnabled) {
               return;
            }

            try {
               if(zzOM == null) {
                  byte offset = encodedData[25];
                  zzOM = new zzrp(context, 1, decode(offset, offset | 143, seed | 70));
                  // Not reference counted, so repeated acquires do not stack and a single release
                  // frees it.
                  zzOM.setReferenceCounted(false);
               }

               // A timed acquire: the lock lapses after 1000 ms even if nothing releases it.
               zzOM.acquire(1000L);
            } catch (SecurityException e) {
               byte offset = encodedData[25];
               logger.zzbg(decode(offset, offset, offset | 210));
            }
         }
      }
   }
}
