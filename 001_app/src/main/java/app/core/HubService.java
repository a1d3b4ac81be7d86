package app.core;

/** The watch API's hub service as WearApi holds it (WearApi.hubApi); no caller uses a member yet. */
public interface HubService {
}
