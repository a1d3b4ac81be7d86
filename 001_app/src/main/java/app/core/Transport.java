package app.core;

import com.google.android.gms.internal.zzsn;

import java.io.IOException;

public interface Transport {
	/**
	 * Write methods take a field number first and may throw zzsn.zza.
	 */
	void writeString(int literalParamInt1, String paramString)
		throws zzsn.zza;

	void writeLong(int paramInt, long paramLong)
		throws zzsn.zza;

	void flush();

	byte[] readBytes()
		throws IOException;
}
