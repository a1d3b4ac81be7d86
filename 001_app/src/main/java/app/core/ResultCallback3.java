/*
 * Callback that reports values through handleResult and failures through handleError.
 */
package app.core;

public abstract class ResultCallback3<R extends ValueSupplier> implements ResultCallback4<R> {

  public abstract void handleResult(R result);
  public abstract void handleError(Status2 status);
}
