package app.core;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The ads SDK's web view as the handlers of its messages see it; ConfigContext is the whole of it.
 */
public interface Message2 {
    Context getContext();

    View getView();

    void destroy();

    void clearCache(boolean includeDiskFiles);

    void dispatch(String eventName, Map<String, String> data);
}
