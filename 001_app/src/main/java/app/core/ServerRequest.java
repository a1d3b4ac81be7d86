/*
 * Handles a reply already received as text: run signals result 0 and status 2, parses the text as
 * a TicketResponse and passes it to handleResponse with a null first argument; unparsable JSON
 * reports error 5.
 */
package app.core;

import org.json.JSONException;

public class ServerRequest extends BaseRequest {

    private String responseBody;

    public ServerRequest(LicenseListener listener, LicenseManager activeUser, String replyData) {
        super(listener, activeUser);
        this.responseBody = replyData;
    }

    @Override
    public void run() {
        this.listener.onResult(0);
        this.listener.onStatus(2);
        TicketResponse response;
        try {
            response = new TicketResponse(this.responseBody);
            this.handleResponse(null, response);
        } catch (JSONException e) {
            listener.onError(1, 5, null);
        }
    }

}
