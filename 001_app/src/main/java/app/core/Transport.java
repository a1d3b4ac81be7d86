package app.core;

import com.google.android.gms.internal.zzrx;

import java.io.IOException;

public interface Transport {
	/**
	 * Write methods take a field number first and may throw zzrx.zza.
	 */
	void writeString(int literalParamInt1, String paramString)
		throws zzrx.zza;

	void writeLong(int paramInt, long paramLong)
		throws zzrx.zza;

	void flush();

	byte[] readBytes()
		throws IOException;
}
