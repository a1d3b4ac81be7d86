package app.core;

/** A target of the activation component that receives the activation step provider. */
public class ActivationStepConsumer {
    Session3<ActivationStepProvider> stepProvider;
}
