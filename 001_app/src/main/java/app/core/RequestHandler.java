/*
 * Sends one license request to a queue of server addresses and turns the reply into listener
 * callbacks. performRequest posts the payload to each address plus the suffix. The start address
 * may answer code 5 with more addresses, which are queued. Codes 998 and 999, or a connection that
 * is not OK, mark an error and move on to the next address. Any other code ends the request,
 * mostly through handleResponse, which maps it to an error or, for code 0, passes the parsed
 * tickets to the subclass's execute.
 */
package app.core;

import android.util.Base64;

import com.dorrarex.network.ConnectionConstants;

import java.util.LinkedList;

import org.json.JSONException;

public abstract class RequestHandler extends LicenseBase {
   private boolean cancelled;
   protected ConnectionStatusReporter transport;
   protected String currentUrl;

   /**
    * The transport is built once per handler and reused for every address of every request.
    */
   public RequestHandler(LicenseListener listener) {
      this.listener = listener;
      this.transport = Sessions.buildLicenseInfo();
   }

   /**
    * Reports result 0 and status 2 before sending anything. cancelled is reset at the start of
    * each call.
    */
   protected void performRequest(String startUrl, String suffix, String payload) {
      this.cancelled = false;
      this.listener.onResult(0);
      this.listener.onStatus(2);
      boolean hasErrors = false;
      String errorMsg = "";
      LinkedList<String> queue = new LinkedList<>();
      queue.add(startUrl);
      while(!queue.isEmpty()) {
         this.currentUrl = queue.poll();

         // A false return ends the whole loop, not just this address, so remaining queued
         // addresses are skipped and the summary error below is reported.
         if (!this.transport.send(this.currentUrl + suffix, payload)) {
            break;
         }

         if (this.cancelled) {
            this.listener.onState(6);
            return;
         }

         // An SSL error aborts at once with error 602, without trying other queued addresses.
         if (this.transport.getConnectionStatus() == ConnectionConstants.CONNECTION_SSL_ERROR) {
            this.listener.onError(1, 602, null);
            return;
         }

         if (this.transport.getConnectionStatus() == ConnectionConstants.CONNECTION_OK) {
            try {
               TicketResponse response = new TicketResponse(this.transport.getResultPreview());
               String[] newQueue;
               int index;
               switch(response.getCode()) {
               case 5:
                  // Only the start address may redirect to further addresses
                  if (!this.currentUrl.equals(startUrl)) {
                     break;
                  }

                  newQueue = response.getStringList();
                  if (newQueue != null) {
                     String[] urls = newQueue;
                     int count = newQueue.length;

                     // Only entries equal to the current address are dropped. For example, start A
                     // answering [A, B, C] queues B and C, and a later code 5 from B is ignored by
                     // the check above.
                     for(index = 0; index < count; ++index) {
                        String newUrl = urls[index];
                        if (!newUrl.equals(this.currentUrl)) {
                           queue.add(newUrl);
                        }
                     }
                  }

                  break;
               // The loop goes on to the next queued address, and if none succeeds the final
               // report is error 5.
               case 998:
               case 999:
                  hasErrors = true;
                  break;
               // Code 17 is reported here as a result object, so handleResponse's own case for 17
               // is not reached from this loop.
               case 17:
                 this.listener.onResult(1, new LicenseResult(false, 2, null, null, false));
                  return;
               // Both outcomes of handleResponse end the request, so any other code is final.
               default:
                  if (this.handleResponse(this.currentUrl, response)) {
                     return;
                  }

                  return;
               }
            } catch (JSONException e) {
               this.listener.onError(1, 5, null);
               return;
            }
         } else {
            hasErrors = true;
            // Only the last failing address's report text reaches the final error message.
            errorMsg = this.transport.getReportText();
         }
      }

      // Reached when the queue runs out or a send fails. It reports error 5 if any address failed,
      // otherwise 622, as when the start address returns code 5 with no list.
      if (this.cancelled) {
         this.listener.onState(6);
      } else if (hasErrors) {
         this.listener.onError(1, 5, errorMsg);
      } else {
         this.listener.onError(1, 622, null);
      }

   }

   /**
    * Returns true only when the code is 0 and execute returns true. If getCode throws, code stays
    * 0 and the response is handled as code 0.
    */
   public boolean handleResponse(String src, TicketResponse response) {
      int code = 0;

      try {
         code = response.getCode();
      } catch (JSONException e) {
      }

      switch(code) {
      case 0:
         // Both tickets are read against the same time, which is also passed to execute.
         long now = System.currentTimeMillis();
         Ticket state = response.getTicket(now);
         Ticket license = response.getLicense(now);

         try {
            if (this.execute(state, license, now)) {
               return true;
            }
         } catch (Exception e) {
            this.listener.onError(1, 5, null);
         }
         break;
      case 1:
      case 8:
      case 9:
      case 10:
      case 14:
      case 15:
      case 17:
      case 18:
      case 19:
         this.listener.onError(1, 5, null);
         break;
      case 2:
         this.listener.onError(1, 622, null);
         break;
      case 3:
         this.listener.onError(1, 6, null);
         break;
      case 4:
         this.listener.onError(1, 629, null);
         break;
      // Codes 5, 998, 999 and unknown codes produce no callback.
      case 5:
      case 998:
      case 999:
      default:
         break;
      case 6:
      case 7:
         this.listener.onError(1, 601, null);
         break;
      case 11:
         this.listener.onError(1, 57005, null);
         break;
      case 12:
         this.listener.onError(1, 1007, null);
         break;
      case 13:
         this.listener.onError(1, 603, null);
         break;
      case 16:
         // The name is Base64-decoded with default flags and the default charset, and finish runs
         // before the error is reported.
         String clBanUrl = new String(Base64.decode(response.getName(), 0));
         this.finish();
         this.listener.onError(1, 7, clBanUrl);
         break;
      case 20:
         this.listener.onError(1, 637, null);
         break;
      case 21:
         this.listener.onError(1, 638, null);
      }

      return false;
   }

   protected abstract boolean execute(Ticket ticket, Ticket license, long now) throws Exception;

   protected abstract void finish();
}
