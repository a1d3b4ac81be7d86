package app.core;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the version number a jar of the bases (the root detector, the emulator) carries in its
 * manifest (Implementation-Version); 0 when the jar or the number is missing.
 */
final class JarManifestReader {
    private JarManifestReader() {
    }

    static int readManifestInt(File jar) {
        if (jar == null || !jar.isFile()) {
            return 0;
        }
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            String value = manifest == null ? null
                    : manifest.getMainAttributes().getValue("Implementation-Version");
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
