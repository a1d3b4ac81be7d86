/*
 * Adapts a result callback to zzjr: the overridden result method passes each
 * RequestPack.ParcelablePayload unchanged to 僅輸入原文.onResult. The AccountSyncTask given at
 * construction is kept in owner.
 */
package app.core;

import com.google.android.gms.internal.zzjr;

class ListenerAdapter extends zzjr<RequestPack.ParcelablePayload>
{
    final RequestPack.AccountSyncTask owner;

    ListenerAdapter(RequestPack.AccountSyncTask accountsynctask, PendingOp.ResultCallback resultcallback)
    {
        super(resultcallback);
        owner = accountsynctask;
    }

    @Override
    public void 難經本義(RequestPack.ParcelablePayload parcelablepayload)
    {
        僅輸入原文.onResult(parcelablepayload);
    }
}
