package app.core;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the ad loader's script reported back (Play services' loadAdUrl / invalidRequest message):
 * the request id it answers (query), the ad URL (host), the message type (path) and its errors
 * (headers, a comma-separated list split up). code tells which of the two messages it came from.
 */
@ReportScope
public final class ResponseInfo {
    private final int code;
    private final String path;
    private final List<String> headers;
    private final String query;
    private String host;

    public ResponseInfo(int code, Map<String, String> map) {
        this.code = code;
        this.host = map.get("url");
        this.query = map.get("request_id");
        this.path = map.get("type");
        String errors = map.get("errors");
        this.headers = errors == null ? null : Arrays.asList(errors.split(","));
    }

    public String getPath() {
        return path;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String getQuery() {
        return query;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
