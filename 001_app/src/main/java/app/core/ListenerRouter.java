package app.core;

import android.content.IntentFilter;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.zzaw;

import java.util.List;

/**
 * Routes each incoming event to at most one client callback holder. Every factory fills exactly
 * one holder field and leaves the rest null. An event whose holder is unset is dropped, except a
 * DataHolder, which is released instead.
 */
final class ListenerRouter<T> extends zzaw.zza {
   private CallbackHolder<ListenerHolder2.Callback> channelCallback;
   private CallbackHolder<CallbackSet.ListCallback> listCallback;
   private CallbackHolder<ReceiverHost.Receiver> receiverCallback;
   private CallbackHolder<ListenerHost.Listener> listenerHostCallback;
   private CallbackHolder<CallbackHolder2.Callback> capabilityCallback;
   private CallbackHolder<ListenerHolder.Listener> listenerCallback;
   private CallbackHolder<CallbackSet.ItemCallback> itemCallback;
   private CallbackHolder<Loader.ResultListener> resultCallback;
   private final IntentFilter[] filters;
   private final String name;
   private final String tag;

   /**
    * The factories below pass null filters and a null tag. Only ofNamedListener supplies a
    * non-null name.
    */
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

   public static ListenerRouter<ListenerHost.Listener> ofListenerHost(CallbackHolder<ListenerHost.Listener> callbackHolder) {
      ListenerRouter<ListenerHost.Listener> router = new ListenerRouter<>(null, null, null);
      // checkNotNull fails at construction instead of on the first event.
      router.listenerHostCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<ReceiverHost.Receiver> ofReceiver(CallbackHolder<ReceiverHost.Receiver> callbackHolder) {
      ListenerRouter<ReceiverHost.Receiver> router = new ListenerRouter<>(null, null, null);
      router.receiverCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<CallbackSet.ItemCallback> ofItemCallback(CallbackHolder<CallbackSet.ItemCallback> callbackHolder) {
      ListenerRouter<CallbackSet.ItemCallback> router = new ListenerRouter<>(null, null, null);
      router.itemCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<CallbackSet.ListCallback> ofListCallback(CallbackHolder<CallbackSet.ListCallback> callbackHolder) {
      ListenerRouter<CallbackSet.ListCallback> router = new ListenerRouter<>(null, null, null);
      router.listCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   public static ListenerRouter<ListenerHolder.Listener> ofListener(CallbackHolder<ListenerHolder.Listener> callbackHolder) {
      ListenerRouter<ListenerHolder.Listener> router = new ListenerRouter<>(null, null, null);
      router.listenerCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   /**
    * Fills the same holder field as ofListener. The name is exposed through getName.
    */
   public static ListenerRouter<ListenerHolder.Listener> ofNamedListener(CallbackHolder<ListenerHolder.Listener> callbackHolder, String name) {
      ListenerRouter<ListenerHolder.Listener> router = new ListenerRouter<>(null, Preconditions.checkNotNull(name), null);
      router.listenerCallback = Preconditions.checkNotNull(callbackHolder);
      return router;
   }

   private static CallbackHolder.CallbackListener<CallbackSet.ItemCallback> wrapSubscription(LabeledEntry labeledEntry) {
      return new SubscriptionCallbackAdapter(labeledEntry);
   }

   private static CallbackHolder.CallbackListener<CallbackSet.ItemCallback> wrapConnection(LabeledEntry labeledEntry) {
      return new ConnectionCallbackAdapter(labeledEntry);
   }

   private static CallbackHolder.CallbackListener<Loader.ResultListener> wrapDataHolder(DataHolder dataHolder) {
      return new DataHolderCallbackAdapter(dataHolder);
   }

   private static CallbackHolder.CallbackListener<CallbackSet.ListCallback> wrapList(List<LabeledEntry> list) {
      return new ListCallbackAdapter(list);
   }

   private static CallbackHolder.CallbackListener<ListenerHost.Listener> wrapMessage(ChannelDescriptor channelDescriptor) {
      return new MessageCallbackAdapter(channelDescriptor);
   }

   private static CallbackHolder.CallbackListener<ReceiverHost.Receiver> wrapResult(PulseEntry2 pulseEntry2) {
      return new ResultCallbackAdapter(pulseEntry2);
   }

   private static CallbackHolder.CallbackListener<CallbackHolder2.Callback> wrapCapability(ItemGroup itemGroup) {
      return new CapabilityCallbackAdapter(itemGroup);
   }

   private static CallbackHolder.CallbackListener<ListenerHolder.Listener> wrapService(PulseCommand pulseCommand) {
      return new ServiceCallbackAdapter(pulseCommand);
   }

   private static CallbackHolder.CallbackListener<ListenerHolder2.Callback> wrapChannel(TokenInfo2 tokenInfo2) {
      return new ChannelCallbackAdapter(tokenInfo2);
   }

   /**
    * Accepts null because most holder fields are unset on any one router.
    */
   private static void releaseListener(CallbackHolder<?> callbackHolder) {
      if (callbackHolder != null) {
         callbackHolder.clear();
      }
   }

   @Override
   public void 難經本義(ItemGroup itemGroup) {
      if(this.capabilityCallback != null) {
         this.capabilityCallback.post(wrapCapability(itemGroup));
      }

   }

   /**
    * Shares itemCallback with the LabeledEntry overload of 難經本義. This path ends in onAdded, that
    * one in onRemoved.
    */
   @Override
   public void 僅輸入原文(LabeledEntry labeledEntry) {
      if(this.itemCallback != null) {
         this.itemCallback.post(wrapSubscription(labeledEntry));
      }

   }

   @Override
   public void 難經本義(ChannelDescriptor channelDescriptor) {
      if(this.listenerHostCallback != null) {
         this.listenerHostCallback.post(wrapMessage(channelDescriptor));
      }

   }

   @Override
   public void 難經本義(TokenInfo2 tokenInfo2) {
      if(this.channelCallback != null) {
         this.channelCallback.post(wrapChannel(tokenInfo2));
      }

   }

   /**
    * Clears every holder and nulls its field, so events arriving afterwards find no target and are
    * dropped. A DataHolder is released instead. Each field is handled on its own, so the order
    * does not matter.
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

   /**
    * Posting hands the DataHolder to the adapter, which releases it. Otherwise nothing else would
    * release it, so the else branch must stay.
    */
   @Override
   public void 難經本義(DataHolder dataHolder) {
      if(this.resultCallback != null) {
         this.resultCallback.post(wrapDataHolder(dataHolder));
      } else {
         // Nobody will consume the data, so release it right away.
         dataHolder.close();
      }

   }

   /**
    * Uses the same itemCallback as 僅輸入原文, but this overload maps to onRemoved.
    */
   @Override
   public void 難經本義(LabeledEntry labeledEntry) {
      if(this.itemCallback != null) {
         this.itemCallback.post(wrapConnection(labeledEntry));
      }

   }

   @Override
   public void 難經本義(List<LabeledEntry> list) {
      if(this.listCallback != null) {
         this.listCallback.post(wrapList(list));
      }

   }

   @Override
   public void 難經本義(PulseCommand pulseCommand) {
      if(this.listenerCallback != null) {
         this.listenerCallback.post(wrapService(pulseCommand));
      }

   }

   @Override
   public void 難經本義(PulseEntry2 pulseEntry2) {
      if(this.receiverCallback != null) {
         this.receiverCallback.post(wrapResult(pulseEntry2));
      }

   }
}
