/*
 * Runnable that hands one CellPhoneEvent to CallSmsGuard's static dispatchEvent. The dispatch runs
 * on whichever thread executes the task.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

class CellPhoneEventTask implements Runnable {
    final CallSmsGuard guard;
    final CellPhoneEvent event;

    CellPhoneEventTask(CallSmsGuard guard, CellPhoneEvent event) {
        this.guard = guard;
        this.event = event;
    }

    @Override
    public void run() {
        CallSmsGuard.dispatchEvent(this.guard, this.event);
    }
}
