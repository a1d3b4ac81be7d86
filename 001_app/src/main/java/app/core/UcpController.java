/*
 * Drives a connection: connecting, sending restore codes, requesting activation codes and URLs,
 * setting the URL, and receiving messages, errors and push registration state.
 */
package app.core;

public interface UcpController {
  void connect();

  void sendRestoreCode(String code);

  void requestAvailableActivationCodes();

  void setUrl(String url);

  void requestUrls(UrlListCallback listener);

  void onMessage(String type, String msg);

  void onError(String error);

  void reportPushServiceRegistration(boolean enabled, String registrarId);
}
