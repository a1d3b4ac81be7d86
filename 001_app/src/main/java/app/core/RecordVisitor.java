package app.core;

/**
 * Told when a ViewVisibilityTracker stops tracking its view.
 */
@ReportScope
public interface RecordVisitor {
	void visit(ViewVisibilityTracker tracker);
}
