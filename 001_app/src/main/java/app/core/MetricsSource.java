/*
 * Receives an active flag and records an active reading with a degree.
 */
package app.core;

public interface MetricsSource {
    void setActive(boolean active);
    void record(boolean isActive, float degree);
}
