/*
 * Content node base class: subclasses must implement process, and handleMessage is an empty hook
 * they may override.
 */
package app.core;

public abstract class AbstractMessageHandler implements ContentNode {
  // Does nothing by default
  public void handleMessage(DiagnosticLogger diagnosticLogger) {
  }

  public abstract void process(DiagnosticLogger diagnosticLogger);
}
