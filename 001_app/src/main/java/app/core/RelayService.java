package app.core;

/** The watch API's relay service as WearApi holds it (WearApi.relayApi); no caller uses a member yet. */
public interface RelayService {
}
