package app.core;

/** WearApi's connector service. */
final class ConnectorServiceImpl implements ConnectorService {
}
