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
        String value = readManifestAttribute(jar, "Implementation-Version");
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A main attribute of the jar's manifest, or null. */
    static String readManifestAttribute(File jar, String name) {
        if (jar == null || !jar.isFile()) {
            return null;
        }
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            return manifest == null ? null : manifest.getMainAttributes().getValue(name);
        } catch (IOException e) {
            return null;
        }
    }
}
