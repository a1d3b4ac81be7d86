/*
 * Turns a JSON description of an HTTP request into a real network call, and turns the outcome back
 * into JSON. parseResponse parses the incoming text and reads its tag. It then has parseRequest
 * build an HttpRequest2, has executeRequest run it into a ResponseResult, and has toJson convert a
 * successful HttpResponse2. Every JSON key comes from decodeString over the one shared byte table,
 * so a key that is written in one place and read in another must use the same call arguments.
 * onEvent only hands this bridge and the event data to a JsonLoadTask through TaskRunner.runAsync.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReportScope
public class JsonHttpBridge implements EventCallback3 {
    /**
     * Only its title field is used, and it is passed to configureConnection for every request.
     */
    private final AdConfig2 settings;
    /**
     * Passed to configureConnection for every request made by executeRequest.
     */
    private final Context context;

    /**
     * Every decodeString call reads from this table. Several call sites also take their arguments
     * from entries of this same table, so changing one entry can change more than one key.
     */
    private final static byte[] encodedStrings = {35, -49, 46, -33, -2, 3, 0, -22, 2, 12, -12, 20, 12, -12, 20, -7, 19, 44, -1, -4, 2, -83, 66, 11, -2, 4, 0, -3, 2, -19, 16, -12, 4, -8, -72, 71, 11, -1, -5, -81, 81, -14, 11, 3, -17, 13, 0, -71, -14, 13, -4, -2, -2, 4, -15, 44, -1, -4, 2, -83, 66, 11, -2, 4, 0, -3, 2, -19, 16, -12, 4, -8, -72, 41, 8, -5, -2, -47, 69, 8, 2, -83, 71, 11, -1, -5, -81, 81, -14, 13, -4, -2, -2, 4, -15, -56, -14, -5, 17, -5, -2, -4, -5, 2, 0, 12, 0, -22, 10, 8, -17, 11, -1, -5, -18, 18, -14, 11, 3, -17, 13, 0, -22, 9, -6, 19, -4, -70, 81, -14, 11, 3, -17, 13, 0, -85, 72, 9, -84, 77, 0, 4, -85, 64, -66, 85, -22, 10, -4, -6, -69, 41, 8, -5, -2, -33, -4, -7, -14, 13, -4, -2, -2, 4, -15, -7, 3, 11, -12, 0, 1, -19, -1, 1, 13, -1};
    /**
     * Used only as an argument source in parseResponse and toJson, as seed - 3 and seed >>> 1.
     * Nothing in this class reassigns it, so it acts as a constant.
     */
    private static int seed = 77;

    // Decodes an interned string from the byte table.
    private static String decodeString(int key, int off, int len) {
        byte[] input = encodedStrings;
        // The result length is 42 - key, the first byte is 118 - len, and the table is read from
        // index 170 - off. For example, key 40 gives a two-character result made from the first
        // byte plus one table entry.
        int i = 42 - key;
        int i2 =  170 - off;
        byte[] buffer2 = new byte[i];
        int hash = 118 - len;
        int i3 = 0;
        if (input == null) {
            hash += buffer2.length + 1;
            i2++;
        }
        while (true) {
            buffer2[i3] = (byte) hash;
            i3++;
            if (i3 == buffer2.length) {
                // The hibyte constructor with 0 maps each byte to a char from 0 to 255. Interning
                // lets repeated keys share one String instance.
                return new String(buffer2, 0).intern();
            }
            // Each byte is the previous byte plus the next table entry plus one, so every byte
            // depends on all earlier entries. The caller must keep every index read within the
            // table.
            hash += input[i2] + 1;
            i2++;
        }
    }

    public JsonHttpBridge(Context context2, AdConfig2 settings2) {
        this.context = context2;
        this.settings = settings2;
    }

    /**
     * optString gives an empty string for a missing tag or URL. The body uses a null default, so a
     * missing body stays null and executeRequest writes no output.
     */
    protected HttpRequest2 parseRequest(JSONObject object) {
        String tag = object.optString(decodeString(27, 59, -encodedStrings[41]));
        String urlString = object.optString(decodeString(39, -encodedStrings[41], encodedStrings[170]));
        String body = object.optString(decodeString(-encodedStrings[3], 166, -encodedStrings[124]), null);
        URL url = null;
        // A malformed or empty URL is logged and leaves url null. The request is still built, and
        // executeRequest then fails when it opens the connection and returns a failed result.
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            AppLog.error(decodeString(encodedStrings[108], 153, -encodedStrings[1]), e);
        }
        ArrayList<HttpHeader> headers = new ArrayList<>();
        JSONArray headersArray = object.optJSONArray(decodeString(encodedStrings[0], encodedStrings[78], -encodedStrings[41]));
        // A missing or non-array headers field is treated as empty, so the loop runs zero times.
        if (headersArray == null) {
            headersArray = new JSONArray();
        }

        for (int i = 0; i < headersArray.length(); i++) {
            JSONObject headerObject = headersArray.optJSONObject(i);
            // Elements that are not objects are skipped. Repeated header names are all kept, in
            // their original order.
            if (headerObject != null) {
                String name = headerObject.optString(decodeString(39, 155, encodedStrings[23]));
                String value = headerObject.optString(decodeString(37, 63, encodedStrings[6]));
                headers.add(new HttpHeader(name, value));
            }
        }
        return new HttpRequest2(tag, url, headers, body);
    }

    /**
     * Runs the request synchronously on the calling thread. The result holds either the response
     * with a true flag, or the exception's toString text with no response.
     */
    protected ResponseResult executeRequest(HttpRequest2 request) {
        try {
            HttpURLConnection c = (HttpURLConnection) request.getUrl().openConnection();
            // Connection setup comes first. addRequestProperty then appends the request's own
            // headers rather than replacing values that are already set.
            ComponentHolder.getMeridianTable().configureConnection(context, settings.title, false, c);
            for (HttpHeader header : request.getHeaders()) {
                c.addRequestProperty(header.getName(), header.getValue());
            }

            // Only a non-empty body opens an output stream.
            if (!TextUtils.isEmpty(request.getBody())) {
                c.setDoOutput(true);
                byte[] bodyContent = request.getBody().getBytes();
                // The fixed length must equal the number of bytes written. getBytes uses the
                // platform default charset, which is UTF-8 on Android.
                c.setFixedLengthStreamingMode(bodyContent.length);

                BufferedOutputStream out = new BufferedOutputStream(c.getOutputStream());
                out.write(bodyContent);
                out.close();
            }

            ArrayList<HttpHeader> headers = new ArrayList<>();
            // getHeaderFields lists the status line under a null key, so a header with a null name
            // can reach toJson. Each value becomes its own HttpHeader.
            if (c.getHeaderFields() != null) {
                for (Map.Entry<String, List<String>> entry : c.getHeaderFields().entrySet()) {
                    for (String value : entry.getValue()) {
                        headers.add(new HttpHeader(entry.getKey(), value));
                    }
                }
            }
            HttpResponse2 response = new HttpResponse2(request.getTag(), c.getResponseCode(), headers,
                    ComponentHolder.getMeridianTable().readStream(new InputStreamReader(c.getInputStream())));
            return new ResponseResult(true, response, null);
        } catch (Exception e) {
            return new ResponseResult(false, null, e.toString());
        }
    }

    /**
     * Takes the request JSON text, runs the whole request synchronously and returns the result
     * JSON. The success flag and the response object always sit under the same keys, whichever
     * branch runs.
     */
    public JSONObject parseResponse(String json) {
        JSONObject result;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            // Unparsable input returns an object that holds only the false flag. If even that put
            // fails, an empty object is returned.
            AppLog.error(decodeString(encodedStrings[108], encodedStrings[2] - 1, encodedStrings[0] - 1));
            try {
                result = new JSONObject().put(decodeString(encodedStrings[0], encodedStrings[6], encodedStrings[5]), false);
                return result;
            } catch (JSONException ignored) {
                return new JSONObject();
            }
        }
        JSONObject resultObject = new JSONObject();
        // Starts empty so the failure branches can echo a tag even when reading it throws.
        String tag = "";
        try {
            tag = result.optString(decodeString(27, 59, -encodedStrings[41]));

            HttpRequest2 request = parseRequest(result);
            ResponseResult responseResult = executeRequest(request);
            if (responseResult.isSuccess()) {
                JSONObject response = toJson(responseResult.getResponse());
                resultObject.put(
                        decodeString(encodedStrings[0] - 1, ((encodedStrings[0] - 1) | 0x58), encodedStrings[25]), response
                );
                resultObject.put(decodeString(encodedStrings[0], encodedStrings[6], encodedStrings[5]), true);
            } else {
                // On failure the response key still holds an object, but it contains only the tag,
                // and the error text goes under its own key.
                resultObject.put(decodeString(encodedStrings[0] - 1, ((encodedStrings[0] - 1) | 0x58), encodedStrings[25]),
                        new JSONObject().put(decodeString(27, 59, -encodedStrings[41]), tag));
                resultObject.put(decodeString(encodedStrings[0], encodedStrings[6], encodedStrings[5]), false);
                resultObject.put(decodeString(encodedStrings[0] + 1, seed - 3, encodedStrings[25]),
                        responseResult.getError());
            }
        } catch (Exception e) {
            // Exceptions from building or running the request get the same failure shape, using
            // e.toString(). A JSONException while building that shape is swallowed, so the object
            // may be only partly filled.
            try {
                resultObject.put(decodeString(encodedStrings[0] - 1, ((encodedStrings[0] - 1) | 0x58), encodedStrings[25]),
                        new JSONObject().put(decodeString(27, 59, -encodedStrings[41]), tag));
                resultObject.put(decodeString(encodedStrings[0], encodedStrings[6], encodedStrings[5]), false);
                resultObject.put(decodeString(encodedStrings[0] + 1, seed - 3, encodedStrings[25]),
                        e.toString());
            } catch (JSONException e1) {
            }
        }
        return resultObject;
    }

    /**
     * The header entries use the same name and value keys that parseRequest reads, and the header
     * array and the tag also share keys with the request shape.
     */
    protected JSONObject toJson(HttpResponse2 response) {
        JSONObject result = new JSONObject();
        try {
            result.put(decodeString(27, 59, -encodedStrings[41]), response.getTag());
            // JSONObject.put with a null value removes the key, so a null body leaves that field
            // absent. A null header name likewise leaves its entry without a name field.
            if (response.getBody() != null) {
                result.put(decodeString(seed >>> 1, 158, encodedStrings[11]), response.getBody());
            }

            JSONArray headers = new JSONArray();
            for (HttpHeader header : response.getHeaders()) {
                JSONObject headerObj = new JSONObject();
                headerObj.put(decodeString(39, 155, encodedStrings[23]), header.getName());
                headerObj.put(decodeString(37, 63, encodedStrings[6]), header.getValue());
                headers.put(headerObj);
            }
            result.put(decodeString(encodedStrings[0], encodedStrings[78], -encodedStrings[41]), headers);
            result.put(decodeString(29, encodedStrings[9], encodedStrings[25]), response.getStatusCode());
        } catch (JSONException e) {
            // The object is still returned with whatever fields were added before the failure.
            AppLog.error(decodeString(encodedStrings[6], (encodedStrings[6] | 0x73), -encodedStrings[1]), e);
        }

        return result;
    }

    @Override
    public void onEvent(Message2 configContext, Map<String, String> attributes) {
        // Returns at once. The cast throws ClassCastException if the event is not a ConfigContext.
        TaskRunner.runAsync(new JsonLoadTask(this, attributes, (ConfigContext) configContext));
    }

    @ReportScope
    static class HttpHeader {
        private final String name;
        private final String value;

        public HttpHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    @ReportScope
    static class HttpRequest2 {
        private final String tag;
        private final URL url;
        private final ArrayList<HttpHeader> headers;
        private final String body;

        public HttpRequest2(String tag, URL url, ArrayList<HttpHeader> headers, String body) {
            this.tag = tag;
            this.url = url;
            if (headers == null) {
                headers = new ArrayList<>();
            }
            this.headers = headers;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public URL getUrl() {
            return url;
        }

        public String getTag() {
            return tag;
        }

        public ArrayList<HttpHeader> getHeaders() {
            return headers;
        }
    }

    @ReportScope
    static class HttpResponse2 {
        private final String tag;
        private final int statusCode;
        private final List<HttpHeader> headers;
        private final String body;

        public HttpResponse2(String tag, int statusCode, List<HttpHeader> headers, String body) {
            this.tag = tag;
            this.statusCode = statusCode;
            if (headers == null) {
                headers = new ArrayList<>();
            }
            this.headers = headers;
            this.body = body;

        }

        public String getBody() {
            return body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getTag() {
            return tag;
        }

        public Iterable<HttpHeader> getHeaders() {
            return headers;
        }
    }


    @ReportScope
    class ResponseResult {
        private final boolean success;
        private final HttpResponse2 response;
        private final String error;

        public ResponseResult(boolean success, HttpResponse2 object, String error) {
            this.success = success;
            this.response = object;
            this.error = error;
        }

        public HttpResponse2 getResponse() {
            return response;
        }

        public String getError() {
            return error;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
