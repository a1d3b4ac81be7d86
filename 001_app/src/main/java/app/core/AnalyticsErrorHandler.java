package app.core;

import android.app.Service;

/**
 * The service, start id, analytics hub and logger BackgroundLoadTask reads when it stops the
 * analytics service for that start id. Nothing creates it yet.
 */
class AnalyticsErrorHandler {
    Service service;
    int reportType;
    AppComponent2 tracker;
    AdLogger callback;
}
