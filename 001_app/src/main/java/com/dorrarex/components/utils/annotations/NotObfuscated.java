package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member whose name must stay as written: it is reached by name from native
 * code, by reflection or from JavaScript.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotObfuscated {
}
