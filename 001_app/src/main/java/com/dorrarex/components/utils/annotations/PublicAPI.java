package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class or member that is part of a component's public interface. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicAPI {
}
