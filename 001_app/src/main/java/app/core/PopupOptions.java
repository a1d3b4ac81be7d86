package app.core;

/**
 * Told by a SessionHandle (an ad's video view) what its video does; the view takes it through
 * setSource.
 */
@ReportScope
public interface PopupOptions {
}
