package app.core;

/**
 * Boolean feature switches plus a degree value; isActive also has a per-type form.
 */
public interface FeatureFlags {

    boolean isOne();

    boolean isThree();

    boolean isTwo();

    boolean isEnabled();

    int getDegree();

    boolean isMajor();

    boolean isActive();

    boolean isActive(int type);

    boolean isValid();
}
