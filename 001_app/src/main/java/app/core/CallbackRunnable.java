/*
 * Defers a delivery to ComponentHolder's pulse summary until run is called. At that point it reads
 * the field reached through owner and passes it along with the stored callback.
 */
package app.core;

import com.google.android.gms.ads.internal.zzk;

public class CallbackRunnable
implements Runnable
{
    final zzk.u50c5u8f38u5165u539fu6587 owner;
    final PulseParcel callback;

    public CallbackRunnable(zzk.u50c5u8f38u5165u539fu6587 source, PulseParcel parcel)
    {
        owner = source;
        callback = parcel;
    }

    @Override
    public void run()
    {
        // The owner chain is read when run executes rather than at construction, so it sees the
        // value held at that moment.
        ComponentHolder.getPulseSummary().deliver(owner.this$0.二難.難經本義卷上, callback);
    }
}
