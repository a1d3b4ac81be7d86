/*
 * Forwards each notification from InternetConnectionReceiver to ConnectivityScheduler.schedule
 * with the stored context, and ignores the status value.
 */
package app.core;

import android.content.Context;

import com.norsavia.shared.InternetConnectionReceiver;

final class ConnectivityCallback implements InternetConnectionReceiver.u96e3u7d93u672cu7fa9 {
    final Context context;

    ConnectivityCallback(Context context) {
        this.context = context;
    }

    @Override
    public void 難經本義(int status) {
        ConnectivityScheduler.schedule(context);
    }
}
