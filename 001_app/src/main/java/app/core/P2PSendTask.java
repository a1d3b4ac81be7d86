/*
 * Sends one peer-to-peer payload to an address through P2PSender, using the native handle from
 * ServiceLocator. Any exception is discarded, so a failed send ends the task silently.
 */
package app.core;

import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.p2p.P2PSender;
import com.evvania.ksn.locator.ServiceLocator;

public class P2PSendTask implements Runnable {

    final EmulatorManager manager;
    final String address;
    final String payload;

    public P2PSendTask(EmulatorManager manager, String address, String payload) {
        this.manager = manager;
        this.address = address;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            P2PSender.send(this.address, this.payload,
                    ServiceLocator.getInstance().getNativeHandle());
        } catch (Exception ex) {
        }
    }

}
