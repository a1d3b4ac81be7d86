/*
 * Declares the server parameters a mediation custom event receives: annotation names map server
 * keys to fields, class_name and label are required, and parameter is optional, defaulting to
 * null.
 */
package app.core;

import com.google.ads.mediation.MediationServerParameters;

public final class CustomEventServerParameters extends MediationServerParameters {
    @MediationServerParameters.Parameter(required = true, name = "class_name")
    public String className;
    @MediationServerParameters.Parameter(required = true, name = "label")
    public String label;
    @MediationServerParameters.Parameter(required = false, name = "parameter")
    public String parameter = null;
}
