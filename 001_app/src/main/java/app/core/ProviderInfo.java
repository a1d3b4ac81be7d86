package app.core;

/**
 * The provider of a licence (who sold it) as the licence screen offers it: its contact page. A
 * null contact means the licence names none (the screen then falls back to the stored host).
 */
public class ProviderInfo {
    private final String contactUrl;

    public ProviderInfo(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }
}
