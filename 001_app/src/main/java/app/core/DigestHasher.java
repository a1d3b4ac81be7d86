package app.core;

import com.google.android.gms.internal.zzbj;

/**
 * DataPacker's hash of a keyword or text window: the library's own hasher for this packer (Play
 * services zzbj, which DataPacker's library original zzbh uses): each space-separated word's
 * checksum folded to one byte, those bytes' MD5, its first 4 bytes.
 */
class DigestHasher implements DigestProvider
{
	private final zzbj hasher = new zzbj();

	@Override
	public byte[] computeHash(String value)
	{
		return hasher.zzu(value);
	}
}
