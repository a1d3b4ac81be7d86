/*
 * Placeholder license info with no key or name: size is Long.MAX_VALUE, version is 8 and timestamp
 * is 0.
 */
package app.core;

public class NullLicenseInfo extends BaseLicenseProvider {
    @Override
    public long getSize() {
        return Long.MAX_VALUE;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }
}
