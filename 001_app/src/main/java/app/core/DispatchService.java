package app.core;

/** The watch API's dispatch service as WearApi holds it (WearApi.dispatchApi); no caller uses a member yet. */
public interface DispatchService {
}
