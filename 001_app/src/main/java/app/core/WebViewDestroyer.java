/*
 * Destroys the holder's web view, then starts the holder's follow-up request if one was set.
 */
package app.core;

public final class WebViewDestroyer implements Runnable {
    final AdRequestHolder holder;

    public WebViewDestroyer(AdRequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.destroy();
        if (holder.getRequest() != null) {
            holder.getRequest().start();
        }
    }
}
