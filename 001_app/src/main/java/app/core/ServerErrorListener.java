/*
 * Contract through which a ServerErrorException is handed to a listener.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.ServerErrorException;

public interface ServerErrorListener {

    void onServerError(ServerErrorException e);
}
