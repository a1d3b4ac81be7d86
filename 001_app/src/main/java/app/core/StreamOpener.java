package app.core;

import java.io.IOException;

/** Opens the signature verifier of the content service (SignatureVerifierFactory). */
public interface StreamOpener {
    ChunkWriter open() throws IOException;
}
