/*
 * A runtime-retained annotation, itself marked with QualifierMarker, that carries a name element.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@QualifierMarker
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
	String name() default "";
}
