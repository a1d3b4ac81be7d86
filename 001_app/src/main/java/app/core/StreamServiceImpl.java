package app.core;

/** WearApi's stream service. */
final class StreamServiceImpl implements StreamService {
}
