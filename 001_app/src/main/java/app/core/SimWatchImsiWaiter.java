/*
 * Blocks the calling thread until the IMSI provider reports Ready, checking its state every ten
 * seconds.
 */
package app.core;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

final class SimWatchImsiWaiter implements app.core.SimWatchController.ImsiStateWaiter {

    @Override
    public void awaitReady(SimWatchImsiProvider provider) throws InterruptedException {
        for (SimWatchImsiProvider.State state = provider.getState(); state != SimWatchImsiProvider.State.Ready; state = provider.getState()) {
            // Absent also ends the wait, so a caller cannot assume the state is Ready when this
            // returns.
            if (state == SimWatchImsiProvider.State.Absent) return; // терминальное состояние
            Thread.sleep(10000);
        }
    }
}
