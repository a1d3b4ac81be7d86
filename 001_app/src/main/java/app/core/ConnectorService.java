package app.core;

/** The watch API's connector service as WearApi holds it (WearApi.connectorApi); no caller uses a member yet. */
public interface ConnectorService {
}
