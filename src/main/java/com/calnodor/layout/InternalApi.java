package com.calnodor.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a public member meant for the engine's own use. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface InternalApi {
}
