package app.core;

/** WearApi's hub service. */
final class HubServiceImpl implements HubService {
}
