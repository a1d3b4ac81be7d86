/*
 * Answers the request that signals a callback to the app. handle reacts only to requests whose
 * method equals a decoded name, ignoring case, and whose URI starts with getFilterPattern(). That
 * pattern is a decoded prefix followed by a hex marker computed once in the static block. On a
 * match it notifies the optional listener and replies with mPageData, or with a decoded default
 * body when that is empty. Any other URI throws out of handle.
 */
package com.dorrarex.components.urlfilter.httpserver;

import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;

import app.core.StringUtils2;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CallbackRequestHandler implements HttpRequestHandler {

	public interface HttpRequestCallbackListener  {
		void onRequestCallback();
	}
	
	/**
	 * May be null. handle checks it before calling, so with no listener set the request is still
	 * answered.
	 */
	private HttpRequestCallbackListener mHttpRequestCallbackListener;
	
    private static final byte[] encodedStrings = {
                95,81,109,87,2,-15,9,15,-27,3,1,7,71,-82,13,-12,-4,16,-14,-1,84,-85,3,9,47,26,10,-21,3,15,-7,62,-54,2,-11,0,10,1,-2,-8,62,-64,12,-17,7,6,-13,-44,-12,7,1,46,2,-55,16,-15,9,-7,-4,84,-84,-5,9,11,40,22,-77,15,-19,4,69,-59,9,-21,21,-18,16,-15,9,-7,-4,77,-23,-57,14,-5,10,-11,-8,73,-53,-9,-3,-4,14,61,-1,-18,-1,13,-68,16,-15,9,-7,-4,54,2,-38,-13,11,-21,59,2,-40,-5,-13,86,-83,-1,-5,13,7,40,27,-82,15,-19,4,71,-52,-11,3,2,-7,52,-41,-2,-9,-6,15,-13,55,25,-28,2,-44,55,-13,-20,-19,-14,-1,5,-3,13,69,-67,-5,-7,2,8,69,-66,-16,3,-8,4,14,-13,82,-80,-2,3,-5,15,2,-17,11,-6,1,78,-83,14,-15,0,11,-5,7,-12,69,-14,13,-57,55,-13,2,-45,-5,-2,-5,1,84,-79,1,43,-41,3,6,-8,46,27,-85,14,-5,10,-11,-8,73,-53,-9,-3,-4,14,61,-1,7,2,-84,-5,9,11,40,27,-64,-19,1,0,5,1,76,2,-83,-1,-5,13,7,40,27,-85,14,5,-16,12,46,4,6,11,-22,27,-72,3,-4,2,-1,-12,58,4,2,-60,-8,61,25,2,-86,21,-11,-9,16,40,27,-33,-41,-3,-4,14,67,-13,-15,2,13,-53,-5,-13,56,2,13,-51,-13,11,-21,59,2,13,-57,-12,7,1,46,15,-19,4,69,-57,-12,7,1
        };
	
	private static int decodeKey = 98;

	/**
	 * Set once in the static block below, which runs after encodedStrings is initialised because
	 * it sits later in the class. It is the hex of whatever HashUtils.hash returns for two decoded
	 * strings.
	 */
	private static final String CALLBACK_MARKER_MD5;
	private static final String CALLBACK_PAGE_DATA = "<html><script type='text/javascript'>window.close();</script><body><div style=\"text-align:center;\"><h1>Restore chome browser protection settings.</h1><input onClick=\"window.close()\" type=\"button\" style=\"width:60%; height:64px;\" value=\"Close\"/></div></body></html>";
	private static final String METHOD_GET = "GET";

	static {
		String hashSource = decodeString(encodedStrings[74], encodedStrings[6], encodedStrings[6] | 0x112);
		int hashKey = encodedStrings[4] | 0x25;
		CALLBACK_MARKER_MD5 = StringUtils2.toHex(HashUtils.hash(hashSource, decodeString(encodedStrings[4], hashKey, hashKey | 0x108)));
	}
	
	private String mPageData;
	
	/**
	 * The prefix is decoded again on every call, and the result is compared with startsWith in
	 * handle. Extra characters after the marker, such as a query string, still match.
	 */
	public static String getFilterPattern() {
	    return decodeString(encodedStrings[35], encodedStrings[70], 305) + CALLBACK_MARKER_MD5;
    }

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
		RequestLine requestLine = request.getRequestLine();
		// A request with any other method leaves the response exactly as the server supplied it,
		// with no entity and no status change.
		if (decodeString(encodedStrings[4], -encodedStrings[197], 305).equalsIgnoreCase(requestLine.getMethod())) {
			final String path = request.getRequestLine().getUri();
			final HttpEntity entity;
			
			if (path.startsWith(getFilterPattern())) {
				if (mHttpRequestCallbackListener != null) {
					// The listener runs before the response is built. If it throws, the exception
					// leaves handle and no entity is set.
					mHttpRequestCallbackListener.onRequestCallback();
				}
				
				String contentType = decodeString(encodedStrings[161], encodedStrings[35], encodedStrings[35]);
				// TextUtils.isEmpty is true for both null and "", so an empty page string set
				// through setPageData also falls back to the decoded default.
				String pageText = TextUtils.isEmpty(CallbackRequestHandler.this.mPageData) ? decodeString(262, encodedStrings[294], 262) : CallbackRequestHandler.this.mPageData;
				
				entity = new EntityTemplate(new StringContentProducer(pageText));
				((EntityTemplate) entity).setContentType(contentType);
				response.setEntity(entity);
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
			} else {
				// Unlike BlockPageCommandHandler, this exception is not caught here, so the
				// server's own error handling decides what the client receives.
				throw new IllegalArgumentException(decodeString(-encodedStrings[75], 29, 301) + path);
			}
		}
		
	}
	
	public void setHttpRequestCallbackListener(HttpRequestCallbackListener httpRequestCallbackListener) {
		mHttpRequestCallbackListener = httpRequestCallbackListener;
	}
	public void setPageData(String pageData) {
		mPageData = pageData;
	}

    // Decodes a string kept as running differences in encodedStrings
    private static String decodeString(int lastIndex, int charBase, int offset)
    {
        // The result has lastIndex + 1 chars. The first is 116 - charBase, and each later char is
        // the previous value minus the byte read, starting at index 309 - offset. Example: with
        // lastIndex 2 the chars are c0, c0 - source[309-offset], and that minus
        // source[310-offset].
        byte[] source = encodedStrings;
        int current = 116 - charBase;
        int length = lastIndex + 1;
        int index = 309 - offset;
        int pos = 0;
        byte[] result = new byte[length];
        if (source == null)
        {
            current += -index++;
        }
        while (true)
        {
            int target = pos;
            pos++;
            result[target] = (byte) current;
            if (pos == length)
            {
                // The hibyte-0 String constructor maps each byte to a char in the range 0–255.
                // Interning lets equal results share one object.
                return new String(result, 0).intern();
            }
            byte delta = source[index];
            index++;
            current += -delta;
        }
    }

}
