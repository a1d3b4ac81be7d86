package app.core;

/** The SMS anti-phishing component, started with the other components. */
public interface AntiphishingComponent extends KisaComponentCallbacks {
}
