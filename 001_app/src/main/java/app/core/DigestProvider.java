package app.core;

/**
 * Turns one keyword or text window into the bytes DataPacker writes for it.
 */
interface DigestProvider
{
	byte[] computeHash(String value);
}
