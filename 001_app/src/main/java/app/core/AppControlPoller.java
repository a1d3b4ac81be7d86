/*
 * Polls an AppControlImpl in a loop: while the static 難經本義 check on it returns true, it fires a
 * Polling event and then waits 300 ms.
 */
package app.core;

import com.norsavia.appcontrol.impl.AppControlImpl;

public class AppControlPoller implements Runnable {
    final AppControlImpl appControl;

    public AppControlPoller(AppControlImpl appControl) {
        this.appControl = appControl;
    }

    @Override
    public void run() {
        try {
            while (AppControlImpl.難經本義(this.appControl)) {
                AppControlImpl.難經本義(this.appControl, AppControlImpl.EventReason.Polling);
                Thread.sleep(300L);
            }
        } catch (InterruptedException interruptedException) {
            // An interrupt during the sleep ends the loop quietly, without rethrowing or restoring
            // the interrupt flag.
            return;
        }
    }
}
