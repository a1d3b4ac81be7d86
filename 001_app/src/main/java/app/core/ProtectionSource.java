package app.core;

/** The anti-spam component (call and SMS filter), started with the other components. */
public interface ProtectionSource extends KisaComponentCallbacks {
}
