/*
 * Loads ads for one config snapshot as a batch and reports a single outcome to the store on the
 * main thread. execute goes through each entry of config.mode.zzBO and each name in it, and starts
 * one AdRequestTask2 for every name whose store adapter is usable. It then waits on the resulting
 * futures in start order. Each task reports back through onSuccess or onFailure on this loader,
 * and successes are recorded under the shared lock. The first waited name that succeeded produces
 * a ClientConfig posted through NotifyRunnable; otherwise a fallback ClientConfig goes through
 * DeliverRunnable.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.internal.zzen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Future;

@ReportScope
public class AdBatchLoader extends BackgroundTask implements ErrorCallback {
    final AdStateStore store;
    private final Context context;
    private final String appId;
    private final ClientConfig.Snapshot config;
    /**
     * Kept parallel with names: loadOne appends to both together under lock, so index i in each
     * list refers to the same task.
     */
    private final ArrayList<Future> futures = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    /**
     * Filled only by onSuccess, which tasks call from their own threads, and read during the wait
     * loop in execute.
     */
    private final HashSet<String> completedNames = new HashSet<>();
    /**
     * Guards futures, names and completedNames, because task callbacks and execute run on
     * different threads.
     */
    private final Object lock = new Object();

    public AdBatchLoader(Context context, String appId, ClientConfig.Snapshot config,
                         AdStateStore store) {
        this.context = context;
        this.appId = appId;
        this.config = config;
        this.store = store;
    }

    /**
     * A name whose adapter lacks a listener or an ad manager gets no task, so it never reaches
     * completedNames.
     */
    private void loadOne(String name, String adUnitId) {
        synchronized (lock) {
            ClientHolder adapter = store.getAdapter(name);
            if (adapter == null ||
                    adapter.getListener() == null ||
                    adapter.getAdManager() == null) {
                return;
            }

            BackgroundTask task = new AdRequestTask2(
                    context, name, appId, adUnitId,
                    config, adapter, this);
            futures.add(task.schedule());
            names.add(name);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void execute() {

        for (zzen imp : config.mode.zzBO) {
            String adUnitId = imp.zzBG;
            for (String name : imp.zzBB) {
                loadOne(name, adUnitId);
            }
        }

        // Waits in start order. A task that threw is skipped. Interruption stops the waiting and
        // falls through to the fallback result.
        for (int i = 0; i < futures.size(); i++) {
            try {
                futures.get(i).get();
            } catch (InterruptedException e) {
                // 取消等候，直接跳出循环，准备通知结果
                break;
            } catch (Exception e) {
                continue;
            }

            synchronized (lock) {
                if (completedNames.contains(names.get(i))) {
                    String newName = names.get(i);
                    ClientConfig head = new ClientConfig(
                            config.cursor.request, null, config.page.tagsA,
                            -2,
                            config.page.tagsB, config.page.tagsC,
                            config.page.kind,
                            config.page.expiresAt, config.cursor.userAgent,
                            config.page.flagA, config.mode.zzBO.get(i),
                            null, newName, config.mode,
                            null, config.page.updatedAt,
                            config.origin, config.page.createdAt,
                            config.createdAt, config.page.size,
                            config.page.description, config.payload, null
                    );

                    AppHelper.mainHandler.post(new NotifyRunnable(this, head));
                    // Only the first success in start order is delivered, and the futures after it
                    // are not waited on.
                    return;
                }
            }
        }

        // Reached when no waited name succeeded, when waiting was interrupted, or when no task
        // started. It carries 3 where the success result carries -2, and it has no name.
        ClientConfig defaultHead = new ClientConfig(
                config.cursor.request, null, config.page.tagsA,
                3,
                config.page.tagsB, config.page.tagsC,
                config.page.kind,
                config.page.expiresAt, config.cursor.userAgent,
                config.page.flagA, null, null,
                null, config.mode,
                null, config.page.updatedAt,
                config.origin, config.page.createdAt,
                config.createdAt, config.page.size, config.page.description,
                config.payload, null
        );

        AppHelper.mainHandler.post(new DeliverRunnable(this, defaultHead));
    }

    @Override
    public void onSuccess(String name) {
        synchronized (lock) {
            completedNames.add(name);
        }
    }

    /**
     * Failures are not tracked here; a failed name simply never enters completedNames.
     */
    @Override
    public void onFailure(String name, int code) {

    }
}
