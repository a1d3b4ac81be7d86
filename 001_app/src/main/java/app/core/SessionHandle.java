/*
 * Declares the contract for a video surface built on TextureView. Subclasses supply source setup
 * (path, MIME type, PopupOptions), preparation, playback control, seeking, volume, size and
 * position queries, and release. Only the Context constructor is implemented here; every other
 * method is abstract.
 */
package app.core;

import android.content.Context;
import android.view.TextureView;

public abstract class SessionHandle extends TextureView {
    public SessionHandle(Context context) {
        super(context);
    }

    public abstract void setMimeType(String info);

    public abstract void setVideoPath(String str);

    public abstract void start();

    public abstract void pause();

    public abstract int getCurrentPosition();

    public abstract void stopPlayback();

    public abstract int getDuration();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();

    public abstract void prepare();

    public abstract String getDataSource();

    public abstract void setVolume(float volume);

    public abstract void seekTo(int i);

    public abstract void setSource(PopupOptions videoInfo);

    /**
     * Subclasses decide when resources are freed; stopPlayback and release are declared as
     * separate calls.
     */
    public abstract void release();
}
