/*
 * Background task that reads a JSON string out of its parameter map, parses it through the bridge,
 * and posts the parsed object to the main thread as a JsonEventTask. A failed parse is logged and
 * ends the task without posting.
 */
package app.core;

import java.util.Map;

import org.json.JSONObject;

class JsonLoadTask implements Runnable {
    final JsonHttpBridge api;
    final Map params;
    final ConfigContext callback;

    private static final byte[] m = new byte[]{4, 66, -93, 114, -19, 2, -2, -4, -13, 17, 1, 68, -40, -44, 0, 4, 80, -82, 13, -12, -4, 16, -14, -1, 70, -12, 0, 4, 17, -19, 13, -12, -4, 16, -14, -1, -19, -14, 3, 1, 1, -5, 14, 69, -83, 11, -7, -6, 9, 8, 68, -78, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, 62};
	private static int opCode = 203;
	
    JsonLoadTask(JsonHttpBridge api, Map params, ConfigContext callback) {
        this.api = api; this.params = params; this.callback = callback;
    }

	/**
	 * Builds a string of 12 + 2*index3 characters: the first character is 82 + 22*index1, and each
	 * following one subtracts the next table entry, reading from position 35 - index2 + 1 onward.
	 */
	private static String sb(int index1, int index2, int index3) {
		int k = 82;
		byte a[] = m;
		int b = 0;
		int size = 35 - index2;
		int len = 12 + index3 * 2;
		k += 22 * index1;
		byte buf[] = new byte[len];
		if (a == null) {
			k = size + -len;
		}
		for(;;) {
			buf[b++] = (byte) k;
			if (b == len) break;
			k += -a[++size];
		}
		return new String (buf, 0);
	}
	
    @Override
    public void run() {
    	AppLog.debug(sb(m[14], m[14] | 32, -m[41]).intern());
        String json = (String)params.get(sb(m[10], m[45], m[14]).intern());
        JSONObject resp = api.parseResponse(json);

        // A null result from parseResponse is the only failure path; nothing is posted, so the
        // callback never hears about it.
        if (resp == null) {
            AppLog.error(sb(m[14], m[14], m[49]).intern());
            return;
        }

        // The parsed object is handed back on the main handler's thread, not this worker thread.
        AppHelper.mainHandler.post(new JsonEventTask(this, resp));
    }
}
