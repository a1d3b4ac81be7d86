package app.core;

/**
 * The owner ParentNotifier runs for: the error report it holds until it is flushed.
 */
class EventListener3 {
    ErrorReporter pending;
}
