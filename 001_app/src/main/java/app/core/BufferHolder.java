/*
 * Gives each thread its own 8192-byte heap ByteBuffer, created on that thread's first get.
 */
package app.core;

import java.nio.ByteBuffer;

final class BufferHolder extends ThreadLocal
{
	@Override
	protected Object initialValue() 
	{		
		return allocateBuffer();
	}
	
	protected ByteBuffer allocateBuffer() 
	{
		return ByteBuffer.allocate(8192);
	}
}
