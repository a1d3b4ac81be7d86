package app.core;

/** The watch API's link service as WearApi holds it (WearApi.linkApi); no caller uses a member yet. */
public interface LinkService {
}
