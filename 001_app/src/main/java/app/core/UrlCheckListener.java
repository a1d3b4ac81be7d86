package app.core;

import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;

/** Told of each URL the checker has checked, and of the result when the URL is dangerous. */
public interface UrlCheckListener {
    void onUrlChecked(String url);

    void onUrlCheckResult(String url, UrlCheckerClientEnum client, UrlInfo result);
}
