/*
 * Pairs a text with an integer index. Every constructor passes through the two-argument one, which
 * uses -1 when no index is given and replaces null or empty text with FeatureFlags.textInputOnly's
 * default.
 */
package app.core;

import android.text.TextUtils;

@Keep
public final class UrlBuilder {

    private int index = -1;
    private String text;

    public UrlBuilder() {
        this(FeatureFlags.textInputOnly.getDefault(), -1);
    }

    public UrlBuilder(String text) {
        this(text, -1);
    }

    public UrlBuilder(String url, int index) {
        if (TextUtils.isEmpty(url)) {
            url = FeatureFlags.textInputOnly.getDefault();
        }
        this.text = url;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

}
