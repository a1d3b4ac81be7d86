/*
 * Creates a fresh PrefsStore, WebFilter or FlagConfig on each call, for the Model*Provider
 * wrappers.
 */
package app.core;

public class ModelFactory {
    @Pf
    PrefsStore newModelA() {
        return new PrefsStore();
    }

    @Pf
    WebFilter newModelB() {
        return new WebFilter();
    }

    @Pf
    FlagConfig newModelC() {
        return new FlagConfig();
    }
}
