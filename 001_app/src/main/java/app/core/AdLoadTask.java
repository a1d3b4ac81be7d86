/*
 * Runnable that gets a load handle from the ResourceLoader, stores it in the AdRequestHolder,
 * records one event on the span it was built with, opens a new span, and then issues the request.
 * The request gets a LoadCallback bound to that new span and a LoadFailureCallback. LoadCallback
 * reads this task's dispatcher, listener and url fields after the load, so those fields are
 * package-visible and final.
 */
package app.core;

/** Starts a load through the ResourceLoader and records timing events around it. */
public final class AdLoadTask implements Runnable {

    final ResourceLoader client;
    final AdRequestHolder listener;
    final TimingTracker dispatcher;
    /**
     * Span that run() records its start event on; it is not the span later passed to LoadCallback.
     */
    final Node2 entry;
    final String url;

    public AdLoadTask(ResourceLoader client, AdRequestHolder listener,
                      TimingTracker dispatcher, Node2 entry, String url) {
        this.client = client;
        this.listener = listener;
        this.dispatcher = dispatcher;
        this.entry = entry;
        this.url = url;
    }

    @Override
    public void run() {
        ResourceLoader.LoadHandle handle = client.load();
        // The handle is stored in the holder before request() is called, so it is set before
        // either callback is handed over.
        listener.setRequest(handle);
        dispatcher.addEvents(entry, new String[]{decodeString(0, 0, 0).intern()});
        // This local shadows the entry field: the newly opened span, not the constructor's one, is
        // what LoadCallback records into.
        Node2 entry = dispatcher.newSpan();
        handle.request(new LoadCallback(this, entry), new LoadFailureCallback(this));
    }

    private static final byte[] encoded = {72, -22, -18, -96, -12, 13};

    private static int seed = 189;

    /**
     * Builds offset*2+3 bytes: the first comes from the key, and each later byte is derived from
     * the previous one and the next table byte.
     */
    private static String decodeString(int offset, int cipherOffset, int length) {
        int index = length * 4 + 4;
        int pos = -1;
        byte[] data = encoded;
        int key = cipherOffset * 4 + 114;
        int size = offset * 2 + 3;
        byte[] buf = new byte[size];
        int last = size - 1;
        if (data == null) {
            key = last + -key - 7;
            index++;
        }
        while (true) {
            pos++;
            buf[pos] = (byte) key;
            if (pos == last) {
                return new String(buf, 0);
            }
            key = key + -data[index] - 7;
            index++;
        }
    }
}
