/*
 * Read-only update settings: product and app identity, locale and region, data directory, retry
 * and timeout limits, user id, and server addresses with port and scheme.
 */
package app.core;

import java.io.File;

public interface UpdaterConfig {
  String getProductName();

  File getDataDir();

  String getRegion();

  String getLocale();

  String getAppId();

  String getProductVersion();

  int getMaxRetries();

  int getTimeout();

  String getUserId();

  String getUpdateUrl();

  short getPort();

  String getScheme();

  String getServerUrl();

  String getFallbackUrl();
}
