package app.core;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

final class ImsiReadyWaiter implements SimWatchController.ImsiStateWaiter {
    private final int maxPinWaits;
    private final int maxReadyWaits;

    ImsiReadyWaiter(final int maxPinWaits, final int maxReadyWaits) {
        this.maxPinWaits = maxPinWaits;
        this.maxReadyWaits = maxReadyWaits;
    }

    @Override
    public void awaitReady(final SimWatchImsiProvider imsiProvider) throws InterruptedException {
        if (imsiProvider.getState() == SimWatchImsiProvider.State.Ready || imsiProvider.getState() == SimWatchImsiProvider.State.Absent) {
            return;
        }

        int pinWaits = 0;
        int readyWaits = 0;

        while (pinWaits < this.maxPinWaits && readyWaits < this.maxReadyWaits) {
            switch (imsiProvider.getState()) {
                case Ready: {
                    return;
                }
                case Unknown: {
                    Thread.sleep(30000L);
                    ++readyWaits;
                    break;
                }
                case Locked: {
                    Thread.sleep(60000L);
                    ++pinWaits;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
