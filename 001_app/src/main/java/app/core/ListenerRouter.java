/*
 * Receives wearable events through the WearableListenerBinder.Stub methods and forwards each one
 * to the ResultHolder the router was built with. Each ofX factory sets one holder field, and each
 * event method checks the field for its kind, so an event whose field is null is dropped. Posting
 * wraps the payload in a small adapter, such as CapabilityCallbackAdapter, whose onSuccess calls
 * the matching callback method. onFailure clears and nulls every holder, after which data-change
 * events close their DataHolder at once.
 */
package app.core;

import android.content.IntentFilter;

import com.google.android.gms.common.data.DataHolder;

import java.util.List;

final class ListenerRouter<T> extends WearableListenerBinder.Stub {
   /**
    * At most one of these eight holders is non-null, because each factory sets a single one and
    * onFailure nulls them all.
    */
   private ResultHolder<ListenerHolder2.Callback> channelCallback;
   private ResultHolder<CallbackSet.ListCallback> listCallback;
   private ResultHolder<ReceiverHost.Receiver> receiverCallback;
   private ResultHolder<ListenerHost.Listener> listenerHostCallback;
   private ResultHolder<CallbackHolder2.Callback> capabilityCallback;
   private ResultHolder<ListenerHolder.Listener> listenerCallback;
   private ResultHolder<CallbackSet.ItemCallback> itemCallback;
   private ResultHolder<Loader.ResultListener> resultCallback;
   /**
    * Only ofNamedListener supplies a value here, the name. Every other factory passes null for all
    * three, so the getters can return null.
    */
   private final IntentFilter[] filters;
   private final String name;
   private final String tag;

   private ListenerRouter(IntentFilter[] filters, String name, String tag) {
      this.filters = filters;
      this.name = name;
      this.tag = tag;
   }

   public IntentFilter[] getFilters() {
      return this.filters;
   }

   public String getName() {
      return this.name;
   }

   public String getTag() {
      return this.tag;
   }

