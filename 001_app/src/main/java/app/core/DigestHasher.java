package app.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * DataPacker's hash of a keyword: the first 4 bytes of the MD5 of its UTF-8 bytes.
 */
class DigestHasher implements DigestProvider
{
	@Override
	public byte[] computeHash(String value)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			return Arrays.copyOf(md.digest(value.getBytes(Charset.forName("UTF-8"))), 4);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
