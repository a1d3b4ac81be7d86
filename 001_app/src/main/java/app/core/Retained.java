package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose name must survive shrinking (it is looked up by name). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Retained {
}
