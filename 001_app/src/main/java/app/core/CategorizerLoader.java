/*
 * Ties the financial categorizer into the update flow through a merge component whose target is a
 * named subdirectory of parent and whose source is the file the categorizer's 僅輸入原文 returns; the
 * status after merging is whatever its 難經本義 returns for that file's absolute path.
 */
package app.core;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;

import java.io.File;

public final class CategorizerLoader extends AbstractUpdateComponent
{
	private final FinancialCategorizer instance;
	
	public CategorizerLoader(File parent, FinancialCategorizer categorizer)
	{
		super(new FileMergeComponent(decodeString(0,0,-1).intern(),
		                             new File(parent, decodeString(0,0,-1).intern()),
		                             categorizer.僅輸入原文()),
		      new String[]{decodeString(0,0,-1).intern()});
		this.instance = categorizer;
	}
	
	/**
	 * Makes 4 - 2 * lengthSeed bytes starting at 65 + 3 * valueSeed, each next one subtracting a
	 * table byte and adding 3; the call with (0, 0, -1) reads entries 4 to 6.
	 */
	private static String decodeString(int lengthSeed, int valueSeed, int offset)
	{
		int pos = 0;
		byte[] source = encodedBytes;
		int index = offset + 4;
		int value = valueSeed * 3 + 65;
		int length = 4 - lengthSeed * 2;
		byte[] result = new byte[length];
		if (source == null)
			value = index + -value + 3;
		
		while (true)
		{
			result[pos++] = (byte) value;
			index++;
			if (pos == length)
				return new String(result, 0);
			
			value = value + -source[index] + 3;
		}
	}
	
	@Override
	int computeStatus()
	{
		return instance.難經本義(instance.僅輸入原文().getAbsolutePath());
	}
	private final static byte[] encodedBytes = {110, 60, 52, -112, -12, -2, 11};
	private static int seed54 = 133;
}
