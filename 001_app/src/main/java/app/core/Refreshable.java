package app.core;

/** Something brought in step with the program's state when asked. */
public interface Refreshable {
    void refresh();
}