   public static ListenerRouter<ListenerHost.Listener> ofListenerHost(ResultHolder<ListenerHost.Listener> callbackHolder) {
      ListenerRouter<ListenerHost.Listener> router = new ListenerRouter<>(null, null, null);
      router.listenerHostCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<ReceiverHost.Receiver> ofReceiver(ResultHolder<ReceiverHost.Receiver> callbackHolder) {
      ListenerRouter<ReceiverHost.Receiver> router = new ListenerRouter<>(null, null, null);
      router.receiverCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<CallbackSet.ItemCallback> ofItemCallback(ResultHolder<CallbackSet.ItemCallback> callbackHolder) {
      ListenerRouter<CallbackSet.ItemCallback> router = new ListenerRouter<>(null, null, null);
      router.itemCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<CallbackSet.ListCallback> ofListCallback(ResultHolder<CallbackSet.ListCallback> callbackHolder) {
      ListenerRouter<CallbackSet.ListCallback> router = new ListenerRouter<>(null, null, null);
      router.listCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<ListenerHolder.Listener> ofListener(ResultHolder<ListenerHolder.Listener> callbackHolder) {
      ListenerRouter<ListenerHolder.Listener> router = new ListenerRouter<>(null, null, null);
      router.listenerCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   /**
    * Unlike ofListener, this also records a name, which getName returns. Both the name and the
    * holder pass through Preconditions.checkNotNull before they are stored.
    */
   public static ListenerRouter<ListenerHolder.Listener> ofNamedListener(ResultHolder<ListenerHolder.Listener> callbackHolder, String name) {
      ListenerRouter<ListenerHolder.Listener> router = new ListenerRouter<>(null, Preconditions.checkNotNull(name), null);
      router.listenerCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   /**
    * Each wrap helper builds a fresh adapter per event and binds the payload to it. The adapter
    * later hands that payload to whatever callback object reaches its onSuccess.
    */
   private static ResultHolder.CallbackListener<CallbackSet.ItemCallback> wrapSubscription(LabeledEntry labeledEntry) {
      return new SubscriptionCallbackAdapter(labeledEntry);
   }

   /**
    * Used for disconnections. ConnectionCallbackAdapter calls onRemoved, whereas
    * SubscriptionCallbackAdapter calls onAdded for connections.
    */
   private static ResultHolder.CallbackListener<CallbackSet.ItemCallback> wrapConnection(LabeledEntry labeledEntry) {
      return new ConnectionCallbackAdapter(labeledEntry);
   }

   private static ResultHolder.CallbackListener<Loader.ResultListener> wrapDataHolder(DataHolder dataHolder) {
      return new DataHolderCallbackAdapter(dataHolder);
   }

   private static ResultHolder.CallbackListener<CallbackSet.ListCallback> wrapList(List<LabeledEntry> list) {
      return new ListCallbackAdapter(list);
   }

   private static ResultHolder.CallbackListener<ListenerHost.Listener> wrapMessage(ChannelDescriptor channelDescriptor) {
      return new MessageCallbackAdapter(channelDescriptor);
   }

   private static ResultHolder.CallbackListener<ReceiverHost.Receiver> wrapResult(PulseEntry2 pulseEntry2) {
      return new ResultCallbackAdapter(pulseEntry2);
   }

   private static ResultHolder.CallbackListener<CallbackHolder2.Callback> wrapCapability(ItemGroup itemGroup) {
      return new CapabilityCallbackAdapter(itemGroup);
   }

   private static ResultHolder.CallbackListener<ListenerHolder.Listener> wrapService(PulseCommand pulseCommand) {
      return new ServiceCallbackAdapter(pulseCommand);
   }

   private static ResultHolder.CallbackListener<ListenerHolder2.Callback> wrapChannel(TokenInfo2 tokenInfo2) {
      return new ChannelCallbackAdapter(tokenInfo2);
   }

   /**
    * Accepts null because most holders are null in any given router.
    */
   private static void releaseListener(ResultHolder<?> callbackHolder) {
      if (callbackHolder != null) {
         callbackHolder.clear();
      }
   }

   @Override
   public void onCapabilityChanged(ItemGroup itemGroup) {
      if(this.capabilityCallback != null) {
         this.capabilityCallback.post(wrapCapability(itemGroup));
      }

   }

   /**
    * Connections and disconnections share itemCallback. The adapter chosen decides whether onAdded
    * or onRemoved runs.
    */
   @Override
   public void onPeerConnected(LabeledEntry labeledEntry) {
      if(this.itemCallback != null) {
         this.itemCallback.post(wrapSubscription(labeledEntry));
      }

   }

   @Override
   public void onMessageReceived(ChannelDescriptor channelDescriptor) {
      if(this.listenerHostCallback != null) {
         this.listenerHostCallback.post(wrapMessage(channelDescriptor));
      }

   }

   @Override
   public void onNotification(TokenInfo2 tokenInfo2) {
      if(this.channelCallback != null) {
         this.channelCallback.post(wrapChannel(tokenInfo2));
      }

   }

   /**
    * Tears down every holder: each one is cleared and then set to null, so the event methods that
    * follow see null and skip posting. The order between fields does not matter, since each pair
    * of lines touches only its own field.
    */
   public void onFailure() {
      releaseListener(this.listenerHostCallback);
      this.listenerHostCallback = null;
      releaseListener(this.receiverCallback);
      this.receiverCallback = null;
      releaseListener(this.resultCallback);
      this.resultCallback = null;
      releaseListener(this.channelCallback);
      this.channelCallback = null;
      releaseListener(this.itemCallback);
      this.itemCallback = null;
      releaseListener(this.listCallback);
      this.listCallback = null;
      releaseListener(this.listenerCallback);
      this.listenerCallback = null;
      releaseListener(this.capabilityCallback);
      this.capabilityCallback = null;
   }

   @Override
   public void onDataChanged(DataHolder dataHolder) {
      // Once the DataHolder is posted, the adapter owns it and closes it after delivery or on
      // failure.
      if(this.resultCallback != null) {
         this.resultCallback.post(wrapDataHolder(dataHolder));
      } else {
         // Nobody will consume the data, so release it right away.
         dataHolder.close();
      }

   }

   @Override
   public void onPeerDisconnected(LabeledEntry labeledEntry) {
      if(this.itemCallback != null) {
         this.itemCallback.post(wrapConnection(labeledEntry));
      }

   }

   /**
    * The same list reference reaches onList; nothing in this path copies it.
    */
   @Override
   public void onConnectedNodes(List<LabeledEntry> list) {
      if(this.listCallback != null) {
         this.listCallback.post(wrapList(list));
      }

   }

   /**
    * Here the payload drives delivery: ServiceCallbackAdapter calls pulseCommand.dispatch with the
    * listener instead of calling the listener itself.
    */
   @Override
   public void onChannelEvent(PulseCommand pulseCommand) {
      if(this.listenerCallback != null) {
         this.listenerCallback.post(wrapService(pulseCommand));
      }

   }

   @Override
   public void onEntry(PulseEntry2 pulseEntry2) {
      if(this.receiverCallback != null) {
         this.receiverCallback.post(wrapResult(pulseEntry2));
      }

   }
}
