package app.core;

/** WearApi's relay service. */
final class RelayServiceImpl implements RelayService {
}
