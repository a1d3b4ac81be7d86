/*
 * A started service that reads a referrer string from its start intent, trims it to the policy's
 * maximum length, and hands it to the component's executor. When no referrer is available, it
 * queues a tracking callback instead. The logger, policy, task queue and executor all come from
 * AppComponent2.getInstance(this). Each start first releases any wake lock held by
 * CampaignTrackingReceiver. onStartCommand returns 2 (START_NOT_STICKY), so the system does not
 * recreate the service after killing it. Extra keys and log texts are rebuilt at run time by
 * decode.
 */
package com.google.android.gms.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.internal.zzrp;

import app.core.AdLogger;
import app.core.AppComponent2;
import com.google.android.gms.analytics.internal.zzam;
import app.core.Preconditions;
import app.core.ServiceStopCallback;
import app.core.SubmitCallback;
import app.core.TrackingCallback;
import app.core.WakeLockWrapper;

public class CampaignTrackingService extends Service {
   /**
    * Null until zzZ first runs, then reused for every later call.
    */
   private static Boolean cachedEnabled;
   private static final byte[] encodedData = new byte[]{8, -75, -68, -79, 15, 1, 3, -11, 2, 15, -11, -31, 81, -65, 4, -10, -1, 17, -6, 4, -5, 80, -68, -7, -4, 9, 12, 70, -77, 3, 80, -65, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -70, 19, -7, 12, -3, -3, 9, 59, -25, -3, -3, 1, 21, -9, 2, -17, 15, 15, 1, 3, -11, 2, 15, -11, 52, 0, -78, 15, 1, 3, -11, 2, 15, -11, 82, 4, -67, -17, 6, 4, 19, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -65, 4, -9, 2, 9, 3, 56, 16, -81, 1, 21, -15, 0, 45, -25, 58, 14, -65, 4, -10, -1, 17, -6, 4, -5, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -71, -8, 85, -81, 1, 21, -15, 0, 13, -3, 9, 73, -83, 7, -23, 11, -17, 10, 13, 4, -15, 17, 3, 70, -71, -3, -3, 1, 21, -9, 2, 13, -17, 13, -4, 3, 80, -65, 4, -10, -1, 17, -6, 4, -5, 80, -6, -70, 17, 0, -6, 12, -4, 4, 71, -81, 12, 7, 1, 62, -28, -10, -1, 17, -6, 4, -5, 80, -66, 5, -17, 21, 67, -67, -17, 23, 0, 2, 3, 70, -82, 14, 5, 71, -75, 14, -21, 17, -2, -6, 10, 79, -81, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 12, -15, 23, 71, -63, -11, 12, 70, -85, 16, -1, 2, 78, -64, -1, 71, -65, -7, 5, -5, 2, 13, 3, 56, 16, -81, 12, -15, 23, 59, 14, -74, 5, -2, 6, -9, -28, -10, -1, 17, -6, 4, -5, 28, -28, 19, 0, -6, 4, -3, 9, 22, -16, -11, -2, 15, 8, 0, 71, -71, -8, 85, -81, 13, -11, 3, 2, 13, -3, 9, 73, -66, -9, -6, 11};
   private static int seed = 97;
   /**
    * Created on the first getHandler call and bound to the main looper, so callbacks posted to it
    * run on the main thread.
    */
   private Handler mainHandler;

   private Handler getHandler() {
      Handler handler = this.mainHandler;
      if(handler == null) {
         handler = new Handler(this.getMainLooper());
         this.mainHandler = handler;
      }

      return handler;
   }

   // Decodes a string from encodedData.
   private static String decode(int lengthKey, int offsetKey, int start) {
      int index = 0;
      // Length is lengthKey + 8, and the first table byte used is offsetKey + 5 because position
      // is incremented before each read; for example, lengthKey 30 gives 38 bytes.
      int position = offsetKey + 4;
      int length = lengthKey + 8;
      int value = start + 67;
      byte[] data = encodedData;
      byte[] out = new byte[length];
      int last = length - 1;
      if(data == null) {
         value = position + -last + 2;
      }

      while(true) {
         position++;
         out[index] = (byte)value;
         if(index == last) {
            return (new String(out, 0)).intern();
         }

         index++;
         // Each step subtracts the table entry and adds 2, the reverse sign of the receiver's
         // decoder.
         value = value + -data[position] + 2;
      }
   }

