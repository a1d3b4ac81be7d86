package app.core;

/** The watch API's stream service as WearApi holds it (WearApi.streamApi); no caller uses a member yet. */
public interface StreamService {
}
