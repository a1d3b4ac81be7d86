package app.core;

/**
 * The page client of the ad web view from API 11 on, where the web view lets the client intercept
 * resource requests; it loads pages as PageWebClient does.
 */
public class ResourceInterceptClient extends PageWebClient {
    public ResourceInterceptClient(ConfigContext configContext, boolean flag) {
        super(configContext, flag);
    }
}
