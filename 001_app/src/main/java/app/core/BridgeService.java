package app.core;

/** The watch API's bridge service as WearApi holds it (WearApi.bridgeApi); no caller uses a member yet. */
public interface BridgeService {
}
