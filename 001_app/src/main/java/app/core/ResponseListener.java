package app.core;

/**
 * Receives the loader result of each send made through RequestSender.
 */
public abstract interface ResponseListener
{
  public abstract void onResult(Loader.LoaderResult result);
}
