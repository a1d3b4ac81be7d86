/*
 * Writes a fixed string as UTF-8 bytes for an HttpCore entity. Every call to writeTo writes the
 * same bytes, and the stream is flushed but left open.
 */
package com.dorrarex.components.urlfilter.httpserver;

import org.apache.http.entity.ContentProducer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Body of a local server response given as text (UTF-8). */
public class StringContentProducer implements ContentProducer {
    private final String text;

    public StringContentProducer(String text) {
        this.text = text;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(text.getBytes(Charset.forName("UTF-8")));
        out.flush();
    }
}
