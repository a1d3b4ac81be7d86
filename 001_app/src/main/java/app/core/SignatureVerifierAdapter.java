/*
 * Adapts a SignatureChecker to ChunkWriter: write returns the checker's verdict on the given name
 * and bytes, and flush closes the checker, so flush belongs after the last write.
 */
package app.core;

import com.dorrarex.components.updater.SignatureChecker;

public final class SignatureVerifierAdapter implements ChunkWriter {
    private SignatureChecker checker;

    public SignatureVerifierAdapter(SignatureChecker signatureChecker) {
        this.checker = signatureChecker;
    }

    @Override
    public boolean write(String str, byte[] bytes) {
        return this.checker.verifySignature(str, bytes);
    }

    @Override
    public void flush() {
        this.checker.close();
    }
}
