package app.core;

/** WearApi's dispatch service. */
final class DispatchServiceImpl implements DispatchService {
}
