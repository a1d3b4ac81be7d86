package app.core;

/** WearApi's bridge service. */
final class BridgeServiceImpl implements BridgeService {
}
