/*
 * Builds a ChunkWriter that verifies signatures against two raw resources; both are read fully
 * into memory and passed to SignatureChecker.create in a fixed order. The finally block closes
 * whichever streams were opened, whether creation succeeds or an open, read or create call throws,
 * and any such exception then reaches the caller.
 */
package app.core;

import com.dorrarex.components.updater.SignatureChecker;
import com.evvania.kmsshared.KMSApplication;

import java.io.IOException;
import java.io.InputStream;

public class SignatureVerifierFactory implements StreamOpener {
    @Override
    public ChunkWriter open() throws IOException {
        InputStream inputStream = null;
        InputStream inputStream2 = null;
        try {
            inputStream = KMSApplication.getInstance().getResources().openRawResource(com.evvania.R.raw.ipm_kl);
            byte[] readAll = IoUtils2.readAll(inputStream);
            inputStream2 = KMSApplication.getInstance().getResources().openRawResource(com.evvania.R.raw.ipm_oper);
            byte[] readAll2 = IoUtils2.readAll(inputStream2);
            return new SignatureVerifierAdapter(SignatureChecker.create(new byte[][]{readAll, readAll2}));
        } finally {
            IoUtils2.closeQuietly(inputStream2);
            IoUtils2.closeQuietly(inputStream);
        }
    }
}
