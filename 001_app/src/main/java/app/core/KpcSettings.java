package app.core;

/**
 * The device's settings as the portal keeps them: update() marks them changed (a new revision), so
 * the next portal sync sends them.
 */
public final class KpcSettings {
    public void update() {
        AppSettings settings = OptionRegistry.getLayoutOptions();
        settings.incrementRevision();
        settings.saveAll();
    }
}
