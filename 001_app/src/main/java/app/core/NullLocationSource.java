package app.core;

/**
 * The location service of a default ServiceContainer: it knows no location.
 */
@ReportScope
public final class NullLocationSource implements LocationSource {
}
