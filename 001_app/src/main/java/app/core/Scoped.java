/*
 * A runtime-retained annotation with no elements, marked with ScopeMarker to make it a scope.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@ScopeMarker
public @interface Scoped {}
