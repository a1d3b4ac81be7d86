package app.core;

import com.norsavia.secureconnection.SecureHttpClient;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

// Проверка имени хоста с учётом замены, сохранённой в HTTP клиенте
@SuppressWarnings("deprecation")
public class SecureHostnameVerifier extends AbstractVerifier {

    /**
     * Экземпляр нашего HTTP клиента
     */
    final SecureHttpClient client;

    public SecureHostnameVerifier (SecureHttpClient client) {
        super();
        // Kept so verify can look up substitutes stored in this client's map.
        this.client = client;
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {
        // Если для хоста сохранена замена, проверяется она; запись при этом удаляется
        String sub = (String) SecureHttpClient.難經本義(client).remove(host);
        // Only the first check after a substitute is stored uses it. Later checks of that host
        // verify the host name itself. A stored value that is not a String fails the cast above.
        if (sub != null) {
            // false selects non-strict wildcard matching, where a wildcard may cover more than one
            // subdomain level. Both branches use this mode.
            super.verify (sub, cns, subjectAlts, false);
        } else {
            super.verify (host, cns, subjectAlts, false);
        }
    }
}
