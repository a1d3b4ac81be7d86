package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks classes whose stack frames CrashReporter treats as relevant for crash reports. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Keep {
}
