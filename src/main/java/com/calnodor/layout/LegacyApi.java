package com.calnodor.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member kept for callers of the older API. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface LegacyApi {
}
