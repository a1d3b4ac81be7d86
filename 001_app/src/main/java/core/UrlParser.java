package core;

import java.net.MalformedURLException;
import java.net.URL;

import app.core.UrlUtils;

/** Parses a URL given as text; text without a scheme gets the default one first. */
public final class UrlParser {
    private UrlParser() {
    }

    public static URL parse(String url) throws MalformedURLException {
        return new URL(UrlUtils.ensureScheme(url));
    }
}
