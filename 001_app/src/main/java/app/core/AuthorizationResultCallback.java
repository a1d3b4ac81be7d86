/*
 * Collects names from HTTP responses. Each response's graph object is read as Named2, and its name
 * is appended to a list supplied by the caller. Responses without a graph object, or that throw,
 * add nothing.
 */
package app.core;

import com.facebook.AuthorizationClient;
import com.facebook.Response;

import java.util.ArrayList;

public class AuthorizationResultCallback implements HttpExecutor.ResponseListener {
   final AuthorizationClient client;
   private final ArrayList results;

   public AuthorizationResultCallback(AuthorizationClient client, ArrayList results) {
      this.client = client;
      this.results = results;
   }

   @Override
   public void onResponse(Response response) {
      try {
         Named2 graphObject = response.getGraphObjectAs(Named2.class);
         if(graphObject != null) {
            this.results.add(graphObject.getName());
         }
      } catch (Exception e) {
         // failures are ignored
      }

   }
}
