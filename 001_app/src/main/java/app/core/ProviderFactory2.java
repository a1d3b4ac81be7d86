/*
 * Session factory that ignores urgency and subject and wraps only the message in a new
 * DownloadCache.
 */
package app.core;

public class ProviderFactory2 implements SessionFactory {

  @Override
  public BaseEventPanel createSession(
    ConfigContext message,
    int urgency,
    String subject
  ) {
    return new DownloadCache(message);
  }
}
