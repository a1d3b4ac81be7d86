/*
 * Contract for content that reports its content type to a DiagnosticLogger.
 */
package app.core;

public interface ContentNode {
    void applyContentType(DiagnosticLogger diagnosticLogger);
}
