package app.core;

/**
 * The network service a default ServiceContainer gets.
 */
@ReportScope
public final class DefaultNetworkClient implements NetworkClient {
}
