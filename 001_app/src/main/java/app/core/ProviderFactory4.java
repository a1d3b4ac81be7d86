package app.core;

import android.content.Context;

public class ProviderFactory4 implements SessionFactory {
    @Override
    public SessionHandle create(Context context, Message2 handle,
                               int publicKey, TimingTracker requestor, Node2 callback) {
        // Returns null below Ice Cream Sandwich, so callers must handle a missing handle.
        if(!AndroidVersion.isAtLeastIceCreamSandwich())
	  return null;
	    else {
		      return new ListenerHolder2(context,new SessionBuilder(
			   context,handle.getTarget(),handle.getPayload(),requestor,
			    callback));}
						               }
	}
