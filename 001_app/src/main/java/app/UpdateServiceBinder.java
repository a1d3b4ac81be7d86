package app;

import com.dorrarex.kashell.update.IUpdateRemoteService;
import com.dorrarex.kashell.update.IUpdateRemoteServiceCallback;
import com.dorrarex.kashell.update.UpdateRemoteService;

/**
 * The update service's binder: clients register their callbacks, choose the update channel (the
 * address of the bases, none for the updater's own server) and start an update (one at a time: a
 * start while one runs is ignored).
 */
public final class UpdateServiceBinder extends IUpdateRemoteService.Stub {
    private final UpdateRemoteService service;
    private String channel;

    public UpdateServiceBinder(UpdateRemoteService service) {
        this.service = service;
    }

    @Override
    public void registerCallback(IUpdateRemoteServiceCallback callback) {
        if (callback != null) {
            service.callbacks.register(callback);
        }
    }

    @Override
    public void unregisterCallback(IUpdateRemoteServiceCallback callback) {
        if (callback != null) {
            service.callbacks.unregister(callback);
        }
    }

    @Override
    public void setUpdateChannel(String channel) {
        this.channel = channel;
        UpdateRemoteService.setCurrentUrl(service, channel == null ? "" : channel);
    }

    @Override
    public void startUpdate() {
        UpdateRemoteService.UpdateTask running = service.updateTask;
        if (running != null && running.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            return;
        }
        UpdateRemoteService.setUpdating(service, false); // the updater reads it as "cancel"
        service.updateTask = new UpdateRemoteService.UpdateTask(this);
        service.updateTask.execute(channel, service);
    }
}
