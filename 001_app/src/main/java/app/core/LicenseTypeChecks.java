/*
 * Tests license status codes, where 8 counts as blocked and 3 as paused. The code is read either
 * from the details' info version or from the query count.
 */
package app.core;

public final class LicenseTypeChecks {
    public static boolean isBlockedStatus(LicenseDetails info) {
        return info.getInfo().getVersion() == 8;
    }

    public static boolean isPausedStatus(LicenseDetails info) {
        return info.getInfo().getVersion() == 3;
    }

    public static boolean isBlockedStatusV(LicenseQuery query) {
        return query.getCount() == 8;
    }

    public static boolean isPausedStatusV(LicenseQuery session) {
        return session.getCount() == 3;
    }
}
