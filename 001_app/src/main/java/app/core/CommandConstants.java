/*
 * Exposes the first app id from LicenseBase as a decimal string, computed once when the class is
 * initialised.
 */
package app.core;

public class CommandConstants {
    public static final String CODE = Integer.toString(LicenseBase.getAppIds()[0]);
}
