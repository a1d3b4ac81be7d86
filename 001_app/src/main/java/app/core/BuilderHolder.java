/*
 * Gives each thread one reusable StringBuilder, first sized 128; every get clears it to length
 * zero, so earlier contents are lost.
 */
package app.core;

final class BuilderHolder extends ThreadLocal
{
	@Override
	public Object get() 
	{	
		return getBuilder();
	}
	
	@Override
	protected Object initialValue() 
	{	
		return createBuilder();
	}
	
	public StringBuilder getBuilder()
    {
        StringBuilder builder = (StringBuilder) super.get();
        builder.setLength(0);
        return builder;
    }
	
	protected StringBuilder createBuilder() 
	{
		return new StringBuilder(128);
	}
}
