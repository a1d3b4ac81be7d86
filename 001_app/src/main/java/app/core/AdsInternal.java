package app.core;

import java.lang.annotation.Documented;

/**
 * Marks a class of the ads SDK's internals (the SDK's own marker annotation).
 */
@Documented
public @interface AdsInternal {
}
