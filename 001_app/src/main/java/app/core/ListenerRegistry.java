/*
 * Tracks listeners registered with a remote wearable service, each paired with the ListenerRouter
 * that forwards remote events to it, in one map that every method locks. addListener records a new
 * listener and registers its router remotely, undoing the entry if the call throws. A failed
 * result that arrives later removes the entry through WeakListenerCallback. registerWithBinder
 * replays every stored router to a newly bound service, and unregisterListeners notifies and
 * removes all routers and then empties the map. decodeString produces the log tag and message
 * texts.
 */
package app.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;


import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ListenerRegistry<T> {

   private static final byte[] encodedBytes = {86, -22, 103, -74, -6, -11, 15, -13, 0, -1, 8, 1, -18, 57, 25, -37,
           -38, 4, -11, 70, -78, 83, -83, 12, -9, -3, -8, 16, 42, 25, -15, 3, -18, 16, -2, -11, 6, 33, -42, 2, 3, -10,
           -7, 0, 29, -32, -5, -2, 42, -38, 4, -12, 43, -26, -14, 9, -9, 6, -14, 55, 25, -66, -4, -1, -2, 0, 41, 25, 0,
           29, -32, -5, -2, 42, -38, 4, -12, 43, -26, -14, 9, -9, 6, -14, 55, 25, -37, -38, 4, -11, 70, -78, 83, -66,
           -4, -1, 41, 25, -6, -11, 15, -13, 0, -1, 8, 1, -18, 57, 25, -83, 12, -9, -3, -8, 16, 0, 41, 25};
   private static int key = 114;

   /**
    * Maps each listener to its router. All access happens while synchronized on this map, and
    * WeakListenerCallback locks it too.
    */
   private final Map<T, ListenerRouter<T>> listeners;
   
   /**
    * Holds the map and the listener only weakly, so a callback still pending at the service keeps
    * neither alive. If either has been collected, the failure cleanup is skipped.
    */
   static class WeakListenerCallback<T> extends PipeCallbacks.SingleResultCallback<Status2> {

    private WeakReference<Map<T, ListenerRouter<T>>> listenersRef;
    private WeakReference<T> listenerRef;
    
    WeakListenerCallback(Map<T, ListenerRouter<T>> listeners, 
                         T listener,
                         PendingOp.ResultCallback<Status2> callback) {
      super(callback);
      this.listenersRef = new WeakReference<Map<T, ListenerRouter<T>>>(listeners);
      this.listenerRef = new WeakReference<T>(listener);
    }

     @Override
     public void onResult(Status2 status2) {
       Map<T, ListenerRouter<T>> listeners = this.listenersRef.get();
       T listener = this.listenerRef.get();
       // Only a non-success result triggers removal. The wrapped callback receives the result in
       // every case.
       if (!status2.getResult().isSuccess() && listeners != null && listener != null) {
         synchronized(listeners) {
           ListenerRouter<T> remove = listeners.remove(listener);
           if (remove != null) {
             remove.onFailure();
           }
         }
       }
       super.onResult(status2);
     }
  }

   public ListenerRegistry() {
      this.listeners = new HashMap<T, ListenerRouter<T>>();
   }

   /**
    * The check and the put run under the map lock, so two callers adding the same listener cannot
    * both register it. A duplicate is not registered again; its callback at once receives a
    * Status2 with code 4001.
    */
   public void addListener(WearableClient taskVisitor, PendingOp.ResultCallback<Status2> callback, T listener, ListenerRouter<T> holder) {
      try {
         Map map = this.listeners;
         synchronized(map) {
            if(this.listeners.get(listener) == null) {
               this.listeners.put(listener, holder);

               try {
                  taskVisitor.zzqJ().addListener(new WeakListenerCallback<T>(this.listeners, listener, callback), new RemoteCallbackAdapter(holder));
               } catch (RemoteException e) {
                  // Removing the entry keeps the map in step with the service when the remote call
                  // throws, so a later retry can add the listener again.
                  this.listeners.remove(listener);
                  throw e;
               }
            } else {
               callback.onResult(new Status2(4001));
            }

         }
      } catch (Throwable thrown) {
         // Rethrows the RemoteException, or any other throwable, unwrapped, even though the method
         // declares no checked exceptions.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      // The cast is unchecked because of erasure, so nothing is checked at run time and the
      // original throwable propagates as it is.
      throw (E) thrown;
   }

   /**
    * Entries stay in the map whether or not the replay succeeds. A RemoteException for one entry
    * is logged and the loop goes on with the rest, and results are discarded through an
    * EmptyCallback.
    */
   public void registerWithBinder(IBinder binder) {
     synchronized(listeners){
       WearableServiceBinder service = WearableServiceBinder.Stub.asInterface(binder);
       PipeCallbacks.EmptyCallback emptyCallback = new PipeCallbacks.EmptyCallback();
       Iterator<Map.Entry<T, ListenerRouter<T>>> iterator = listeners.entrySet().iterator();
       while (iterator.hasNext()) {
         Map.Entry<T, ListenerRouter<T>> entry = iterator.next();
         ListenerRouter<T> value = entry.getValue();
         try {
           service.addListener(emptyCallback, new RemoteCallbackAdapter(value));
           // Level 2 is Log.VERBOSE, so the success message is built and logged only when verbose
           // logging is enabled for the tag.
           if (Log.isLoggable(decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1), 2)) {
             String tag = decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1);
             String message = decodeString(-encodedBytes[46], -encodedBytes[16], encodedBytes[8]);
             String key = String.valueOf(entry.getKey());
             Log.d(tag, message + key + decodeString(encodedBytes[44] + 1, encodedBytes[9], encodedBytes[9] & 0x40) + value);
           }
         } catch (RemoteException e) {
           String tag = decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1);
           String message = decodeString(encodedBytes[8], encodedBytes[8] | 0x3f, encodedBytes[8]);
           String key = String.valueOf(entry.getKey());
           Log.d(tag, message + key + decodeString(encodedBytes[44] + 1, encodedBytes[9], encodedBytes[9] & 0x40) + value);
         }
       }
     }
   }
   /**
    * Listener 被移除並unregisterListener
    * @param taskVisitor Accessor for the remote service and connection status.
    */
   public void unregisterListeners(WearableClient taskVisitor) {
      Map<T, ListenerRouter<T>> map = this.listeners;
      synchronized (map) {
        
         PipeCallbacks.EmptyCallback emptyCallback = new PipeCallbacks.EmptyCallback();
         Iterator iterator = this.listeners.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<T, ListenerRouter<T>> current = (Map.Entry)iterator.next();
           ListenerRouter<T> listenerHolderValue = current.getValue();

            if(listenerHolderValue != null) {
               // Each router is told of failure before removal is tried. This happens even when
               // the client is unavailable and no remote call is made.
               listenerHolderValue.onFailure();
               if(taskVisitor.isAvailable()) {

                  try {
                     taskVisitor.zzqJ().removeListener(emptyCallback, new ParcelableBinderHolder(listenerHolderValue));
                     if(Log.isLoggable(decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1), 2)) {
                        String tag = decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1);
                        String message = decodeString(-encodedBytes[41], 93, -encodedBytes[5]);
                        String key = String.valueOf(current.getKey());
                        Log.d(tag, message + key + decodeString(encodedBytes[44] + 1, encodedBytes[9], encodedBytes[9] & 0x40) + listenerHolderValue);
                     }
                  } catch (RemoteException remoteException) {
                     String tag = decodeString(encodedBytes[27] + 1, encodedBytes[14], encodedBytes[14] - 1);
                     String message = decodeString(encodedBytes[17], encodedBytes[9], -encodedBytes[5]);
                     String key = String.valueOf(current.getKey());
                     Log.w(tag, message + key + decodeString(encodedBytes[44] + 1, encodedBytes[9], encodedBytes[9] & 0x40) + listenerHolderValue);
                  }

               }
            }
         }

         // Clearing after the loop empties the map, including entries whose remote removal failed.
         this.listeners.clear();
      }
   }

   // Decodes an obfuscated string from encodedBytes.
   private static String decodeString(int length, int offset, int shift){
       // The output has 31 - length characters. The first is 111 - shift, and each later one
       // subtracts the next table entry, starting after index offset + 4, and then subtracts 1.
       byte[] block = encodedBytes;
       int limit = 31 - length;
       int index = 0;
       int j = offset + 4;
       int i = 111 - shift;
       byte[] buffer = new byte[limit];
       int last = limit - 1;
       if(block == null) {
          i = j + -i - 1;
       }
       
       while(true) {
          buffer[index] = (byte)i;
          if(index == last){
             return new String(buffer, 0).intern();
          }
          j++;
          index++;
          i = i + -block[j] - 1;
       }                
    }
}
