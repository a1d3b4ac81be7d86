/*
 * Runs a proxy accept loop on its own thread and hands accepted connections to a cached thread
 * pool, which outlives each start/stop cycle. start creates a new AcceptThread only when none is
 * alive. stop closes that thread's server channel, which makes the blocking accept fail and ends
 * the loop, and it can wait for the thread with join. Only loopback clients are served; any other
 * connection is closed at once.
 */
package app.core;

import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ProxyListener 
{
    private final ProxyServer config;
    private final ExecutorService threadPool;
    private AcceptThread acceptThread;

    ProxyListener(ProxyServer config) 
    {
        this.config = config;
        threadPool = Executors.newCachedThreadPool();
    }
    
    synchronized void start() 
    {
        if (!isRunning()) 
        {
        	acceptThread = new AcceptThread(config, threadPool);
        	acceptThread.start();
        }
    }
    
    synchronized void stop(boolean block) 
    {
        if (isRunning()) 
        {
        	acceptThread.shutdown(block);
            // Cleared so that the next start builds a fresh accept thread.
            acceptThread = null;
        }
    }


    boolean isRunning() 
    {
        return acceptThread != null && acceptThread.isAlive();
    }
    
    static class AcceptThread extends Thread 
    {
        private final ProxyServer settings;
        private final ExecutorService pool;
        private ServerSocketChannel serverChannel;

        public AcceptThread(ProxyServer settings, ExecutorService threadPool) 
        {
            this.settings = settings;
            pool = threadPool;
        }
        
        @Override
        public void run() 
        {
        	// The listener is told once the port is bound. It gets code -2 when the loop ends by
        	// any exception, including the one raised when stop closes the channel.
        	EventListener2 listener = settings.getResolver();
            try 
            {
            	serverChannel = ServerSocketChannel.open();
            	serverChannel.configureBlocking(true);
            	serverChannel.socket().bind(new InetSocketAddress(settings.getPort()));

                if (listener != null) 
                {
                	listener.onEvent();
                }

                while (true) 
                {
                    SocketChannel channel = serverChannel.accept();
                    // Checks the peer address so that only connections from this machine reach
                    // ConnectionHandler.
                    if (channel.socket().getInetAddress().isLoopbackAddress()) 
                    {
                       pool.execute(new ConnectionHandler(channel, settings, pool));
                    } 
                    else 
                    {
                       IoUtils2.closeQuietly(channel);
                    }
                }
            } 
            catch (Exception e) 
            {
                if (listener != null) 
                {
                	listener.onEventCode(-2);
                }
            } 
            finally 
            {
            	 IoUtils2.closeQuietly(serverChannel);
            }
        }
        
        synchronized void shutdown(boolean block) 
        {
        	IoUtils2.closeQuietly(serverChannel);
            // With block set, waits for run to finish; an interrupt ends the wait silently.
            if (block)
	            try 
	            {
	                join();
	            } catch (InterruptedException e) {}
        }
    }
}
