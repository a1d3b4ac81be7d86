package com.norsavia.antivirus;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the "##" backups BasesStorage keeps during an update whose names end with one of the
 * extensions; with no extensions, every backup.
 */
public class ExtensionFileFilter implements FilenameFilter {
    private final String[] extensions;

    public ExtensionFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (!name.startsWith("##")) {
            return false;
        }
        if (extensions == null) {
            return true;
        }
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
