package common;

/**
 * A screen that reports its pause to ActivityTracker; a screen that returns false is never
 * reported as paused.
 */
public interface PauseAwareActivity {
    boolean isSecurityCheckEnabled();
}
