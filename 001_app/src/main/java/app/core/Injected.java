package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field the injection component fills (see the members injectors).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Injected {
}
