/*
 * Callbacks that WizardBar fires for its back, skip, next and done controls.
 */
package app.core;

public interface WizardEventsListener {
    void onBack();

    void onSkip();

    void onNext();

    void onDone();
}
