/*
 * Holds six fixed tracing settings: an input-only flag, a verbose flag, a tag, an ApiClient
 * listener, and trace and debug switches. They are set once in the private constructor and read
 * back through getters, and instances come only from Builder.build, which copies the builder's
 * current fields.
 */
package app.core;

/**
 * Immutable options created through {@link Builder}.
 */
public final class TraceOptions implements ServiceApi.Options.CombinedCallbacks {

  /**
   * Built from an untouched Builder, so every flag is false and the tag and listener are null.
   */
  public static final TraceOptions DEFAULT = new Builder().build();
  private final boolean inputOnly;
  private final boolean verbose;
  private final String tag;
  private final ApiClient.Listener listener;
  private final boolean traceEnabled;
  private final boolean debugEnabled;

  private TraceOptions(
      boolean inputOnly,
      boolean verbose,
      String tag,
      ApiClient.Listener listener,
      boolean traceEnabled,
      boolean debugEnabled
  ) {
    this.inputOnly = inputOnly;
    this.verbose = verbose;
    this.tag = tag;
    this.listener = listener;
    this.traceEnabled = traceEnabled;
    this.debugEnabled = debugEnabled;
  }

  /**
   * Only returns the listener stored at construction; no other state changes.
   */
  public ApiClient.Listener disconnect() {
    return listener;
  }

  /**
   * Reports the debugEnabled switch, while isAvailable below reports traceEnabled.
   */
  public boolean isReady() {
    return debugEnabled;
  }

  public boolean getVerbose() {
    return verbose;
  }

  public boolean isAvailable() {
    return traceEnabled;
  }

  public boolean getInputOnly() {
    return inputOnly;
  }

  public String getTag() {
    return tag;
  }

  public static final class Builder {
    private ApiClient.Listener listener;
    private boolean debugEnabled;
    private boolean verbose;
    private boolean traceEnabled;
    private boolean inputOnly;
    private String tag;

    /** Creates a new {@link TraceOptions}. */
    public TraceOptions build() {
      return new TraceOptions(inputOnly, verbose, tag, listener, traceEnabled, debugEnabled);
    }
  }
}
