/*
 * Forwards a loader result to the sender's listener field, read at delivery time, and drops the
 * result when no listener is set.
 */
package app.core;

class RequestCallback
  implements ResultCallback4<Loader.LoaderResult>
{
  final RequestSender sender;
  
  RequestCallback(RequestSender requestSender)
  {
    sender = requestSender;
  }
  
  @Override
  public void onResult(Loader.LoaderResult result)
  {
    if (sender.listener != null) {
      sender.listener.onResult(result);
    }
  }
}
