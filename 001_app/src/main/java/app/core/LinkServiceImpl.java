package app.core;

/** WearApi's link service. */
final class LinkServiceImpl implements LinkService {
}
