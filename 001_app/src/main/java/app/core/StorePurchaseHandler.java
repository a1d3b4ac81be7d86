/*
 * Posts a store purchase to the activation host and returns the activation code parsed from its
 * reply, or null on any failure.
 */
package app.core;

import com.evvania.licensing.iapurchase.AppStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Store edition: the licence server (the activation host) turns the store's order and receipt
 * into an activation code. Null when it gives none.
 */
public class StorePurchaseHandler implements PurchaseHandler {

    @Override
    public String handlePurchase(AppStore store, String orderId, String receipt) {
        String host = AppRoot.getResourceLoader().getActivationHost();
        // With no host configured, no request is made.
        if (StringUtils2.isBlank(host)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + host + "/purchase").openConnection();
            // Enabling output makes the connection send a POST carrying the form body below.
            connection.setDoOutput(true);
            // A null store or receipt is sent as an empty value. A null orderId makes encode
            // throw, and the catch turns that into null.
            String body = "store=" + (store == null ? "" : store.name()) + "&order=" + URLEncoder.encode(orderId, "UTF-8")
                    + "&receipt=" + URLEncoder.encode(receipt == null ? "" : receipt, "UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            // The \A delimiter makes the whole reply one token. An empty reply gives no token and
            // so the empty string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String answer = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return StringUtils2.isBlank(answer) ? null : ActivationUrlResolver.parseResponseField(answer);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null returns after the connection was
                // opened.
                connection.disconnect();
            }
        }
    }
}
