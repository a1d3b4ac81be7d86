package app.core;

/** The watch API's lookup service as WearApi holds it (WearApi.lookupApi); no caller uses a member yet. */
public interface LookupService {
}
