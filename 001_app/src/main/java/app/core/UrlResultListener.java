/*
 * Callback that receives a URL, its UrlInfo and a boolean update flag.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlInfo;

public interface UrlResultListener {
  void onResult(
    String url,
    UrlInfo urlInfo,
    boolean isUpdate
  );
}
