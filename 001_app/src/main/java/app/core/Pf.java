package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the injection component and the model factory's methods that make its objects (the
 * component is built by hand in ComponentInjector).
 */
@Retention(RetentionPolicy.CLASS)
public @interface Pf {
}
