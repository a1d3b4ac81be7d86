/*
 * Relays one connection in both directions. relay either forwards the request to the remote side
 * or writes fixed text built by decode to the client. It then copies remote to client on the
 * executor while copying client to remote on the calling thread.
 */
package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

final class Tunnel 
{
	private static final byte[] packed = {27, -110, 114, -36, -21, -9, -5, 24, -11, -6, -12, 8, -27, -7, -9, 7, -44, -53, 
		-8, -9, 0, -7, -26, 2, -15, -8, 69, -78, -23, -10, 10, -10, -19, -6, -19, 2, -6, -8, 78, -6, -12, -6};
	private static int limit = 48;

	private static String decode(int offset, int seed, int count) {
		byte[] key = packed;
		int input = offset + 4;
		
		int output = 0;
		int offsetExtra = seed * 3;
    	int length = count * 3 + 39;
		int current = 72 - offsetExtra;
    	byte[] array = new byte[length];
		
		if (key == null) current += -length - 9;
		while (true) 
		{
			array[output++] = (byte)current;
			if (output == length) return new String(array, 0);
			
			current += -key[++input] - 9;	
		}
	}

	static void relay(Request request, StreamPair clientPair, StreamPair remotePair, ExecutorService executor) throws IOException 
	{
		if (request.shouldForward()) 
		{
			request.writeTo(remotePair.getOutput());
		} 
		else 
		{
			OutputStream output = clientPair.getOutput();
			output.write(decode(packed[20] - 1, packed[20], packed[20]).intern().getBytes(Charset.defaultCharset()));
		}
					
		executor.execute(new StreamCopier(remotePair.getInput(), clientPair.getOutput()));
		// This runs on the caller, so relay returns only when the client input ends or a copy
		// fails, while the other direction keeps running on its own.
		new StreamCopier(clientPair.getInput(), remotePair.getOutput()).run();
	}
}
