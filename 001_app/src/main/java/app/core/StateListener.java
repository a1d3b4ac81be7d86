package app.core;

/**
 * Follows a download: asked before each read with the bytes written so far whether to stop, and
 * told when the download has failed.
 */
public interface StateListener {
    boolean accepts(int bytesWritten);

    void setActive(boolean failed);
}
