package app.core;

/** WearApi's lookup service. */
final class LookupServiceImpl implements LookupService {
}
