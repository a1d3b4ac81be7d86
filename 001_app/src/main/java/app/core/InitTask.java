/*
 * Carries the MountWatcher constructor arguments to a background thread, which calls `initEngine`
 * with them; `flags` and `maxThreats` hold the constructor's timeout and watchDepth values
 * unchanged.
 */
package app.core;

class InitTask implements Runnable {
    final MountWatcher owner;
    final int flags;
    final int maxThreats;
    final PathProvider config;
    final ResultListener3 callback;

    InitTask(MountWatcher owner, int flags, int maxThreats, PathProvider config, ResultListener3 callback) {
        this.owner = owner;
        this.flags = flags;
        this.maxThreats = maxThreats;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.initEngine(flags, maxThreats, config, callback);
    }
}
