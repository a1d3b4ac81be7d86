/*
 * A privileged action that loads the resource bundle for the given base name and locale through
 * the stored class loader. When no loader was given, it falls back to the system class loader.
 */
package app.core;

import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;

class BundleLoaderAction implements PrivilegedAction<Object> {
    private final String baseName;

    private final Locale locale;

    private final ClassLoader loader;

    BundleLoaderAction(String baseName, Locale locale, ClassLoader loader) {
        this.baseName = baseName;
        this.locale = locale;
        this.loader = loader;
    }

    @Override
    public Object run() {
        // A null loader must be replaced here, because ResourceBundle.getBundle throws
        // NullPointerException for a null loader.
        if (loader == null) {
            return ResourceBundle.getBundle(baseName, locale, ClassLoader
                    .getSystemClassLoader());
        }
        return ResourceBundle.getBundle(baseName, locale, loader);
    }
}
