package app.core;

/**
 * The context service of a default ServiceContainer: it does nothing.
 */
@ReportScope
public final class NoOpContextHandler implements ContextHandler {
}
