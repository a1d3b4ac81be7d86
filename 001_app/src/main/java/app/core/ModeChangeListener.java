package app.core;

/** Hears that privacy protection finished hiding (true) or showing the private data. */
public interface ModeChangeListener {
    void onModeChanged(boolean toHidden);
}
