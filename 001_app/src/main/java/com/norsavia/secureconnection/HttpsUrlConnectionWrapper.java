/*
 * HttpsURLConnection that forwards every call to a wrapped connection, except that it rewrites
 * text in the reported URL and in the response headers whose names are held in a static list. Each
 * rewrite replaces every occurrence of the original string with the replacement, so callers see
 * the replacement while the underlying connection still talks to its own URL. Header lookups,
 * getURL and toString all use the same replacement pair; request properties, streams and the
 * response code pass through unchanged.
 */
package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

@NotObfuscated
final class HttpsUrlConnectionWrapper extends HttpsURLConnection {
    /**
     * Connection that does all the real I/O; the wrapper never opens a connection of its own.
     */
    private final HttpsURLConnection delegate;
    /**
     * Text searched for in URLs and header values; together with replacement it is fixed at
     * construction.
     */
    private final String original;
    private final String replacement;
    /**
     * Names of the response headers whose values get the text replacement; matching uses
     * String.equals, so the lookup is case-sensitive.
     */
    private static final List<String> rewrittenHeaders;
    private static int seed = 6;
    private static final byte[] ENCODED = {125, 112, 25, -103, 7, -8, 2, 23, -7, 10, 3, 16,
            3, 10, -11, 13, 10, -67, 67, 7, -8, 2, 23, -7, 10, 3};

    static {
        // This block runs after seed and ENCODED are initialised because static initialisers
        // execute in textual order; moving it above them would make dec read a null table or a
        // zero seed.
        rewrittenHeaders = Arrays.asList(dec(0, -1, ENCODED[4]).intern(), dec(seed + 3, seed, seed | 9).intern());
    }

    // Decodes a string from the encoded byte table.
    private static String dec(int shift, int start, int lastIndex) {
        // Output length is lastIndex plus one, and the first character is 108 minus shift.
        int length = lastIndex + 1;
        int written = 0;
        int index = start + 4;
        byte[] data = ENCODED;
        int value = 108 - shift;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + value - 4;
        }
        while (true) {
            out[written++] = (byte) value;
            // index is advanced before the read, so the first table byte used is data[start + 5];
            // each later character is the previous one plus that byte minus 4.
            index++;
            if (written == length) {
                return new String(out, 0);
            }
            value = value + data[index] - 4;
        }
    }

    /**
     * Note the argument order: the first string becomes the replacement and the second becomes the
     * text to be replaced.
     */
    public HttpsUrlConnectionWrapper(HttpsURLConnection delegate, String firstString, String secondString) {
        // The superclass is given the delegate's unmodified URL, while the overridden getURL below
        // returns the rewritten form.
        super(delegate.getURL());
        this.delegate = delegate;
        this.replacement = firstString;
        this.original = secondString;
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        // Connecting, and every later request, is done by the delegate against its own URL, not
        // the rewritten one returned by getURL.
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        return delegate.getContent();
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        return delegate.getContent(types);
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public String getHeaderField(int id) {
        // Resolves the index to a name through the delegate and then uses the name-based lookup,
        // so indexed reads get the same rewriting as named ones.
        return getHeaderField(delegate.getHeaderFieldKey(id));
    }

    @Override
    public String getHeaderField(String name) {
        String subj = delegate.getHeaderField(name);
        // Values of unlisted headers, and null for missing headers, are returned exactly as the
        // delegate gives them.
        return subj != null && rewrittenHeaders.contains(name) ? subj.replace(original, replacement) : subj;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return delegate.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return delegate.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int id) {
        return delegate.getHeaderFieldKey(id);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        // The connection's own map is unmodifiable, so work on a copy.
        Map<String, List<String>> fields = new LinkedHashMap<>(delegate.getHeaderFields());
        // Only listed headers present in the map are changed, each getting a new list that holds
        // every value after replacement; all other entries keep the delegate's lists.
        for (String header : rewrittenHeaders) {
            if (fields.containsKey(header)) {
                List<String> updatedHeaders = new ArrayList<>();
                for (String headerValue : fields.get(header)) {
                    updatedHeaders.add(headerValue.replace(original, replacement));
                }
                fields.put(header, updatedHeaders);
            }
        }
        return fields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The response body is read unaltered; the text replacement never touches stream contents.
        return delegate.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        // The response code comes straight from the delegate; only header values and the URL are
        // altered.
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public URL getURL() {
        try {
            // String.replace changes every occurrence, so a delegate URL containing the original
            // text in both host and path is reported with both changed. If the result no longer
            // parses as a URL, the unmodified delegate URL is returned instead.
            return new URL(delegate.getURL().toString().replace(original, replacement));
        } catch (MalformedURLException e) {
            return delegate.getURL();
        }
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        // Widens to long and reuses the other overload, so only one path reaches the delegate.
        setFixedLengthStreamingMode((long) contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        delegate.setHostnameVerifier(v);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        delegate.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        // The delegate's class name is followed by a decoded separator and then the URL.
        StringBuilder append = new StringBuilder().append(delegate.getClass().getName()).append(dec(50, -1, 0).intern());
        // Uses this class's getURL, so the string shows the replacement text rather than the
        // delegate's own URL.
        URL url = getURL();
        return append.append(url.toString()).toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }
}
