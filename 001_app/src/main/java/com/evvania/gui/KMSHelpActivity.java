/*
 * Shows the topic in a WebView built in code. The topic is taken from the intent, its HTML is read
 * from a raw resource as text, and it is loaded with the raw resource folder as base URL, so
 * relative links in the page resolve there.
 */
package com.evvania.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a help topic: the int extra names either the raw HTML resource or the topic number of
 * res/raw/kis_<topic>.html. The callers name the extra each in their own way, so the first int
 * extra is the topic.
 */
public class KMSHelpActivity extends Activity {
    private static final String EXTRA_TOPIC = "help_topic";

    public static Intent createIntent(Context context, int topic) {
        return new Intent(context, KMSHelpActivity.class).putExtra(EXTRA_TOPIC, topic);
    }

    public static void start(Context context, int topic) {
        Intent intent = createIntent(context, topic);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String html = loadTopic(getTopic());
        // With no topic, no resource or a failed read, the WebView stays blank.
        if (html != null)
            webView.loadDataWithBaseURL("file:///android_res/raw/", html, "text/html", "UTF-8", null);
    }

    int getTopic() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The first Integer met in the bundle's key order wins, whatever its key; a bundle
            // with no int extra gives topic 0.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Integer)
                    return (Integer) value;
            }
        }
        return 0;
    }

    String loadTopic(int topic) {
        if (topic == 0)
            return null;
        int resId = topic;
        // A value that already names a raw resource is used as it is; otherwise it is taken as a
        // topic number, so 7 looks up kis_7, and getIdentifier gives 0 when no such resource
        // exists.
        if (!"raw".equals(typeOf(resId)))
            resId = getResources().getIdentifier("kis_" + topic, "raw", getPackageName());
        if (resId == 0)
            return null;
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure is handled like a missing topic and leaves the page blank.
            return null;
        }
    }

    private String typeOf(int resId) {
        try {
            return getResources().getResourceTypeName(resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id that names no resource gives null, so loadTopic treats the value as a topic
            // number.
            return null;
        }
    }
}