   // Releases the wake lock held by CampaignTrackingReceiver.
   private void dispatchPending() {
      try {
         // Synchronises on the receiver's own lock object, so the release cannot interleave with
         // the receiver creating or acquiring the lock.
         synchronized(CampaignTrackingReceiver.zzqy) {
            zzrp wakeLock = CampaignTrackingReceiver.zzOM;
            // The isHeld check skips a lock that was never acquired or has already timed out.
            if(wakeLock != null && wakeLock.isHeld()) {
               wakeLock.release();
            }
         }
      } catch (SecurityException e) {
      }
   }

   /**
    * Computes once via zzam.zza whether this service is enabled, then answers from cachedEnabled.
    */
   public static boolean zzZ(Context context) {
      Preconditions.requireContext(context);
      if(cachedEnabled != null) {
         return cachedEnabled.booleanValue();
      } else {
         boolean enabled = zzam.zza(context, CampaignTrackingService.class);
         cachedEnabled = Boolean.valueOf(enabled);
         return enabled;
      }
   }

   /**
    * Returns null, so binding to this service is refused; it is only started.
    */
   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      AppComponent2.getInstance(this).getLogger().logEvent(decode(30, 127, encodedData[68]));
   }

   @Override
   public void onDestroy() {
      AdLogger logger = AppComponent2.getInstance(this).getLogger();
      // With seed at its initial 97, 97 & 184 = 32, so decode gets 32 and 32 | 257 = 289.
      int key = seed & 184;
      logger.logEvent(decode(key, key | 257, encodedData[68]));
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // Runs first on every start, so the receiver's wake lock is dropped whichever branch
      // follows.
      this.dispatchPending();
      AppComponent2 component = AppComponent2.getInstance(this);
      AdLogger logger = component.getLogger();
      String referrer = null;
      // When the policy flag is set, the extra is never read and referrer stays null, which leads
      // into the empty branch below.
      if(component.getPolicy().isEnabled()) {
         logger.logMessage(decode(39, 164, encodedData[44] - 1));
      } else {
         byte lengthKey = encodedData[68];
         byte offsetKey = encodedData[16];
         referrer = intent.getStringExtra(decode(lengthKey, offsetKey, offsetKey & 47));
      }

      Handler handler = this.getHandler();
      // TextUtils.isEmpty treats both null and "" as empty.
      if(TextUtils.isEmpty(referrer)) {
         // The security error is logged only when the extra was actually read and came back empty.
         if(!component.getPolicy().isEnabled()) {
            logger.logSecurityError(decode(-encodedData[223], encodedData[81], encodedData[170]));
         }

         // With nothing to submit, a TrackingCallback carrying startId goes on the task queue
         // instead.
         component.getTaskQueue().enqueue(new TrackingCallback(this, logger, handler, startId));
         return 2;
      } else {
         int maxLength = component.getPolicy().getMaxLength();
         // For example, with maxLength 100, a 150-character referrer is logged with both lengths
         // and cut to its first 100 characters.
         if(referrer.length() > maxLength) {
            logger.logTruncation(decode(encodedData[166] - 1, 210, encodedData[68]), Integer.valueOf(referrer.length()), Integer.valueOf(maxLength));
            referrer = referrer.substring(0, maxLength);
         }

         logger.logInfo(decode(41, encodedData[246], encodedData[68]), Integer.valueOf(startId), referrer);
         component.getExecutor().execute(referrer, new SubmitCallback(this, logger, handler, startId));
         return 2;
      }
   }

   /**
    * Posts a ServiceStopCallback for startId to the given handler, so it runs on that handler's
    * thread rather than the caller's.
    */
   public void postCallback(AdLogger logger, Handler handler, int startId) {
      handler.post(new ServiceStopCallback(this, startId, logger));
   }
}
