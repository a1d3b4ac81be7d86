/*
 * Runnable that calls WatchDog.waitForSignal on the given dog and, after that returns,
 * WatchDog.startWatching, in that order.
 */
package app.core;

import com.dorrarex.components.watchdog.WatchDog;

public class WatchDogTask implements Runnable {

    final WatchDog dog;

    public WatchDogTask(final WatchDog watchDog) {
        this.dog = watchDog;
    }

    @Override
    public void run() {
        WatchDog.waitForSignal(dog);
        WatchDog.startWatching(dog);
    }
}
